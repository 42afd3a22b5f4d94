/*
 * Carries a manga's fields, the sources it can be read from and its chapters, plus the display
 * order the app picks. Only orderReverse can be changed from outside; every other field is filled
 * from the server's answer and is only read. The HTTP code, message and cache flag come from
 * ResponseBaseBean.
 */
package moe.telnefen.bulumanga.v2.db.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A manga's detail as read from one source, with its chapter list in the server's order.
 */
public class Manga extends ResponseBaseBean implements Serializable {

    private int mangaId;
    private String name;
    private String author;
    private String coverPictureLink;
    private String genre;
    private String summary;
    /**
     * "Ongoing" or "Completed".
     */
    private String ongoingStatus;
    private String latestChapter;
    private Date lastUpdate;
    private String language;
    private String currentSource;
    private String sourceWithLanguage;
    private ArrayList<Source> compatibleSourceList;
    private List<Chapter> chapters;
    /**
     * Set by the app: true when the chapters are shown newest first.
     */
    private boolean orderReverse;

    /**
     * The name a source is shown with, e.g. "mangareader (en)", the same form as
     * sourceWithLanguage.
     */
    public static String convertSourceName(String source, String language) {
        // Neither argument is checked; a null is joined in as the text null, like any Java string
        // concatenation.
        return source + " (" + language + ")";
    }

    public int getMangaId() {
        return mangaId;
    }

    public String getName() {
        return name;
    }

    public String getAuthor() {
        return author;
    }

    public String getCoverPictureLink() {
        return coverPictureLink;
    }

    public String getGenre() {
        return genre;
    }

    public String getSummary() {
        return summary;
    }

    public String getOngoingStatus() {
        return ongoingStatus;
    }

    public String getLatestChapter() {
        return latestChapter;
    }

    public Date getLastUpdate() {
        return lastUpdate;
    }

    public String getLanguage() {
        return language;
    }

    public String getCurrentSource() {
        return currentSource;
    }

    public String getSourceWithLanguage() {
        return sourceWithLanguage;
    }

    public ArrayList<Source> getCompatibleSourceList() {
        return compatibleSourceList;
    }

    public List<Chapter> getChapters() {
        return chapters;
    }

    /**
     * Boxes the primitive field, so the result is never null; it is false until
     * setOrderReverse(true) is called.
     */
    public Boolean ifReverse() {
        return orderReverse;
    }

    public void setOrderReverse(boolean orderReverse) {
        this.orderReverse = orderReverse;
    }
}
