/*
 * Stores the loaded history on DownloadedDetailActivity. When the history names a non-empty
 * source, it re-applies the activity's current chapters through updateChapters.
 */
package moe.telnefen.bulumanga.v2.ui;

import moe.telnefen.bulumanga.v2.db.bean.History;

class HistoryLoadCallback implements de.greenrobot.dao.async.AsyncOperationListener {

    final DownloadedDetailActivity activity;

    HistoryLoadCallback(DownloadedDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAsyncOperationCompleted(de.greenrobot.dao.async.AsyncOperation result) {
        if (result.isCompletedSucessfully()) {
            // History is overwritten even with null, so a successful query with no record clears
            // the previous value; a failed query leaves it as it was.
            activity.history = (History) result.getResult();
            if (activity.history != null) {
                // 如果有阅读记录读取当前章节并刷新
                String sourceKey = activity.history.getSource();
                if (sourceKey != null && !sourceKey.isEmpty()) {
                    activity.updateChapters(activity.chapters);
                }
            }
        }
    }
}
