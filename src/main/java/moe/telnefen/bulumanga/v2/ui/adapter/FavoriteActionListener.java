/*
 * Callback from the favorites list for taps on an item, checks and unchecks in edit mode, and taps
 * on the more control.
 */
package moe.telnefen.bulumanga.v2.ui.adapter;

import android.view.View;

import moe.telnefen.bulumanga.v2.db.bean.Favorite;

public interface FavoriteActionListener {
    void onItemClick(View v);

    void onFavoriteChecked(Favorite m);

    void onFavoriteUnchecked(Favorite m);

    void onMoreClick(View v);
}
