/*
 * On every scroll, enables pull-to-refresh only when the first item is fully visible and the
 * motion is mostly vertical; for example, dx=10 with dy=3 disables it even at the top.
 */
package moe.telnefen.bulumanga.v2.ui;

import android.support.v7.widget.RecyclerView;

class FeatureScrollListener extends RecyclerView.OnScrollListener {

    final MainFeatureFragment fragment;

    FeatureScrollListener(final MainFeatureFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        if (fragment.layoutManager.findFirstCompletelyVisibleItemPosition() == 0 && (Math.abs(dy) > Math.abs(dx))) {
            fragment.refreshLayout.setEnabled(true);
        } else {
            fragment.refreshLayout.setEnabled(false);
        }
    }
}
