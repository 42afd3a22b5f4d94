/*
 * Forwards the APK download's events to a notifier that the factory picks from the progress type.
 * The listener only reads the service's upgradeInfo, for the file size and the version name. When
 * the factory returns null, every callback does nothing, which is how the silent download shows no
 * progress.
 */
package moe.telnefen.bulumanga.v2.service;

import moe.telnefen.bulumanga.R;
import moe.telnefen.bulumanga.v2.net.upgrade.DownloadError;
import moe.telnefen.bulumanga.v2.net.upgrade.DownloadTask;
import moe.telnefen.bulumanga.v2.net.upgrade.TaskListener;
import moe.telnefen.bulumanga.v2.net.upgrade.UpgradeNotifier;
import moe.telnefen.bulumanga.v2.net.upgrade.UpgradeNotifierFactory;

/**
 * Shows the APK download's progress: type 1 broadcasts it to the upgrade dialog, type 2 shows it
 * in notification 2049, any other type (0, the silent Wi-Fi download) shows nothing. Called on the
 * service's worker thread.
 */
final class UpgradeProgressListener implements TaskListener {

    final UpgradeService service;
    final UpgradeNotifier notifier;

    UpgradeProgressListener(UpgradeService service, int progressType) {
        this.service = service;
        this.notifier = UpgradeNotifierFactory.create(service, progressType, 2049);
    }

    @Override
    public void onTaskStart(DownloadTask task) {
        if (notifier != null) {
            // The config's file size is given as the expected size, and the version name becomes
            // the notification text.
            notifier.showStart(service.upgradeInfo.getFileSize(),
                    service.getString(R.string.new_version_number, service.upgradeInfo.getVersionName()));
        }
    }

    /**
     * total is the number of bytes written so far.
     */
    @Override
    public void onTaskProgress(DownloadTask task, long total, long growth) {
        if (notifier != null) {
            // growth is not used; the notifier gets only the running total.
            notifier.updateProgress(total);
        }
    }

    @Override
    public void onTaskComplete(DownloadTask task) {
        if (notifier != null) {
            // The finished download keeps a success message showing the new version number.
            notifier.showSuccess(service.getString(R.string.upgrade_download_complete),
                    service.getString(R.string.new_version_number, service.upgradeInfo.getVersionName()));
        }
    }

    @Override
    public void onTaskError(DownloadTask task, DownloadError error) {
        if (notifier != null) {
            // On error the progress is removed rather than shown as failed.
            notifier.dismiss();
        }
    }
}
