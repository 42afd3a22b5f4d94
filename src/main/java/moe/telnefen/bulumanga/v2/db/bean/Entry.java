/*
 * Holds one home page section as parsed data: its title, layout type, where its title links and
 * its tiles.
 */
package moe.telnefen.bulumanga.v2.db.bean;

import java.util.List;

/**
 * One section of the home page. type is one of the EntryType values and also gives the number of
 * grid columns; refType and href tell where a tap on the section title leads.
 */
public class Entry {

    private String title;
    private int type;
    private RefType refType;
    private String href;
    /**
     * No constructor or setter fills these fields, so they stay null or 0 unless something sets
     * them reflectively, as a JSON mapper does.
     */
    private List<EntryItem> items;

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public RefType getRefType() {
        return refType;
    }

    public String getHref() {
        return href;
    }

    public List<EntryItem> getItems() {
        return items;
    }
}
