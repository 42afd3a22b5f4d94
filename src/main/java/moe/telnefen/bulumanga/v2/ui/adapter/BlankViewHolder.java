/*
 * Holds the header row of the search result list, which is either an empty view or a language tip,
 * plus its adapter.
 */
package moe.telnefen.bulumanga.v2.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

class BlankViewHolder extends RecyclerView.ViewHolder {
    final SearchDetailAdapter adapter;

    public BlankViewHolder(SearchDetailAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
    }
}
