/*
 * On pull-to-refresh, re-runs the feature request and schedules the spinner to stop after 1.5
 * seconds.
 */
package moe.telnefen.bulumanga.v2.ui;

class FeatureRefreshListener implements android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener {

    final MainFeatureFragment fragment;

    FeatureRefreshListener(MainFeatureFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        // A Retrofit Call runs only once, so each refresh enqueues a fresh clone.
        fragment.featureCall.clone().enqueue(fragment.featureCallback);
        MainFeatureFragment.uiHandler.postDelayed(new FeatureRefreshStopRunnable(this), 1500L);
    }
}
