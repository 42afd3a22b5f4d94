/*
 * A mutable entity that SearchHistoryDao reads and writes. An id of null lets the database assign
 * one on insert, which the DAO then writes back into the object; date is kept as milliseconds in
 * the DATE column.
 */
package moe.telnefen.bulumanga.v2.db.bean;

import java.util.Date;

/**
 * One search text, a row of the SEARCH_HISTORY table. The text is unique, so saving it again
 * replaces the old row with a new date.
 */
public class SearchHistory {

  private Long id;
  private String searchText;
  private Date date;

  public SearchHistory(Long id, String searchText, Date date) {
    this.id = id;
    this.searchText = searchText;
    this.date = date;
  }

  public Long getId() {
    return id;
  }

  public void setId(Long id) {
    this.id = id;
  }

  public String getSearchText() {
    return searchText;
  }

  public void setSearchText(String searchText) {
    this.searchText = searchText;
  }

  public Date getDate() {
    return date;
  }

  public void setDate(Date date) {
    this.date = date;
  }

}
