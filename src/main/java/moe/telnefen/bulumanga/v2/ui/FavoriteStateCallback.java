package moe.telnefen.bulumanga.v2.ui;

import android.view.MenuItem;

import moe.telnefen.bulumanga.R;
import moe.telnefen.bulumanga.v2.db.bean.Favorite;

class FavoriteStateCallback implements a.a.a.a.f {

    final DetailActivity activity;
    final MenuItem item;

    FavoriteStateCallback(DetailActivity activity, MenuItem menuItem) {
        this.activity = activity;
        this.item = menuItem;
    }

    @Override // a.a.a.a.f
    public void a(a.a.a.a.b_2 result) {
        boolean succeed = result.h();
        try {
            // Runs only when result.h() is true. favorited is set to true here but never reset. A
            // failed cast is swallowed and leaves the icon as it was.
            if (succeed) {
                this.activity.favorite = (Favorite) result.b();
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
