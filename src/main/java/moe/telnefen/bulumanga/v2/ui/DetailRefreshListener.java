/*
 * Handles a pull-to-refresh on the detail screen by re-sending the manga request and scheduling
 * the spinner to stop.
 */
package moe.telnefen.bulumanga.v2.ui;

class DetailRefreshListener implements android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener {

    final DetailActivity activity;

    DetailRefreshListener(DetailActivity activity) {
        this.activity = activity;
    }

    @Override // android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener
    public void onRefresh() {
        if (this.activity.mangaId > -1 && this.activity.mangaCall != null && this.activity.mangaCallback != null) {
            // clone() is needed because a Retrofit Call can be enqueued only once.
            this.activity.mangaCall.clone().enqueue(this.activity.mangaCallback);
        }
        // The spinner stops after 1500 ms, whether or not a request was sent or has finished.
        DetailActivity.uiHandler.postDelayed(new StopRefreshRunnable(this), 1500);
    }
}
