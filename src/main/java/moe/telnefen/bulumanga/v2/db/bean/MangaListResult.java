/*
 * A plain read-only holder, filled from the server's answer, for one page of Manga objects and the
 * total count.
 */
package moe.telnefen.bulumanga.v2.db.bean;

import java.util.List;

/**
 * One page of a manga list; total counts the mangas in the whole list.
 */
public class MangaListResult {

    private int total;
    private List<Manga> result;

    public int getTotal() {
        return total;
    }

    public List<Manga> getResult() {
        return result;
    }
}
