/*
 * Carries a source string and two integer lists through plain setters and getters; the lists are
 * stored by reference, so later changes the caller makes to them show through here.
 */
package moe.telnefen.bulumanga.v2.db.bean;

import java.util.List;

public class ChapterBody {

  private String source;
  private List<Integer> ids;
  private List<Integer> chapterIds;

  public void setSource(String source) {
    this.source = source;
  }

  public void setIds(List<Integer> ids) {
    this.ids = ids;
  }

  public void setChapterIds(List<Integer> chapterIds) {
    this.chapterIds = chapterIds;
  }

  public String getSource() {
    return source;
  }

  public List<Integer> getIds() {
    return ids;
  }

  public List<Integer> getChapterIds() {
    return chapterIds;
  }
}
