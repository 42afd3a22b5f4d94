/*
 * Maps each event of the running chapter to a queue status: 1 while it progresses, 2 when paused,
 * 3 followed by removal when done, and 4 on error. After every event except progress, the service
 * is asked for the next pending chapter, so the queue advances one chapter at a time.
 */
package moe.telnefen.bulumanga.v2.service;

import moe.telnefen.bulumanga.v2.db.bean.Download;
import moe.telnefen.bulumanga.v2.net.download.DownloadListener;

/**
 * Receives the running chapter's events on the main thread and keeps the queue in step.
 */
final class DownloadStatusCallback implements DownloadListener {

    final DownloadService service;

    DownloadStatusCallback(DownloadService service) {
        this.service = service;
    }

    /**
     * Called on every progress tick, with size, speed and time already updated on the download.
     */
    @Override
    public void onStart(Download download) {
        DownloadService.downloadStore.updateStatus(download, 1);
    }

    /**
     * The cancelled chapter is idle: it is kept paused with its progress and the next pending one
     * starts, unless the queue waits for Wi-Fi. Whoever cancelled it has already marked paused what
     * must not start.
     */
    @Override
    public void onPause(Download download) {
        // The status is set before saving, so the stored row reads paused and keeps its progress.
        DownloadService.downloadStore.updateStatus(download, 2);
        DownloadService.downloadStore.saveDownload(download);
        if (!NetworkChangeReceiver.mustWaitForWifi()) {
            service.startNextDownload();
        }
    }

    /**
     * A finished chapter is stored as done and leaves the queue.
     */
    @Override
    public void onComplete(Download download) {
        // The finished task is forgotten before startNextDownload runs, so the service does not
        // see it as still running.
        service.downloadTask = null;
        download.setStatus(3);
        DownloadService.downloadStore.saveDownload(download);
        // The row is saved with status 3 before it leaves the queue, so the finished state stays
        // in the database.
        DownloadService.downloadStore.removeDownload(download);
        service.startNextDownload();
    }

    /**
     * The error code is already set on the download; the queue goes on with the next one.
     */
    @Override
    public void onError(Download download) {
        // The task is forgotten first, as in onComplete, so the next chapter may start.
        service.downloadTask = null;
        DownloadService.downloadStore.updateStatus(download, 4);
        DownloadService.downloadStore.saveDownload(download);
        service.startNextDownload();
    }
}
