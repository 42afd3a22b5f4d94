package moe.telnefen.bulumanga.v2.service;

import java.util.ArrayList;
import java.util.List;

import moe.telnefen.bulumanga.v2.db.bean.Download;
import moe.telnefen.bulumanga.v2.net.download.DownloadQueue;
import moe.telnefen.bulumanga.v2.net.download.TaskCallback;

/**
 * Runs once the running chapter is stopped: every pending or running download is marked paused
 * and stored, so nothing starts until asked.
 */
final class PauseTaskCallback implements TaskCallback {

    final DownloadService service;

    PauseTaskCallback(DownloadService service) {
        this.service = service;
    }

    @Override
    public void invoke() {
        DownloadQueue queue = DownloadService.downloadStore;
        List<Download> paused = new ArrayList<>();
        for (int i = 0; i < queue.getCount(); i++) {
            Download download = queue.getAt(i);
            switch (download.getStatus()) {
                case 0:
                case 1:
                    queue.updateStatus(download, 2);
                    paused.add(download);
                    break;
            }
        }
        service.updateDownloads(paused);
    }
}
