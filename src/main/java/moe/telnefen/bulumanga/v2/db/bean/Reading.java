/*
 * A read-only holder pairing a source name with the ordered Page list of one chapter.
 */
package moe.telnefen.bulumanga.v2.db.bean;

import java.util.List;

/**
 * The page index of one chapter, as the server sends it and as it is saved next to the pages.
 */
public class Reading {

    private String currentSource;
    private List<Page> pages;

    public String getCurrentSource() {
        return currentSource;
    }

    public List<Page> getPages() {
        return pages;
    }
}
