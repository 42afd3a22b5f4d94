/*
 * Receives favorites loaded by DbHelper and hands them to an EditableTabFragment held through a
 * WeakReference, so a pending load does not keep a discarded fragment alive.
 */
package moe.telnefen.bulumanga.v2.ui;

import java.lang.ref.WeakReference;
import java.util.List;

import moe.telnefen.bulumanga.v2.db.FavoriteListListener;
import moe.telnefen.bulumanga.v2.db.bean.Favorite;

final class FavoriteLoadCallback implements FavoriteListListener {

    private WeakReference<EditableTabFragment> favoriteFragment;

    public FavoriteLoadCallback(EditableTabFragment fragment) {
        favoriteFragment = new WeakReference<>(fragment);
    }

    @Override
    public void onFavoritesLoaded(List<Favorite> favorites) {
        if (favoriteFragment.get() != null) {
            // A null or empty result is dropped and the previous list stays shown. Otherwise the
            // fragment's own list is refilled in place and passed to updateFavorites.
            if (favorites != null && favorites.size() > 0) {
                favoriteFragment.get().favorites.clear();
                favoriteFragment.get().favorites.addAll(favorites);
                favoriteFragment.get().updateFavorites(favoriteFragment.get().favorites);
            }
        }
    }
}
