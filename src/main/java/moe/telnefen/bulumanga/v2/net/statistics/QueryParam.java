/*
 * Name/value pair that ReportSender encodes into a report query string.
 */
package moe.telnefen.bulumanga.v2.net.statistics;

class QueryParam {
    String name;
    String value;

    public QueryParam(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
