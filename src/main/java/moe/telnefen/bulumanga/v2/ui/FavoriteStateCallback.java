package moe.telnefen.bulumanga.v2.ui;

import de.greenrobot.dao.async.AsyncOperationListener;
import de.greenrobot.dao.async.AsyncOperation;

import android.view.MenuItem;

import moe.telnefen.bulumanga.R;
import moe.telnefen.bulumanga.v2.db.bean.Favorite;

class FavoriteStateCallback implements AsyncOperationListener {

    final DetailActivity activity;
    final MenuItem item;

    FavoriteStateCallback(DetailActivity activity, MenuItem menuItem) {
        this.activity = activity;
        this.item = menuItem;
    }

    @Override // AsyncOperationListener
    public void onAsyncOperationCompleted(AsyncOperation result) {
        boolean succeed = result.isCompletedSucessfully();
        try {
            // Runs only when the result completed successfully. favorited is set to true here but
            // never reset. A failed cast is swallowed and leaves the icon as it was.
            if (succeed) {
                this.activity.favorite = (Favorite) result.getResult();
                if (this.activity.favorite != null) {
                    this.activity.favorited = true;
                    this.item.setIcon(R.drawable.ic_favorited);
                } else {
                    this.item.setIcon(R.drawable.ic_favorite);
                }
            }
        } catch (Exception e) {
        }
    }
}
