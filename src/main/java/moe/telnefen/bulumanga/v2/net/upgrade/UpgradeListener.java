/*
 * Callbacks that UpgradeReceiver invokes, one for each broadcast category it receives.
 */
package moe.telnefen.bulumanga.v2.net.upgrade;

public interface UpgradeListener {

    void onDownloadStart(long totalSize, String title);

    void onDownloadProgress(long progress);

    void onDownloadFailed(String title, String content);

    void onDownloadComplete(String title, String content);

}
