/*
 * Receives the history record for DownloadedDetailActivity's manga and picks which downloaded
 * source to show. It uses the history's source when that is among the activity's sourceKeys,
 * otherwise the last key in that list. The result is stored in activity.history before the choice,
 * and nothing loads when the query fails or sourceKeys is empty.
 */
package moe.telnefen.bulumanga.v2.ui;

import de.greenrobot.dao.async.AsyncOperationListener;
import de.greenrobot.dao.async.AsyncOperation;

import moe.telnefen.bulumanga.v2.db.bean.History;

class DownloadedChaptersCallback implements AsyncOperationListener {

    final DownloadedDetailActivity activity;

    DownloadedChaptersCallback(DownloadedDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAsyncOperationCompleted(AsyncOperation result) {
        if (result.isCompletedSucessfully()) {
            activity.history = (History) result.getResult();
            if (activity.history != null) {
                String sourceKey = activity.history.getSource();
                // Example: with sourceKeys [a, b, c] and history source b, b is loaded; with
                // history source d, null or empty, c is loaded.
                if (sourceKey != null && !sourceKey.isEmpty() &&
                        activity.sourceKeys.indexOf(sourceKey) != -1) {
                    activity.loadSourceChapters(activity.mangaId, sourceKey);
                } else {
                    int size = activity.sourceKeys.size();
                    if (size > 0) {
                        String otherKey = activity.sourceKeys.get(size - 1);
                        activity.loadSourceChapters(activity.mangaId, otherKey);
                    }
                }
            } else {
                // 没有阅读记录时使用最后一个来源
                int size = activity.sourceKeys.size();
                if (size > 0) {
                    String otherKey = activity.sourceKeys.get(size - 1);
                    activity.loadSourceChapters(activity.mangaId, otherKey);
                }
            }
        }
    }
}
