/*
 * Handles a tap on one favorite row. In edit mode it toggles the favorite's checked flag, the row
 * checkbox and, in view mode 3, the checked overlay, reporting each change to the adapter's
 * listener. Outside edit mode it forwards the tap as an item click in view mode 1 or as a more
 * click in view mode 3.
 */
package moe.telnefen.bulumanga.v2.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import moe.telnefen.bulumanga.v2.db.bean.Favorite;

class FavoriteClickListener implements View.OnClickListener {

        final FavoriteRecyclerAdapter adapter;
        final Favorite favorite;
        final FavoriteViewHolder holder;
        /**
         * This is the same object as holder, passed again under its base type.
         */
        final RecyclerView.ViewHolder viewHolder;

        FavoriteClickListener(FavoriteRecyclerAdapter adapter, Favorite favorite, FavoriteViewHolder holder, RecyclerView.ViewHolder viewHolder) {
            this.adapter = adapter;
            this.favorite = favorite;
            this.holder = holder;
            this.viewHolder = viewHolder;
        }

        @Override
        public void onClick(View view) {
            // editMode and viewMode are read at tap time, so a mode change takes effect without
            // rebinding.
            if (adapter.editMode) {
                // The listener is called at a different point in each case: on check after the
                // flag is set, on uncheck before it is cleared.
                if (!favorite.isChecked) {
                    holder.checkBox.setChecked(true);
                    favorite.isChecked = true;
                    adapter.listener.onFavoriteChecked(favorite);
                    if ((adapter.viewMode == 3) && (holder.checkedOverlay != null))
                        holder.checkedOverlay.setVisibility(View.VISIBLE);
                } else {
                    adapter.listener.onFavoriteUnchecked(favorite);
                    favorite.isChecked = false;
                    holder.checkBox.setChecked(false);
                    if ((adapter.viewMode == 3) && (holder.checkedOverlay != null))
                        holder.checkedOverlay.setVisibility(View.GONE);
                }
            } else {
                // In view modes other than 1 and 3, a tap outside edit mode does nothing.
                if (adapter.viewMode == 1) {
                    adapter.listener.onItemClick(holder.itemView);
                } else if (adapter.viewMode == 3) {
                    adapter.listener.onMoreClick(viewHolder.itemView);
                }
            }
        }
    }
