/*
 * Holds the measurements of one download and renders them through toString as key=value pairs
 * joined by ampersands.
 */
package moe.telnefen.bulumanga.v2.db.bean;

public class AnalyticsDownload {

  private int mangaId;
  private int chapterId;
  private long fileSize;
  private long consumedTime;
  private long downloadedSize;
  private String failReason;
  private String network;

  public AnalyticsDownload(int mangaId, int chapterId, long fileSize, long consumedTime,
                           long downloadedSize, String failReason, String network) {
    this.mangaId = mangaId;
    this.chapterId = chapterId;
    this.fileSize = fileSize;
    this.consumedTime = consumedTime;
    this.downloadedSize = downloadedSize;
    this.failReason = failReason;
    this.network = network;
  }

  @Override
  public String toString() {
    // mangaId and chapterId are joined by an underscore into file_name, e.g. 12 and 5 give
    // file_name=12_5; values are concatenated as they stand, so a null failReason or network
    // prints as the text null.
    return "file_name=" + mangaId + "_" + chapterId
      + "&file_size=" + fileSize
      + "&consumed_time=" + consumedTime
      + "&downloaded_size=" + downloadedSize
      + "&fail_reason=" + failReason
      + "&network=" + network;
  }
}
