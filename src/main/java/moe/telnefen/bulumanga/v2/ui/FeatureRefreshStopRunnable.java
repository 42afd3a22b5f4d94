/*
 * Stops the fragment's refresh spinner; FeatureRefreshListener posts it 1.5 seconds after each
 * refresh begins.
 */
package moe.telnefen.bulumanga.v2.ui;

class FeatureRefreshStopRunnable implements Runnable {

    final FeatureRefreshListener listener;

    FeatureRefreshStopRunnable(FeatureRefreshListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        if (listener.fragment.refreshLayout != null) {
            listener.fragment.refreshLayout.setRefreshing(false);
        }
    }
}
