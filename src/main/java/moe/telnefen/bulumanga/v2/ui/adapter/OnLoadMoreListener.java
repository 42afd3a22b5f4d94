package moe.telnefen.bulumanga.v2.ui.adapter;

/**
 * Called from onScrolled before the adapter marks itself as loading.
 */
public interface OnLoadMoreListener {
    /**
     * Event when view scrolled over the threshold value, which is one by default
     */
    void onLoadMore();
}
