/*
 * Finishes DbHelper.updateFavoriteProgress. It takes the Favorite found by the unique lookup and
 * sets its latest chapter id, read flag and latest chapter text. It then writes the row back
 * synchronously on the listener's worker thread. A failed lookup or no matching row leaves the
 * table unchanged.
 */
package moe.telnefen.bulumanga.v2.db;

import de.greenrobot.dao.async.AsyncOperation;
import de.greenrobot.dao.async.AsyncOperationListener;

import moe.telnefen.bulumanga.v2.db.bean.Favorite;

class FavoriteProgressCallback implements AsyncOperationListener {
    final DbHelper helper;
    final int chapterId;
    final boolean isRead;
    final String latestChapter;

    FavoriteProgressCallback(DbHelper helper, int chapterId, boolean isRead, String latestChapter) {
        this.helper = helper;
        this.chapterId = chapterId;
        this.isRead = isRead;
        this.latestChapter = latestChapter;
    }

    @Override
    public void onAsyncOperationCompleted(AsyncOperation result) {
        if (result != null && result.isCompletedSucessfully()) {
            Favorite favorite = (Favorite) result.getResult();
            if (favorite != null) {
                favorite.setLatestChapterId(chapterId);
                favorite.setIsRead(isRead);
                favorite.setLatestChapter(latestChapter);
                helper.getApp().getDaoSession().insertOrReplace(favorite);
            }
        }
    }
}
