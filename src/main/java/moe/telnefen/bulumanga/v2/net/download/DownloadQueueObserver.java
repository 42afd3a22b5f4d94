/*
 * Receives DownloadQueue notifications: full refresh, an inserted range, or one updated item with
 * its index.
 */
package moe.telnefen.bulumanga.v2.net.download;

import moe.telnefen.bulumanga.v2.db.bean.Download;

public interface DownloadQueueObserver {
    void onDataChanged();

    void onRangeInserted(int positionStart, int itemCount);

    void onItemUpdated(Download download, int position);
}
