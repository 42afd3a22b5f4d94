/*
 * Display surface for upgrade download progress, backed by either local broadcasts or a system
 * notification.
 */
package moe.telnefen.bulumanga.v2.net.upgrade;

public interface UpgradeNotifier {

    void showStart(long totalSize, String title);

    void updateProgress(long progress);

    void showSuccess(String title, String content);

    void dismiss();
}
