/*
 * Holds reading counts for one manga and formats them as key=value pairs joined by ampersands.
 */
package moe.telnefen.bulumanga.v2.db.bean;

public class AnalyticsReading {

  private String mangaId;
  private String source;
  private long time;
  private int chapterRead;
  private int pageRead;
  private String network;

  public AnalyticsReading(String mangaId, String source, long time,
                          int chapterRead, int pageRead, String network) {
    this.mangaId = mangaId;
    this.source = source;
    this.time = time;
    this.chapterRead = chapterRead;
    this.pageRead = pageRead;
    this.network = network;
  }

  @Override
  public String toString() {
    // Keys differ from the field names: mangaId is written as mangaid and chapterRead as
    // chapter_read, and time is printed as a raw long.
    return "mangaid=" + mangaId
      + "&source=" + source
      + "&time=" + time
      + "&chapter_read=" + chapterRead
      + "&page_read=" + pageRead
      + "&network=" + network;
  }
}
