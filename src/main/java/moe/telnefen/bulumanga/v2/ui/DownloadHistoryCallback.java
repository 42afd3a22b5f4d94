package moe.telnefen.bulumanga.v2.ui;

import de.greenrobot.dao.async.AsyncOperationListener;
import de.greenrobot.dao.async.AsyncOperation;

import moe.telnefen.bulumanga.v2.db.bean.History;

class DownloadHistoryCallback implements AsyncOperationListener {
    final DetailDownloadActivity activity;

    DownloadHistoryCallback(DetailDownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAsyncOperationCompleted(AsyncOperation result) {
        // Only a successful result with a non-null History reaches the grid (the activity's
        // adapter). A failed cast is swallowed.
        if (result.isCompletedSucessfully()) {
            try {
                this.activity.history = (History) result.getResult();
                if (this.activity.history != null) {
                    this.activity.adapter.setHistory(this.activity.history);
                }
            } catch (Exception e) {
            }
        }
    }
}
