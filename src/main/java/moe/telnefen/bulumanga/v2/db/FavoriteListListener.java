/*
 * Callback that receives the loaded favourites, either raw or grouped with header entries.
 */
package moe.telnefen.bulumanga.v2.db;

import java.util.List;

import moe.telnefen.bulumanga.v2.db.bean.Favorite;

public interface FavoriteListListener {
    void onFavoritesLoaded(List<Favorite> favoritesList);
}
