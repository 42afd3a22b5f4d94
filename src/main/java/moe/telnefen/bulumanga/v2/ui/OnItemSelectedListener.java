/*
 * Callback interface that reports the position of a picked list item.
 */
package moe.telnefen.bulumanga.v2.ui;

public interface OnItemSelectedListener {
    void onItemSelected(int position);
}
