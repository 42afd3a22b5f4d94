/*
 * Marks downloads paused after a stop and stores them through the service in one batch. The
 * one-argument constructor pauses only the running row. With pauseWaiting set, the pending rows
 * are paused too.
 */
package moe.telnefen.bulumanga.v2.service;

import java.util.ArrayList;
import java.util.List;

import moe.telnefen.bulumanga.v2.db.bean.Download;
import moe.telnefen.bulumanga.v2.net.download.DownloadQueue;
import moe.telnefen.bulumanga.v2.net.download.TaskCallback;

/**
 * Runs once the running chapter is stopped: the running download, and with pauseWaiting every
 * pending one too, is marked paused and stored, so it does not start until asked.
 */
final class PauseTaskCallback implements TaskCallback {

    final DownloadService service;
    final boolean pauseWaiting;

    /**
     * The network stopped the running download: the pending ones keep waiting for it to come back.
     */
    PauseTaskCallback(DownloadService service) {
        this(service, false);
    }

    PauseTaskCallback(DownloadService service, boolean pauseWaiting) {
        this.service = service;
        this.pauseWaiting = pauseWaiting;
    }

    @Override
    public void invoke() {
        DownloadQueue queue = DownloadService.downloadStore;
        List<Download> paused = new ArrayList<>();
        for (int i = 0; i < queue.getCount(); i++) {
            Download download = queue.getAt(i);
            // && binds tighter than ||, so a running row (1) is always paused and a pending row
            // (0) is paused only with pauseWaiting. With pauseWaiting false and rows of status 1,
            // 0 and 4, only the first becomes 2.
            if (download.getStatus() == 1 || download.getStatus() == 0 && pauseWaiting) {
                queue.updateStatus(download, 2);
                paused.add(download);
            }
        }
        // Only the rows changed above are passed on, which may be an empty list.
        service.updateDownloads(paused);
    }
}
