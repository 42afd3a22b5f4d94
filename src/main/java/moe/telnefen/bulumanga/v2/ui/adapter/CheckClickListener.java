/*
 * Reports a download row's checkbox toggle to the adapter's DownloadCallback as onDownloadUpdated,
 * passing the new checked state.
 */
package moe.telnefen.bulumanga.v2.ui.adapter;

import android.view.View;

import moe.telnefen.bulumanga.v2.db.bean.Download;

class CheckClickListener implements View.OnClickListener {

    final Download download;
    final DownloadAdapter adapter;
    final DownloadHolder holder;

    CheckClickListener(DownloadAdapter adapter, Download download, DownloadHolder holder) {
        this.adapter = adapter;
        this.download = download;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // Reads isChecked at click time, after the CheckBox has already toggled itself.
        adapter.listener.onDownloadUpdated(download, holder.checkBox.isChecked());
    }
}
