/*
 * A second greenDAO listener for DetailActivity that also passes each finished operation straight
 * to onHistoryLoaded, so both listeners end in the same handling.
 */
package moe.telnefen.bulumanga.v2.ui;

import de.greenrobot.dao.async.AsyncOperationListener;
import de.greenrobot.dao.async.AsyncOperation;

class DetailRetryHandler implements AsyncOperationListener {

    /**
     * Activity whose onHistoryLoaded receives every result.
     */
    final DetailActivity activity;

    DetailRetryHandler(DetailActivity activity) {
        this.activity = activity;
    }

    @Override // AsyncOperationListener
    public void onAsyncOperationCompleted(AsyncOperation result) {
        // Forwards every result to onHistoryLoaded, the same as DetailResultHandler.
        this.activity.onHistoryLoaded(result);
    }
}
