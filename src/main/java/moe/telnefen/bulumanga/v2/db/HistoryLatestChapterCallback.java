/*
 * Used by DbHelper.updateFavoriteProgress to copy the new latest chapter text onto the loaded
 * History row. It runs on the main thread and queues the write on a new async session instead of
 * writing inline. No row means no write.
 */
package moe.telnefen.bulumanga.v2.db;

import de.greenrobot.dao.async.AsyncOperation;
import de.greenrobot.dao.async.AsyncOperationListener;

import moe.telnefen.bulumanga.v2.db.bean.History;

class HistoryLatestChapterCallback implements AsyncOperationListener {
    final DbHelper helper;
    final String latestChapter;

    HistoryLatestChapterCallback(DbHelper helper, String latestChapter) {
        this.helper = helper;
        this.latestChapter = latestChapter;
    }

    @Override
    public void onAsyncOperationCompleted(AsyncOperation result) {
        if (result != null && result.isCompletedSucessfully()) {
            History history = (History) result.getResult();
            if (history != null) {
                history.setLatestChapter(latestChapter);
                helper.getApp().getDaoSession().startAsyncSession().insertOrReplace(history);
            }
        }
    }
}
