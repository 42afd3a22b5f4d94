/*
 * A plain holder that pairs a chapter with its pages and the reader they belong to. getPageCount
 * reads the size of the list live, so pages added to the same list later are counted.
 */
package moe.telnefen.bulumanga.v2.ui;

import java.util.List;

import moe.telnefen.bulumanga.v2.db.bean.Chapter;
import moe.telnefen.bulumanga.v2.db.bean.Page;

/**
 * Pairs a chapter with its loaded pages. The page list is stored as given, not copied.
 */
class VerticalChapterPages {
    final MangaReaderFragment reader;
    public Chapter chapter;
    public List<Page> pages;

    public VerticalChapterPages(MangaReaderFragment reader, Chapter chapter, List pages) {
        this.reader = reader;
        this.chapter = chapter;
        this.pages = pages;
    }

    /**
     * A null pages list makes this throw.
     */
    public int getPageCount() {
        return this.pages.size();
    }
}
