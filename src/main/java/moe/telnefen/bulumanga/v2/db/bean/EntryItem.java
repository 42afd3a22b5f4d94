/*
 * Holds one home page tile: its title, its image, its newest chapter text and where a tap leads.
 */
package moe.telnefen.bulumanga.v2.db.bean;

/**
 * One tile of a home page section.
 */
public class EntryItem {

    /**
     * There are no setters, so these values come only from reflective filling.
     */
    private String title;
    private String imgLink;
    private String lastestChapter;
    private RefType refType;
    private String href;

    public String getTitle() {
        return title;
    }

    public String getImgLink() {
        return imgLink;
    }

    public String getLastestChapter() {
        return lastestChapter;
    }

    public RefType getRefType() {
        return refType;
    }

    public String getHref() {
        return href;
    }
}
