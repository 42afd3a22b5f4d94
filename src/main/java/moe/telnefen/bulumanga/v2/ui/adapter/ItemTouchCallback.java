/*
 * Sets up drag and swipe for a recycler list and passes the resulting positions to an
 * ItemActionListener. Movement is allowed only while Prefs.isFavouriteSort() is true. Grids can
 * drag in four directions and lists only vertically, and both can swipe toward the start or end.
 * Two separate flags control long-press dragging and swiping; both stay off until their setters
 * are called.
 */
package moe.telnefen.bulumanga.v2.ui.adapter;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import moe.telnefen.bulumanga.v2.Prefs;

public class ItemTouchCallback extends ItemTouchHelper.Callback {

    private ItemActionListener listener;
    /**
     * Both flags default to false, so the helper neither starts drags on long press nor swipes
     * until they are enabled.
     */
    private boolean longPressDragEnabled;
    private boolean swipeEnabled;

    public ItemTouchCallback(ItemActionListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return longPressDragEnabled;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return swipeEnabled;
    }

    public void setLongPressDragEnabled(boolean longPressDragEnabled) {
        this.longPressDragEnabled = longPressDragEnabled;
    }

    public void setSwipeEnabled(boolean swipeEnabled) {
        this.swipeEnabled = swipeEnabled;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int dragFlags, swipeFlags;
        // When the sort preference is off, zero flags are returned, which disables both drag and
        // swipe for every holder.
        if (Prefs.isFavouriteSort()) {
            if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                dragFlags = ItemTouchHelper.LEFT | ItemTouchHelper.UP | ItemTouchHelper.RIGHT | ItemTouchHelper.DOWN;
                swipeFlags = ItemTouchHelper.START | ItemTouchHelper.END;
            } else {
                dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                swipeFlags = ItemTouchHelper.START | ItemTouchHelper.END;
            }
        } else {
            dragFlags = swipeFlags = 0;
        }
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Refuses moves between different view types, such as a header and an item, and moves
        // while the sort preference is off. Returning true lets the helper treat the move as done.
        if (viewHolder.getItemViewType() != target.getItemViewType() || !Prefs.isFavouriteSort()) {
            return false;
        }
        listener.onItemMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // The direction is ignored, so a swipe either way reports through the same callback.
        listener.onItemSwipe(viewHolder.getAdapterPosition());
    }

}
