/*
 * Keeps SearchResultAdapter's position fields current on each scroll: totalItems,
 * lastVisiblePosition and footer. When the end is within loadThreshold positions and no load is
 * running, it sets loading, shows the loading footer and calls the adapter listener's onLoadMore.
 */
package moe.telnefen.bulumanga.v2.ui.adapter;

import android.support.v7.widget.RecyclerView;

class SearchResultScrollListener extends RecyclerView.OnScrollListener {

    final SearchResultAdapter adapter;

    SearchResultScrollListener(SearchResultAdapter adapter){
        this.adapter = adapter;
    }

    /**
     * Runs on every scroll. The footer is captured only while it is the last visible item, and
     * loading blocks repeat requests until onEditModeChanged clears it.
     */
    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // Read again on every scroll, because the item count grows when a page of results arrives.
        adapter.totalItems = adapter.layoutManager.getItemCount();
        adapter.lastVisiblePosition = adapter.layoutManager.findLastVisibleItemPosition();
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForLayoutPosition(adapter.lastVisiblePosition);
        // Cleared first, so a footer scrolled out of view is no longer held.
        adapter.footer = null;
        if (holder instanceof FooterViewHolder) {
            adapter.footer = (FooterViewHolder) holder;
        }
        // totalItems counts adapter positions (rows plus header and footer), not manga. Example:
        // with 8 positions and position 3 last visible, 8 <= 3 + 5 triggers a load.
        if (!adapter.loading && adapter.totalItems <= (adapter.lastVisiblePosition + adapter.loadThreshold)) {
            // Set even when there is no listener, which blocks any further request until the flag
            // is cleared.
            adapter.loading = true;
            if (adapter.listener != null){
                adapter.showLoadingFooter();
                adapter.listener.onLoadMore();
            }
        }
    }
}
