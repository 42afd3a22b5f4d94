/*
 * A read-only holder of a new chapter's chapterId, title and vol, together with the manga's name,
 * cover link and source.
 */
package moe.telnefen.bulumanga.v2.db.bean;

/**
 * A new chapter of a followed manga; id is the manga id.
 */
public class PushMessage {

    private int id;
    private int chapterId;
    private String title;
    private String vol;
    private String source;
    private String mangaName;
    private String coverPictureLink;

    public int getId() {
        return id;
    }

    public int getChapterId() {
        return chapterId;
    }

    public String getTitle() {
        return title;
    }

    public String getVol() {
        return vol;
    }

    public String getSource() {
        return source;
    }

    public String getMangaName() {
        return mangaName;
    }

    public String getCoverPictureLink() {
        return coverPictureLink;
    }
}
