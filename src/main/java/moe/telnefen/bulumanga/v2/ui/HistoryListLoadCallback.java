/*
 * Receives the result of DbHelper's asynchronous history load. A non-empty result replaces the
 * contents of HistoryActivity's histories list, and the activity then shows that list.
 */
package moe.telnefen.bulumanga.v2.ui;

import java.util.List;

class HistoryListLoadCallback implements de.greenrobot.dao.async.AsyncOperationListener {
    /**
     * A strong reference, so the activity stays reachable until the load completes.
     */
    final HistoryActivity activity;

    HistoryListLoadCallback(HistoryActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onAsyncOperationCompleted(de.greenrobot.dao.async.AsyncOperation operation) {
        if(operation.isCompletedSucessfully()) {
            try {
                List histories = (List) operation.getResult();
                // A null or empty result, or any exception, keeps the histories already shown.
                if(histories != null && !histories.isEmpty()) {
                    // clear followed by addAll replaces the contents in place, so anything else
                    // holding the same list sees the new rows.
                    this.activity.histories.clear();
                    this.activity.histories.addAll(histories);
                    this.activity.displayHistories(this.activity.histories);
                }
            }
            catch(Exception e) {
            }
        }
    }
}
