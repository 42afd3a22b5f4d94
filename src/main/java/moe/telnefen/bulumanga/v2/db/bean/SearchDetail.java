/*
 * A read-only holder for one result row. Its id is a long while Manga's mangaId is an int, so
 * casting an id down loses values above Integer.MAX_VALUE.
 */
package moe.telnefen.bulumanga.v2.db.bean;

/**
 * One manga in a search or ranking result.
 */
public class SearchDetail {

    private long id;
    private String name;
    private String author;
    private String coverPictureLink;
    private String ongoingStatus;

    public long getId() {
        return id;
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

    public String getOngoingStatus() {
        return ongoingStatus;
    }
}
