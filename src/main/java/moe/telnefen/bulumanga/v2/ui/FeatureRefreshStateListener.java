/*
 * Disables pull-to-refresh while a touch gesture is in progress and re-enables it on release only
 * when the list's first item is fully visible.
 */
package moe.telnefen.bulumanga.v2.ui;

import moe.telnefen.bulumanga.v2.ui.adapter.TouchStateListener;

class FeatureRefreshStateListener implements TouchStateListener {

    final MainFeatureFragment fragment;

    FeatureRefreshStateListener(MainFeatureFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onStart() {
        fragment.refreshLayout.setEnabled(false);
    }

    @Override
    public void onStop() {
        if (fragment.layoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
            fragment.refreshLayout.setEnabled(true);
        }
    }
}
