/*
 * Observer attached to the service's DownloadQueue by DownloadManageFragment.onServiceConnected.
 * It turns queue changes into adapter notifications, and refreshes the start/pause button on
 * inserts and full changes.
 */
package moe.telnefen.bulumanga.v2.ui;

import moe.telnefen.bulumanga.v2.db.bean.Download;
import moe.telnefen.bulumanga.v2.net.download.DownloadQueueObserver;

class DownloadServiceListener implements DownloadQueueObserver {

    final DownloadManageFragment fragment;

    DownloadServiceListener(DownloadManageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemUpdated(Download download, int position) {
        // Error code 1000 opens the delete dialog, and codes 5000 and 6000 start the storage
        // checks. Any code, handled or not, still redraws the row at that position.
        switch (download.getErrorCode()) {
            case 1000:
                fragment.showDeleteDialog();
                break;
            case 5000:
            case 6000:
                fragment.handleDownloadStorage(download);
                break;
            default:
                break;
        }
        fragment.downloadAdapter.notifyItemChanged(position);
    }

    @Override
    public void onRangeInserted(int positionStart, int itemCount) {
        fragment.downloadAdapter.notifyItemRangeInserted(positionStart, itemCount);
        fragment.updateDownloadButton();
    }

    @Override
    public void onDataChanged() {
        fragment.downloadAdapter.notifyDataSetChanged();
        fragment.updateDownloadButton();
    }
}
