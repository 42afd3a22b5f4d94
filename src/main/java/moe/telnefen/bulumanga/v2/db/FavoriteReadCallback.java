package moe.telnefen.bulumanga.v2.db;

import moe.telnefen.bulumanga.v2.db.bean.Favorite;

/**
 * Sets the captured read flag on the Favorite found by updateFavoriteRead. A null result or row is
 * ignored.
 */
class FavoriteReadCallback implements a.a.a.a.f {
    final DbHelper helper;
    final boolean isRead;

    FavoriteReadCallback(DbHelper helper, boolean isRead) {
        this.helper = helper;
        this.isRead = isRead;
    }

    @Override
    public void a(a.a.a.a.b_2 result) {
        if (result != null && result.h()) {
            Favorite favorite = (Favorite) result.b();
            if (favorite != null) {
                favorite.setIsRead(isRead);
                helper.getApp().getDaoSession().insertOrReplace(favorite);
            }
        }
    }
}
