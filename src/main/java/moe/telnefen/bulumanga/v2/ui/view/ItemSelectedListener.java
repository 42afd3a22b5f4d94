/*
 * Receives the zero-based position of a chosen list entry.
 */
package moe.telnefen.bulumanga.v2.ui.view;

public interface ItemSelectedListener {
    void onItemSelected(int index);
}
