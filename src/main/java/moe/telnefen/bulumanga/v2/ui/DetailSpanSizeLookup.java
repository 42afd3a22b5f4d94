package moe.telnefen.bulumanga.v2.ui;

import android.support.v7.widget.GridLayoutManager;

class DetailSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

    final DownloadedDetailActivity activity;

    DetailSpanSizeLookup(DownloadedDetailActivity downloadedDetailActivity) {
        activity = downloadedDetailActivity;
    }

    @Override
    public int getSpanSize(int position) {
        // The header row fills the row, e.g. all 4 of 4 spans; every chapter takes one span.
        return activity.adapter.isHeaderPosition(position) ? activity.layoutManager.getSpanCount() : 1;
    }
}
