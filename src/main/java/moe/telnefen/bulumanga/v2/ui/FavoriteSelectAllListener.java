/*
 * Brings the favorites and the selection in line with the select-all checkbox. Each favorite's
 * isChecked flag follows the checkbox and the selection list is rebuilt. After that the fragment
 * recomputes the selection, redraws the list and updates the delete button.
 */
package moe.telnefen.bulumanga.v2.ui;

import android.view.View;

import moe.telnefen.bulumanga.v2.db.bean.Favorite;

/**
 * Copies the checkbox state onto every favorite. When checked, selectedFavorites ends up holding
 * every favorite of the list except the header rows.
 */
class FavoriteSelectAllListener implements View.OnClickListener {
    final FavoriteListFragment fragment;

    FavoriteSelectAllListener(FavoriteListFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if(this.fragment.cbSelect.isChecked()) {
            // Clearing first stops a repeated select-all from adding duplicates to
            // selectedFavorites.
            this.fragment.selectedFavorites.clear();
            for(Favorite favorite : this.fragment.favorites) {
                favorite.isChecked = true;
                // Header rows still get isChecked set, but this path keeps them out of the list
                // that deletion reads.
                if(!favorite.isHeader()) this.fragment.selectedFavorites.add(favorite);
            }
        }
        else {
            this.fragment.selectedFavorites.clear();
            for(Favorite favorite : this.fragment.favorites) {
                favorite.isChecked = false;
            }
        }

        this.fragment.updateSelectedFavorites();
        if(this.fragment.favoriteAdapter != null) {
            this.fragment.favoriteAdapter.notifyDataSetChanged();
        }

        this.fragment.updateDeleteButton();
    }
}
