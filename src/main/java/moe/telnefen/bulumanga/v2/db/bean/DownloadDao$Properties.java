package moe.telnefen.bulumanga.v2.db.bean;

import a.a.a.g;

public class DownloadDao$Properties {

  /**
   * Instantiates a new Download dao properties.
   */
    public DownloadDao$Properties() {

    }

    /**
     * Each entry's first number equals its column's position in DownloadDao.createTable and its
     * cursor offset, so keep them in step. Only Id passes true and maps to _id.
     */
    public static final g Id = new g(0, Long.class, "id", true, "_id");
    public static final g MangaName = new g(1, String.class, "mangaName", false, "MANGA_NAME");
    public static final g StartDate = new g(2, java.util.Date.class, "startDate", false, "START_DATE");
    public static final g TotalPage = new g(3, Integer.class, "totalPage", false, "TOTAL_PAGE");
    public static final g DownloadedPage = new g(4, Integer.class, "downloadedPage", false, "DOWNLOADED_PAGE");
    public static final g TotalSize = new g(5, Long.class, "totalSize", false, "TOTAL_SIZE");
    public static final g DownloadedSize = new g(6, Long.class, "downloadedSize", false, "DOWNLOADED_SIZE");
    public static final g TotalTime = new g(7, Long.class, "totalTime", false, "TOTAL_TIME");
    public static final g Source = new g(8, String.class, "source", false, "SOURCE");
    public static final g Status = new g(9, Integer.class, "status", false, "STATUS");
    public static final g DisplayTitle = new g(10, String.class, "displayTitle", false, "DISPLAY_TITLE");
    public static final g MangaId = new g(11, int.class, "mangaId", false, "MANGA_ID");
    public static final g ChapterId = new g(12, Integer.class, "chapterId", false, "CHAPTER_ID");
    public static final g Cid = new g(13, Integer.class, "cid", false, "CID");
}
