package moe.telnefen.bulumanga.v2.ui;

import android.view.View;

import moe.telnefen.bulumanga.v2.db.bean.Favorite;

/**
 * Copies the checkbox state onto every favorite. When checked, selectedFavorites ends up holding
 * exactly the full list.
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
            this.fragment.selectedFavorites.clear();
            for(Favorite favorite : this.fragment.favorites) {
                favorite.isChecked = true;
                this.fragment.selectedFavorites.add(favorite);
            }
        }
        else {
            this.fragment.selectedFavorites.clear();
            for(Favorite favorite : this.fragment.favorites) {
                favorite.isChecked = false;
            }
        }

        this.fragment.updateSelectionViews();
        // The adapter may not exist yet. The selection and count are updated regardless.
        if(this.fragment.adapter != null) {
            this.fragment.adapter.notifyDataSetChanged();
        }

        this.fragment.updateSelectedCount();
    }
}
