package moe.telnefen.bulumanga.v2.ui;

import android.support.v7.widget.GridLayoutManager;

class DetailSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

    final DownloadedDetailActivity activity;

    DetailSpanSizeLookup(DownloadedDetailActivity downloadedDetailActivity) {
        activity = downloadedDetailActivity;
    }

    @Override
    public int getSpanSize(int position) {
        // Full-span items fill the row, e.g. all 3 of 3 spans; every other item takes one span.
        return activity.adapter.isFullSpan(position) ? activity.layoutManager.getSpanCount() : 1;
    }
}
