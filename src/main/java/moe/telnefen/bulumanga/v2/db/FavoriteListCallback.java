/*
 * Receives the favourites loaded by DbHelper.loadFavorites on the async worker thread and groups
 * them there with groupFavorites. It then posts both the raw and grouped lists to the main thread
 * through ListDeliveryRunnable. A failed query or a null listener delivers nothing.
 */
package moe.telnefen.bulumanga.v2.db;

import de.greenrobot.dao.async.AsyncOperation;
import de.greenrobot.dao.async.AsyncOperationListener;

import java.util.List;

import moe.telnefen.bulumanga.v2.db.bean.Favorite;
import moe.telnefen.bulumanga.v2.util.AppUtils;

class FavoriteListCallback implements AsyncOperationListener {
    final DbHelper helper;
    final FavoriteListListener listener;

    FavoriteListCallback(DbHelper helper, FavoriteListListener listener) {
        this.helper = helper;
        this.listener = listener;
    }

    @Override
    public void onAsyncOperationCompleted(AsyncOperation result) {
        if (result.isCompletedSucessfully()) {
            List<Favorite> list = (List<Favorite>) result.getResult(); //raw data
            List<Favorite> groupedList = helper.groupFavorites(list);
            if (this.listener != null) {
                AppUtils.getMainHandler().post(new ListDeliveryRunnable(this, list, groupedList));
            }
        }
    }
}
