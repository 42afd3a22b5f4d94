/*
 * Models one chapter both as parsed server data and as a row of the on-screen chapter list, and is
 * Serializable so it can be passed or saved whole. Equality and hashing use chapterId only, while
 * order drives the sort helper. The three public flags hold view state and are cleared with
 * clearUserField.
 */
package moe.telnefen.bulumanga.v2.db.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * A chapter of a manga. Two chapters are equal when their chapter ids are, so a list can be
 * searched with new Chapter(chapterId).
 */
public class Chapter implements Serializable {

    private Integer chapterId;
    private int mangaId;
    private Integer cid;
    private String title;
    private String vol;
    private String displayTitle;
    private String wholeTitle;
    private Integer size;
    /**
     * Position of the chapter in the server's list, 0 for the first one.
     */
    private int order;

    // State of the chapter list on screen. clearUserField resets it after a saved list is read.
    public boolean hasDownloaded;
    public boolean hasSelected;
    public boolean isReading;

    public Chapter() {
    }

    /**
     * Builds a lookup key only: every other field stays null or 0.
     */
    public Chapter(int chapterId) {
        this.chapterId = chapterId;
    }

    public Integer getChapterId() {
        return chapterId;
    }

    public void setChapterId(Integer chapterId) {
        this.chapterId = chapterId;
    }

    public int getMangaId() {
        return mangaId;
    }

    public void setMangaId(int mangaId) {
        this.mangaId = mangaId;
    }

    public Integer getCid() {
        return cid;
    }

    public String getTitle() {
        return title;
    }

    public String getVol() {
        return vol;
    }

    public String getDisplayTitle() {
        return displayTitle;
    }

    public String getWholeTitle() {
        return wholeTitle;
    }

    public Integer getSize() {
        return size;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    /**
     * The flags are ordinary fields, so a deserialized chapter keeps whatever they held when it
     * was saved; this sets all three back to false.
     */
    public void clearUserField() {
        hasDownloaded = false;
        hasSelected = false;
        isReading = false;
    }

    /**
     * Returns a new list sorted by order, ascending or descending. The given list is left as is.
     */
    public static List<Chapter> sort(List<Chapter> chapters, final boolean ascending) {
        // Copies first so the caller's list keeps its order; an empty list gives an empty copy.
        List<Chapter> sorted = new ArrayList<>(chapters);
        Collections.sort(sorted, new Comparator<Chapter>() {
            @Override
            public int compare(Chapter a, Chapter b) {
                // With orders 0, 1, 2 the ascending branch yields 0, 1, 2 and the descending
                // branch 2, 1, 0; chapters with the same order keep their relative place, since
                // Collections.sort is stable.
                return ascending ? a.order - b.order : b.order - a.order;
            }
        });
        return sorted;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Chapter)) return false;
        Chapter other = (Chapter) o;
        // Chapters built with the no-argument constructor all have a null id, so they all equal
        // one another.
        return chapterId == null ? other.chapterId == null : chapterId.equals(other.chapterId);
    }

    @Override
    public int hashCode() {
        return chapterId == null ? 0 : chapterId.hashCode();
    }
}
