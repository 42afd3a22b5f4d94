/*
 * A plain mutable holder with no logic beyond getters and setters. Every field except link has a
 * setter, so after the page list is read only the link stays exactly as the index gave it. The
 * numbering, size, dimensions and ownership can all be rewritten by the app, and the status and
 * code fields record how the last load went.
 */
package moe.telnefen.bulumanga.v2.db.bean;

/**
 * One page of a chapter. link, num (1-based), size, width and height come with the page index;
 * the app stamps source, mangaId and chapterId, and keeps the load state (code, loadingTime ...).
 */
public class Page {

    private String link;
    private int num;
    /**
     * Expected file size in bytes, 0 when unknown.
     */
    private int size;
    private int width;
    private int height;
    /**
     * "404" once a download found the page missing, "" otherwise.
     */
    private String status;
    private String source;
    private int mangaId;
    private int chapterId;
    /**
     * 0 for an image page, 1 for the marker page the reader puts at a chapter's end.
     */
    private int type;
    /**
     * HTTP code of the last image load, -2 for a local file of the wrong size.
     */
    private int code;
    private int loadingTime;
    private int priority;
    private boolean hasBeenPreLoad;

    public String getLink() {
        return link;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    /**
     * The same size, as the long the download works with.
     */
    public long getTotalSize() {
        // The int is only widened, so the value never changes: a size of 524288 gives 524288L, and
        // an unknown size of 0 gives 0.
        return size;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public int getMangaId() {
        return mangaId;
    }

    public void setMangaId(int mangaId) {
        this.mangaId = mangaId;
    }

    public int getChapterId() {
        return chapterId;
    }

    public void setChapterId(int chapterId) {
        this.chapterId = chapterId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getLoadingTime() {
        return loadingTime;
    }

    public void setLoadingTime(int loadingTime) {
        this.loadingTime = loadingTime;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setHasBeenPreLoad(boolean hasBeenPreLoad) {
        this.hasBeenPreLoad = hasBeenPreLoad;
    }
}
