/*
 * Holds one chapter download. The persisted progress, sizes, timing and status are kept in the
 * DOWNLOAD table, while the error, selection and speed values live only in memory. Callers move
 * progress forward with the setters or with addDownloadedSize, and read it back through the
 * getters.
 */
package moe.telnefen.bulumanga.v2.db.bean;

import java.util.Date;

/**
 * One chapter download, a row of the DOWNLOAD table. Status: 0 pending, 1 downloading, 2 paused,
 * 3 complete, 4 failed. errorCode, httpErrorCode, errorPageNum, selected, waitingDelete and speed
 * are not stored.
 */
public class Download {

  /**
   * Null until the row is first inserted.
   */
  private Long id;
  private String mangaName;
  private Date startDate;
  private Integer totalPage;
  private Integer downloadedPage;
  private Long totalSize;
  private Long downloadedSize;
  private Long totalTime;
  private String source;
  /**
   * A nullable Integer, so a row with no status reads back as null rather than 0.
   */
  private Integer status;
  private String displayTitle;
  private int mangaId;
  private Integer chapterId;
  private Integer cid;

  /**
   * These are not passed to the full constructor, so a download read back from storage starts with
   * 0 codes and both flags false.
   */
  private int errorCode;
  private int httpErrorCode;
  private int errorPageNum;
  private boolean selected;
  private boolean waitingDelete;

  /**
   * Download speed in KB per second.
   */
  public float speed;

  public Download() {
  }

  /**
   * Sets only the stored fields; the in-memory error fields, the flags and speed keep their
   * defaults.
   */
  public Download(Long id, String mangaName, Date startDate, Integer totalPage, Integer downloadedPage, Long totalSize, Long downloadedSize, Long totalTime, String source, Integer status, String displayTitle, int mangaId, Integer chapterId, Integer cid) {
    this.id = id;
    this.mangaName = mangaName;
    this.startDate = startDate;
    this.totalPage = totalPage;
    this.downloadedPage = downloadedPage;
    this.totalSize = totalSize;
    this.downloadedSize = downloadedSize;
    this.totalTime = totalTime;
    this.source = source;
    this.status = status;
    this.displayTitle = displayTitle;
    this.mangaId = mangaId;
    this.chapterId = chapterId;
    this.cid = cid;
  }

  public Long getId() {
    return id;
  }

  public void setId(Long id) {
    this.id = id;
  }

  public String getMangaName() {
    return mangaName;
  }

  public void setMangaName(String mangaName) {
    this.mangaName = mangaName;
  }

  public Date getStartDate() {
    return startDate;
  }

  public void setStartDate(Date startDate) {
    this.startDate = startDate;
  }

  public Integer getTotalPage() {
    return totalPage;
  }

  public void setTotalPage(Integer totalPage) {
    this.totalPage = totalPage;
  }

  public Integer getDownloadedPage() {
    return downloadedPage;
  }

  public void setDownloadedPage(Integer downloadedPage) {
    this.downloadedPage = downloadedPage;
  }

  public Long getTotalSize() {
    return totalSize;
  }

  public void setTotalSize(Long totalSize) {
    this.totalSize = totalSize;
  }

  public Long getDownloadedSize() {
    return downloadedSize;
  }

  public void setDownloadedSize(Long downloadedSize) {
    this.downloadedSize = downloadedSize;
  }

  /**
   * Adds size bytes to the downloaded size; a null size counts as 0.
   */
  public void addDownloadedSize(long size) {
    // With a null downloaded size and size 512 the result is 512; with 1024 already counted it
    // becomes 1536. The stored value is unboxed here, so the sum is computed as a long before it
    // is boxed again.
    this.downloadedSize = (downloadedSize == null ? 0 : downloadedSize) + size;
  }

  public Long getTotalTime() {
    return totalTime;
  }

  public void setTotalTime(Long totalTime) {
    this.totalTime = totalTime;
  }

  public String getSource() {
    return source;
  }

  public void setSource(String source) {
    this.source = source;
  }

  public Integer getStatus() {
    return status;
  }

  public void setStatus(Integer status) {
    this.status = status;
  }

  public String getDisplayTitle() {
    return displayTitle;
  }

  public void setDisplayTitle(String displayTitle) {
    this.displayTitle = displayTitle;
  }

  public int getMangaId() {
    return mangaId;
  }

  public void setMangaId(int mangaId) {
    this.mangaId = mangaId;
  }

  public Integer getChapterId() {
    return chapterId;
  }

  public void setChapterId(Integer chapterId) {
    this.chapterId = chapterId;
  }

  public Integer getCid() {
    return cid;
  }

  public void setCid(Integer cid) {
    this.cid = cid;
  }

  public int getErrorCode() {
    return errorCode;
  }

  /**
   * Nothing in this class resets the error fields, so each value stays until a setter overwrites
   * it.
   */
  public void setErrorCode(int errorCode) {
    this.errorCode = errorCode;
  }

  public int getHttpErrorCode() {
    return httpErrorCode;
  }

  public void setHttpErrorCode(int httpErrorCode) {
    this.httpErrorCode = httpErrorCode;
  }

  public int getErrorPageNum() {
    return errorPageNum;
  }

  public void setErrorPageNum(int errorPageNum) {
    this.errorPageNum = errorPageNum;
  }

  public boolean isSelected() {
    return selected;
  }

  /**
   * Selection is UI state kept on the object and never written to the database.
   */
  public void setSelected(boolean selected) {
    this.selected = selected;
  }

  public boolean isWaitingDelete() {
    return waitingDelete;
  }

}
