/*
 * Runs on the main thread and hands the listener one of two lists: the raw ordered favourites when
 * Prefs.isFavouriteSort() is true, otherwise the grouped list with headers. The preference is read
 * at delivery time, not at load time.
 */
package moe.telnefen.bulumanga.v2.db;

import java.util.List;

import moe.telnefen.bulumanga.v2.Prefs;

class ListDeliveryRunnable implements Runnable {
    final FavoriteListCallback owner;
    final List favorites;
    final List groupedFavorites;

    ListDeliveryRunnable(FavoriteListCallback owner, List favorites, List groupedFavorites) {
        this.owner = owner;
        this.favorites = favorites;
        this.groupedFavorites = groupedFavorites;
    }

    @Override
    public void run() {
        if (Prefs.isFavouriteSort()) {
            owner.listener.onFavoritesLoaded(favorites);
        } else {
            owner.listener.onFavoritesLoaded(groupedFavorites);
        }
    }
}
