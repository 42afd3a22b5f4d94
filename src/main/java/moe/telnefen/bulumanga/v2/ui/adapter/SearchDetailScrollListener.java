/*
 * Keeps SearchDetailAdapter's scroll state current and asks for more results when the end is near.
 * On each scroll it writes itemCount, lastVisiblePosition and footerHolder into the adapter. It
 * also sets loadingMore before calling showLoadingFooter and the listener's onLoadMore.
 */
package moe.telnefen.bulumanga.v2.ui.adapter;

import android.support.v7.widget.RecyclerView;

/**
 * Requests the next page as scrolling nears the end. With 22 rows and preloadThreshold 5, a load
 * starts once the last visible position reaches 17.
 */
class SearchDetailScrollListener extends RecyclerView.OnScrollListener {

    final SearchDetailAdapter adapter;

    SearchDetailScrollListener(SearchDetailAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        // Counts every adapter position, not only result rows.
        adapter.itemCount = adapter.layoutManager.getItemCount();
        // NO_POSITION (-1) when nothing is laid out; with 0 items the check reads 0 <= -1 + 5,
        // which is true, so a load starts.
        adapter.lastVisiblePosition = adapter.layoutManager.findLastVisibleItemPosition();
        RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForLayoutPosition(adapter.lastVisiblePosition);
        // Refreshed on every scroll so the footer is held only while it is the last visible row.
        adapter.footerHolder = null;
        if (viewHolder instanceof SearchDetailFooterHolder) {
            adapter.footerHolder = (SearchDetailFooterHolder) viewHolder;
        }

        if (!adapter.loadingMore && adapter.itemCount <= (adapter.lastVisiblePosition + adapter.preloadThreshold)) {
            // Stays set until onEditModeChanged runs, which blocks repeated requests during
            // further scrolling.
            adapter.loadingMore = true;
            // Without a listener the flag is still set, so later scrolls make no request until
            // something clears it.
            if (adapter.listener != null) {
                adapter.showLoadingFooter();
                adapter.listener.onLoadMore();
            }
        }
    }
}
