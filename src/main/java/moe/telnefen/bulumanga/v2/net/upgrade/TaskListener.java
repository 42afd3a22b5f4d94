/*
 * Callbacks for one download's lifecycle; growth in onTaskProgress is the byte count of the latest
 * chunk.
 */
package moe.telnefen.bulumanga.v2.net.upgrade;

public interface TaskListener {

    void onTaskStart(DownloadTask task);

    void onTaskProgress(DownloadTask task, long total, long growth);

    void onTaskComplete(DownloadTask task);

    void onTaskError(DownloadTask task, DownloadError error);

}
