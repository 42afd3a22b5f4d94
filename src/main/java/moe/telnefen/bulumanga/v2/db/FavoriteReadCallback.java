/*
 * Finishes DbHelper.updateFavoriteRead by setting the read flag on the looked-up Favorite and
 * saving it with a synchronous insert-or-replace. Nothing happens when the lookup fails or finds
 * no row.
 */
package moe.telnefen.bulumanga.v2.db;

import de.greenrobot.dao.async.AsyncOperation;
import de.greenrobot.dao.async.AsyncOperationListener;

import moe.telnefen.bulumanga.v2.db.bean.Favorite;

class FavoriteReadCallback implements AsyncOperationListener {
    final DbHelper helper;
    final boolean isRead;

    FavoriteReadCallback(DbHelper helper, boolean isRead) {
        this.helper = helper;
        this.isRead = isRead;
    }

    @Override
    public void onAsyncOperationCompleted(AsyncOperation result) {
        if (result != null && result.isCompletedSucessfully()) {
            Favorite favorite = (Favorite) result.getResult();
            if (favorite != null) {
                favorite.setIsRead(isRead);
                helper.getApp().getDaoSession().insertOrReplace(favorite);
            }
        }
    }
}
