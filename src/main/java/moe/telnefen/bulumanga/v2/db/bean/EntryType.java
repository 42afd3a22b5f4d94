/*
 * Holds integer constants for entry types; the values are not contiguous, and the banner type is
 * 10.
 */
package moe.telnefen.bulumanga.v2.db.bean;

public class EntryType {
  // entry_type =========================
  public final static int TYPE_CATEGORY = 0;  // 分类
  public final static int TYPE_SINGLE_COL = 1;
  public final static int TYPE_TWO_COL = 2;
  public final static int TYPE_THREE_COL = 3;
  public final static int TYPE_BANNER = 10;
}
