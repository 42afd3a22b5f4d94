package moe.telnefen.bulumanga.v2.net.download;

import java.util.List;

import a.a.a.a.b_2;
import a.a.a.a.f;
import moe.telnefen.bulumanga.v2.db.bean.Download;

class DownloadLoadCallback implements f {
    final DownloadQueue queue;

    DownloadLoadCallback(DownloadQueue downloadQueue) {
        queue = downloadQueue;
    }

    @Override
    public void a(b_2 result) {
        if (result.h()) {
            List<Download> list = (List<Download>) result.b();
            // A null or empty result leaves the queue unchanged and notifies nothing.
            if (list == null || list.isEmpty()) {
                return;
            }

            queue.downloads.addAll(list);
            // Sets status 2 on every download in the queue, not only the newly loaded ones.
            for (Download d : queue.downloads) {
                d.setStatus(2);
            }

            queue.notifyDataSetChanged();
        }
    }
}
