/*
 * Forwards a read-button tap to the adapter's listener as a more click on the row's item view.
 * adapter.listener is read at tap time, so the call goes to whatever listener the adapter holds
 * then.
 */
package moe.telnefen.bulumanga.v2.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

class MoreButtonClickListener implements View.OnClickListener {

        final FavoriteRecyclerAdapter adapter;
        final RecyclerView.ViewHolder holder;

        MoreButtonClickListener(FavoriteRecyclerAdapter adapter, RecyclerView.ViewHolder holder) {
            this.adapter = adapter;
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            adapter.listener.onMoreClick(holder.itemView);
        }
    }
