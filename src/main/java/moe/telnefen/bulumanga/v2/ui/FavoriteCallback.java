package moe.telnefen.bulumanga.v2.ui;

import de.greenrobot.dao.async.AsyncOperation;
import de.greenrobot.dao.async.AsyncOperationListener;

import moe.telnefen.bulumanga.v2.db.bean.Favorite;

/**
 * Stores the favorite from result.getResult() when result.isCompletedSucessfully() is true. A failed cast is ignored silently.
 */
class FavoriteCallback implements AsyncOperationListener {
    final ReaderActivity activity;

    FavoriteCallback(ReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAsyncOperationCompleted(AsyncOperation result) {
        if (result.isCompletedSucessfully()) {
            try {
                this.activity.favorite = (Favorite) result.getResult();
            } catch (Exception e) {

            }
        }

    }
}
