/*
 * Reacts to a letter picked from a side index. It shows the letter in the toast view and scrolls
 * the favorites list so that the first item for that letter sits at the top. The up-arrow and "#"
 * entries fall back to the first and last item.
 */
package moe.telnefen.bulumanga.v2.ui;

import android.support.v7.widget.LinearLayoutManager;

import moe.telnefen.bulumanga.v2.ui.view.StringCallback;

class FavoriteLetterListener implements StringCallback {
    final FavoriteListFragment fragment;

    FavoriteLetterListener(FavoriteListFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onStringResult(String letter) {
        this.fragment.tvToast.setText(letter);
        // With no adapter, position stays 0, so the list scrolls to the top whatever letter was
        // picked.
        int position = 0;
        if(this.fragment.favoriteAdapter != null) {
            position = this.fragment.favoriteAdapter.getPositionForLetter(letter.charAt(0));
        }

        // -1 means the adapter has no item for the letter; in that case the up arrow jumps to the
        // first item and "#" to the last.
        if(position != -1) {
            ((LinearLayoutManager)this.fragment.recyclerList.getLayoutManager()).scrollToPositionWithOffset(position, 0);
        }
        else if(letter.contains("\u2191")) {
            ((LinearLayoutManager)this.fragment.recyclerList.getLayoutManager()).scrollToPositionWithOffset(0, 0);
        }
        else if(letter.contains("#")) {
            ((LinearLayoutManager)this.fragment.recyclerList.getLayoutManager()).scrollToPositionWithOffset(this.fragment.favorites.size() - 1, 0);
        }
    }
}
