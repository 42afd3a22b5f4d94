package moe.telnefen.bulumanga.v2.ui;

import a.a.a.a.b_2;
import a.a.a.a.f;

import moe.telnefen.bulumanga.v2.db.bean.Favorite;

/**
 * Stores the favorite from result.b() when result.h() is true. A failed cast is ignored silently.
 */
class FavoriteCallback implements f {
    final ReaderActivity activity;

    FavoriteCallback(ReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(b_2 result) {
        if (result.h()) {
            try {
                this.activity.favorite = (Favorite) result.b();
            } catch (Exception e) {

            }
        }

    }
}
