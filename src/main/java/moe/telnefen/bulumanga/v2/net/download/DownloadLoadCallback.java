/*
 * Receives the finished downloads that DownloadQueue's constructor loads from the database and
 * appends them to the queue's list.
 */
package moe.telnefen.bulumanga.v2.net.download;

import java.util.List;

import de.greenrobot.dao.async.AsyncOperation;
import de.greenrobot.dao.async.AsyncOperationListener;
import moe.telnefen.bulumanga.v2.db.bean.Download;

class DownloadLoadCallback implements AsyncOperationListener {
    final DownloadQueue queue;

    DownloadLoadCallback(DownloadQueue downloadQueue) {
        queue = downloadQueue;
    }

    @Override
    public void onAsyncOperationCompleted(AsyncOperation result) {
        // On a failed operation or a null or empty result the queue stays unchanged and no
        // notification is sent.
        if (result.isCompletedSucessfully()) {
            List<Download> list = (List<Download>) result.getResult();
            if (list == null || list.isEmpty()) {
                return;
            }

            queue.downloads.addAll(list);
            // Sets status 2 on the newly loaded downloads only.
            for (Download d : list) {
                d.setStatus(2);
            }

            // Observers are notified once, after the items are added and their status set.
            queue.notifyDataSetChanged();
        }
    }
}
