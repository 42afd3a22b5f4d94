/*
 * On every scroll, copies the layout manager's item count and last visible position into the
 * adapter and asks for more data once the end of the list is near.
 */
package moe.telnefen.bulumanga.v2.ui.adapter;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

class LoadMoreScrollListener extends RecyclerView.OnScrollListener {
    final MangaListAdapter adapter;
    final LinearLayoutManager manager;

    LoadMoreScrollListener(MangaListAdapter adapter, LinearLayoutManager manager) {
        this.adapter = adapter;
        this.manager = manager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        adapter.totalItemCount = manager.getItemCount();
        adapter.lastVisiblePosition = manager.findLastVisibleItemPosition();

        // Example: with 20 items, last visible index 19 and threshold 1, the check 20 <= 20
        // triggers a load; at index 18, 20 <= 19 does not.
        if (!adapter.loading && adapter.totalItemCount <= (adapter.lastVisiblePosition + adapter.loadMoreThreshold)) {
            if (adapter.loadMoreListener != null) {
                adapter.loadMoreListener.onLoadMore();
            }
            // The flag is set even when there is no listener, and it blocks further calls until
            // setLoading(false).
            adapter.loading = true;
        }
    }
}
