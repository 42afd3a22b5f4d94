/*
 * Lets bound screens control downloads. Each call first changes rows in the static
 * DownloadService.downloadStore shared with the service and its callbacks. It then asks the
 * service to start, stop or remove downloads. Every start goes through the private
 * startNextDownload, which checks the Wi-Fi-only rule first. Status numbers used here: 0 pending,
 * 2 paused, 4 failed.
 */
package moe.telnefen.bulumanga.v2.service;

import android.os.Binder;

import java.util.ArrayList;
import java.util.List;

import moe.telnefen.bulumanga.v2.db.bean.Download;
import moe.telnefen.bulumanga.v2.net.download.DownloadQueue;

/**
 * What a bound screen may ask of DownloadService. Every call runs on the caller's (main) thread.
 */
public class DownloadBinder extends Binder {

    final DownloadService service;

    DownloadBinder(DownloadService service) {
        this.service = service;
    }

    public DownloadQueue getManager() {
        return DownloadService.downloadStore;
    }

    /**
     * Stores the new rows, appends them to the queue and starts the first pending one if nothing
     * is running. Rows added with status 2 wait until started.
     */
    public void addDownloads(ArrayList<Download> downloads) {
        // The rows are saved before they join the queue, and the queue is updated before anything
        // is started.
        DownloadService.downloadStore.saveDownloadList(downloads, null);
        DownloadService.downloadStore.addDownloads(downloads);
        startNextDownload();
    }

    /**
     * Queues one paused or failed download again.
     */
    public void startDownload(Download download) {
        // The old error code is cleared so the requeued download carries no earlier failure.
        download.setErrorCode(0);
        DownloadService.downloadStore.updateStatus(download, 0);
        startNextDownload();
    }

    /**
     * Pauses one download; a running one is cancelled and reported through onPause.
     */
    public void pauseDownload(Download download) {
        service.stopDownload(download, false, null);
    }

    /**
     * Stops the download if it runs, takes it off the queue and deletes its row and files.
     */
    public void deleteDownload(Download download) {
        // Stopping comes first, so a running chapter is cancelled before its row and files are
        // removed.
        service.stopDownload(download, false, null);
        service.removeDownload(download);
    }

    /**
     * Deletes several downloads at once, as deleteDownload does for one.
     */
    public void deleteDownloads(List<Download> downloads) {
        // Every download is stopped before any is removed, and the removal then happens in one
        // call.
        for (Download download : downloads) {
            service.stopDownload(download, false, null);
        }
        service.removeDownloads(downloads);
    }

    public void startDownloads() {
        // Same as startAllDownloads(false): every paused or failed download, selected or not.
        startAllDownloads(false);
    }

    /**
     * Queues every paused or failed download again, or only the selected ones, then starts the
     * first pending one.
     */
    public void startAllDownloads(boolean selectedOnly) {
        DownloadQueue queue = DownloadService.downloadStore;
        for (int i = 0; i < queue.getCount(); i++) {
            Download download = queue.getAt(i);
            if (selectedOnly && !download.isSelected()) {
                continue;
            }
            // Only paused (2) and failed (4) rows are requeued; pending, running and finished rows
            // are left as they are.
            switch (download.getStatus()) {
                case 2:
                case 4:
                    download.setErrorCode(0);
                    queue.updateStatus(download, 0);
                    break;
            }
        }
        // Called once after the loop, so a single chapter starts no matter how many were requeued.
        startNextDownload();
    }

    /**
     * Starts the first pending download, unless Wi-Fi only keeps the queue waiting for Wi-Fi
     * (NetworkChangeReceiver starts it then).
     */
    private void startNextDownload() {
        if (!NetworkChangeReceiver.mustWaitForWifi()) {
            service.startNextDownload();
        }
    }

    /**
     * Stops the running download and marks every queued one paused.
     */
    public void pauseDownloads() {
        // A null download together with true asks the service to pause the whole queue, passing no
        // callback.
        service.stopDownload(null, true, null);
    }

    /**
     * With Wi-Fi only set and no Wi-Fi, the running download is paused until Wi-Fi comes back.
     */
    public void checkNetworkState() {
        if (NetworkChangeReceiver.mustWaitForWifi()) {
            // Only the running chapter is cancelled. Pending rows stay at 0, and
            // NetworkChangeReceiver starts them when Wi-Fi returns.
            service.cancelCurrentDownload();
        }
    }
}
