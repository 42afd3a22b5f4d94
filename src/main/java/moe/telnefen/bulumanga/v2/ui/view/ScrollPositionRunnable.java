/*
 * Runs a deferred page selection on a BuluViewPager and writes whether it changed the page into
 * element 0 of a shared array, so the poster can read the result later.
 */
package moe.telnefen.bulumanga.v2.ui.view;

import moe.telnefen.bulumanga.v2.util.Logger;

class ScrollPositionRunnable implements Runnable {
    final BuluViewPager pager;
    /**
     * A one-element array, so the result outlives this runnable and is visible to whoever shares
     * it.
     */
    final boolean[] updated;
    final int position;

    ScrollPositionRunnable(BuluViewPager pager, boolean[] updated, int position) {
        this.pager = pager;
        this.updated = updated;
        this.position = position;
    }

    @Override
    public void run() {
        updated[0] = pager.setSelectedPage(position);
        Logger.logDebug(BuluViewPager.logTag, "computeScroll---setMPosX()--update: " + updated[0] + ", getScrollX(): " + pager.getScrollX());
        // When setSelectedPage returns false, the listener is told the current item, if there is
        // one.
        if (!updated[0] && pager.pageSelectedListener != null && pager.currentItem != null) {
            pager.pageSelectedListener.onItemChanged(pager.currentItem.item);
        }
    }
}
