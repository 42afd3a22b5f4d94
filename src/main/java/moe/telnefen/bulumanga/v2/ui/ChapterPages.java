/*
 * Bundles one chapter with its loaded page list. Instances sort by where their chapter sits in the
 * reader fragment's chapter list, and two instances are equal whenever their chapters are equal.
 */
package moe.telnefen.bulumanga.v2.ui;

import java.util.List;

import moe.telnefen.bulumanga.v2.db.bean.Chapter;
import moe.telnefen.bulumanga.v2.db.bean.Page;

class ChapterPages implements Comparable<ChapterPages> {
    final ReadingFragment reader;
    public Chapter chapter;
    public List<Page> pages;

    @Override
    public int compareTo(ChapterPages anotherChapterPages) {
        return compareByChapterId(anotherChapterPages);
    }

    public ChapterPages(ReadingFragment reader, Chapter chapter, List<Page> pages) {
        this.reader = reader;
        this.chapter = chapter;
        this.pages = pages;
    }

    public int getPageCount() {
        return pages.size();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ChapterPages that = (ChapterPages) o;

        return chapter.equals(that.chapter);
    }

    /**
     * Returns the difference between the two chapters' indices in reader.chapters: indices 3 and 5
     * give -2, so this one sorts first. An empty or null chapter list, or a null chapter on either
     * side, gives 0 and treats the two as equal.
     */
    public int compareByChapterId(ChapterPages chapterPages) {
        if (reader.chapters == null || reader.chapters.size() == 0 || chapter == null || chapterPages.chapter == null) {
            return 0;
        }
        return reader.indexOfChapter(chapter.getChapterId()) - reader.indexOfChapter(chapterPages.chapter.getChapterId());
    }
}
