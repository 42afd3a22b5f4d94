/*
 * Span-size rule for the favorites grid: for a given position it returns 3 or 1, based on the
 * fragment's current span count and the adapter's view type.
 */
package moe.telnefen.bulumanga.v2.ui;

import android.support.v7.widget.GridLayoutManager;

class FavoriteSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    final FavoriteListFragment fragment;

    FavoriteSpanSizeLookup(FavoriteListFragment fragment) {
        super();
        this.fragment = fragment;
    }

    // In a three-column grid, items of view type 3 take the whole row.
    @Override
    public int getSpanSize(int position) {
        // Both conditions must hold for a full row; for example, view type 3 in a two-column grid
        // still spans 1.
        int spanSize = 3;
        if(this.fragment.gridLayoutManager.getSpanCount() != 3 || this.fragment.favoriteAdapter.getItemViewType(position) != 3) {
            spanSize = 1;
        }

        return spanSize;
    }
}
