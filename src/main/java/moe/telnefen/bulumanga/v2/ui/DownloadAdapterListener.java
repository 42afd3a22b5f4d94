/*
 * Bridges row actions from DownloadAdapter to DownloadManageFragment. Add, pause and remove are
 * forwarded to the bound download service, while a selection change updates the item, redraws the
 * list and refreshes the select-all bar. Each service call is skipped while no binder is
 * connected, so actions made before onServiceConnected or after onPause are dropped.
 */
package moe.telnefen.bulumanga.v2.ui;

import android.content.Intent;

import moe.telnefen.bulumanga.v2.db.bean.Download;
import moe.telnefen.bulumanga.v2.service.DownloadService;
import moe.telnefen.bulumanga.v2.ui.a.DownloadCallback;

class DownloadAdapterListener implements DownloadCallback {

    final DownloadManageFragment fragment;

    DownloadAdapterListener(DownloadManageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDownloadAdded(Download download) {
        if (fragment.serviceBinder != null) {
            // The service is started as well as bound, so it keeps running after the fragment
            // unbinds in onPause.
            fragment.context.startService(new Intent(fragment.context, DownloadService.class));
            fragment.serviceBinder.startDownload(download);
        }
    }

    @Override
    public void onDownloadPaused(Download download) {
        if (fragment.serviceBinder != null) {
            fragment.serviceBinder.pauseDownload(download);
        }
    }

    @Override
    public void onDownloadRemoved(Download download) {
        if (fragment.serviceBinder != null) {
            fragment.serviceBinder.deleteDownload(download);
        }
    }

    @Override
    public void onDownloadUpdated(Download download, boolean selected) {
        download.setSelected(selected);
        fragment.downloadAdapter.notifyDataSetChanged();
        fragment.updateSelectAllState();
    }

    @Override
    public void onRefresh() {
        // A refresh request only switches edit mode on; it never turns it off.
        if (!fragment.editMode) {
            fragment.setEditMode(true);
        }
    }
}
