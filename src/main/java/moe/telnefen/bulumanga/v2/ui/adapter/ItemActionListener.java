/*
 * Receives the adapter positions of swiped items and of drag moves from ItemTouchCallback.
 */
package moe.telnefen.bulumanga.v2.ui.adapter;

public interface ItemActionListener {
    void onItemSwipe(int position);
    void onItemMove(int fromPosition, int toPosition);
}
