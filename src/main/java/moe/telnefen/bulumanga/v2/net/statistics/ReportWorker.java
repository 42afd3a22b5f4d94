/*
 * Background thread that drains the reporter's queue. Off Wi-Fi, it moves queued records into the
 * local database. On Wi-Fi, it sends queued records, plus stored ones at times, to the statistics
 * endpoint and deletes stored rows that were accepted. It loops until the in-memory list is empty
 * and pending is clear, then resets the reporter's running flag so the next addStatistic starts a
 * new worker.
 */
package moe.telnefen.bulumanga.v2.net.statistics;

import java.util.List;

import moe.telnefen.bulumanga.v2.db.bean.Statistic;
import moe.telnefen.bulumanga.v2.net.HttpClients;
import moe.telnefen.bulumanga.v2.net.RetrofitHelper;
import moe.telnefen.bulumanga.v2.util.AppUtils;
import moe.telnefen.bulumanga.v2.util.Logger;

class ReportWorker extends Thread {
    final StatisticsReporter reporter;

    ReportWorker(StatisticsReporter reporter) {
        this.reporter = reporter;
    }

    @Override
    public void run() {
        super.run();

        // The pending test keeps the loop going for a record added after the list was drained.
        // Each pass clears pending at its end.
        while (!reporter.statistics.isEmpty() || reporter.pending) {
            if (!AppUtils.isWifi()) {
                // 不发送，先存入本地数据库
                synchronized (StatisticsReporter.lock) {
                    while (!reporter.statistics.isEmpty()) {
                        Statistic statistic = reporter.statistics.remove(0);
                        reporter.saveStatistic(statistic);
                    }
                }
            } else {
                List<Statistic> statistics = reporter.takeStatistics();

                for (Statistic statistic : statistics) {
                    // Records missing a field, or a reporter without its common parameters, are
                    // skipped instead of sent.
                    if (statistic.getTable() == null || statistic.getContent() == null || statistic.getDate() == null ||
                            reporter.params == null)
                        continue;

                    // The content is already an encoded query, so it is inserted raw. ta is the
                    // record's age in seconds, computed at send time.
                    String url = String.format("%s?tb=%s&%s&ta=%s&uid=%s&%s", RetrofitHelper.serverUrl("http://stats.example") + "/app/statics", statistic.getTable(),
                            statistic.getContent(), reporter.elapsedSeconds(statistic.getDate()), reporter.uid, reporter.params);
                    Logger.logDebug("report", "url: " + url);
                    boolean result = HttpClients.logFailure(url);
                    Logger.logDebug("report", "report: " + result);

                    if (result) {
                        // Only rows loaded from the database are removed here. Records taken
                        // straight from memory carry id -1, and deleteStatistic ignores them.
                        reporter.deleteStatistic(statistic);
                    }
                }
            }
            reporter.pending = false;
        }

        reporter.running = false;
    }
}
