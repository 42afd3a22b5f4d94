/*
 * Holds four strings, and toString joins them as key=value pairs separated by & in the order type,
 * link, reason, network.
 */
package moe.telnefen.bulumanga.v2.db.bean;

public class AnalyticsPage {

  private String type;
  private String link;
  private String reason;
  private String network;

  public AnalyticsPage(String type, String link, String reason, String network) {
    this.type = type;
    this.link = link;
    this.reason = reason;
    this.network = network;
  }

  @Override
  public String toString() {
    return "type=" + type
      + "&link=" + link
      + "&reason=" + reason
      + "&network=" + network;
  }

}
