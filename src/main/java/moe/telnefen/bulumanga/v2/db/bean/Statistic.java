/*
 * A mutable entity stored by StatisticDao, one row per pending report. The id is null until the
 * database assigns it on insert, and the date is stored as milliseconds in DATE.
 */
package moe.telnefen.bulumanga.v2.db.bean;

import java.util.Date;

/**
 * One statistics report not yet sent, a row of the STATISTIC table: the report table name and
 * its URL-encoded query.
 */
public class Statistic {

  private Long id;
  /**
   * Names the report's table, not the SQLite table this row lives in, which is always STATISTIC.
   */
  private String table;
  private String content;
  private Date date;

  public Statistic(Long id, String table, String content, Date date) {
    this.id = id;
    this.table = table;
    this.content = content;
    this.date = date;
  }

  public Long getId() {
    return id;
  }

  public void setId(Long id) {
    this.id = id;
  }

  public String getTable() {
    return table;
  }

  public void setTable(String table) {
    this.table = table;
  }

  public String getContent() {
    return content;
  }

  public void setContent(String content) {
    this.content = content;
  }

  public Date getDate() {
    return date;
  }

  public void setDate(Date date) {
    this.date = date;
  }

}
