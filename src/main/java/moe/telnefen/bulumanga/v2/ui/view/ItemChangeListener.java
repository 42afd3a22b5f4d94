package moe.telnefen.bulumanga.v2.ui.view;

/**
 * Called when the current page item changes
 */
public interface ItemChangeListener {

    /**
     * pageItem is the item of the pager's current entry.
     */
    void onItemChanged(Object pageItem);

}
