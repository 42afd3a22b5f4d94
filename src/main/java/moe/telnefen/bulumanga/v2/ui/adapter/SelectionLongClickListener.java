/*
 * Turns a long press on a download row into onRefresh on the adapter's callback and consumes the
 * press.
 */
package moe.telnefen.bulumanga.v2.ui.adapter;

import android.view.View;

class SelectionLongClickListener implements View.OnLongClickListener {

    final DownloadAdapter adapter;

    SelectionLongClickListener(DownloadAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean onLongClick(View v) {
        adapter.listener.onRefresh();
        return true;
    }
}
