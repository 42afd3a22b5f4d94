/*
 * Deletes the selected favorites from the database and from the in-memory list, then empties the
 * selection, updates the delete button, redraws the list and unchecks select-all. On API 16 or
 * later it finally simulates a click on the ll_favourite_edit view.
 */
package moe.telnefen.bulumanga.v2.ui;

import android.os.Build;
import android.view.View;

import moe.telnefen.bulumanga.v2.R;
import moe.telnefen.bulumanga.v2.db.DbHelper;

class FavoriteDeleteClickListener implements View.OnClickListener {
    final FavoriteListFragment fragment;

    FavoriteDeleteClickListener(FavoriteListFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        DbHelper.getInstance().removeFavorites(this.fragment.selectedFavorites);
        this.fragment.favorites.removeAll(this.fragment.selectedFavorites);
        this.fragment.selectedFavorites.clear();
        this.fragment.updateDeleteButton();
        this.fragment.favoriteAdapter.notifyDataSetChanged();
        this.fragment.cbSelect.setChecked(false);
        // View.callOnClick exists only from API 16; any exception from the lookup or the click is
        // swallowed.
        if(Build.VERSION.SDK_INT >= 16) {
            try {
                this.fragment.getActivity().findViewById(R.id.ll_favourite_edit).callOnClick();
            }
            catch(Exception e) {
            }
        }
    }
}
