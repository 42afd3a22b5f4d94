/*
 * Relays a finished greenDAO async operation from the detail screen to
 * DetailActivity.onHistoryLoaded, which handles the result.
 */
package moe.telnefen.bulumanga.v2.ui;

import de.greenrobot.dao.async.AsyncOperationListener;
import de.greenrobot.dao.async.AsyncOperation;

class DetailResultHandler implements AsyncOperationListener {

    /**
     * Activity that receives each completed operation.
     */
    final DetailActivity activity;

    DetailResultHandler(DetailActivity activity) {
        this.activity = activity;
    }

    @Override // AsyncOperationListener
    public void onAsyncOperationCompleted(AsyncOperation result) {
        // Forwards every result unchanged to onHistoryLoaded on the activity.
        this.activity.onHistoryLoaded(result);
    }
}
