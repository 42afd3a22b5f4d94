/*
 * Maps a click on a download row's action view to a DownloadCallback call chosen by the download's
 * state.
 */
package moe.telnefen.bulumanga.v2.ui.adapter;

import android.view.View;

import moe.telnefen.bulumanga.v2.db.bean.Download;

class StatusClickListener implements View.OnClickListener {

    final Download download;
    final DownloadAdapter adapter;

    StatusClickListener(DownloadAdapter adapter, Download download) {
        this.adapter = adapter;
        this.download = download;
    }

    @Override
    public void onClick(View v) {
        // A download waiting for deletion is removed whatever its status.
        if (download.isWaitingDelete()) {
            adapter.listener.onDownloadRemoved(download);
        } else {
            // Statuses 0 and 1 pause the download and 2 and 4 add it again; 3 and any other value
            // do nothing.
            switch (download.getStatus()) {
                case 0:
                case 1:
                    adapter.listener.onDownloadPaused(download);
                    break;
                case 2:
                case 4:
                    adapter.listener.onDownloadAdded(download);
                    break;
            }
        }

    }
}
