/*
 * Compares a freshly queried history with the one DownloadedDetailActivity holds, and finishes the
 * activity when they differ.
 */
package moe.telnefen.bulumanga.v2.ui;

import moe.telnefen.bulumanga.v2.db.bean.History;

class HistoryRefreshCallback implements de.greenrobot.dao.async.AsyncOperationListener {

    final DownloadedDetailActivity activity;

    HistoryRefreshCallback(DownloadedDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAsyncOperationCompleted(de.greenrobot.dao.async.AsyncOperation result) {
        if (result.isCompletedSucessfully()) {
            History newHistory = (History) result.getResult();
            // A null result is treated as unchanged and keeps the screen open, as does a failed
            // query; otherwise History.equals decides.
            if (newHistory == null || newHistory.equals(activity.history)) {
                // 没有变化
            } else {
                // 发生了变化，关闭当前页面
                activity.finish();
            }
        }
    }
}
