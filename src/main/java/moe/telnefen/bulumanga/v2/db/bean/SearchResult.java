/*
 * A read-only holder for one page of SearchDetail items with total and sid, laid out like
 * MangaListResult is for Manga lists.
 */
package moe.telnefen.bulumanga.v2.db.bean;

import java.util.List;

/**
 * One page of a search or ranking: total counts all matches, sid names the search for the
 * "like" feedback.
 */
public class SearchResult {

    private int total;
    private String sid;
    private List<SearchDetail> result;

    public int getTotal() {
        return total;
    }

    public String getSid() {
        return sid;
    }

    public List<SearchDetail> getResult() {
        return result;
    }
}
