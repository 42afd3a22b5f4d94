/*
 * Forwards a click on an item's button to the MultiTypeMangaAdapter's listener as
 * onItemButtonClick.
 */
package moe.telnefen.bulumanga.v2.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

class ItemButtonClickListener implements View.OnClickListener{
    final RecyclerView.ViewHolder holder;
    final MultiTypeMangaAdapter adapter;

    ItemButtonClickListener(MultiTypeMangaAdapter adapter, RecyclerView.ViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        // The holder's root view is passed, not the clicked button.
        adapter.listener.onItemButtonClick(holder.itemView);
    }
}
