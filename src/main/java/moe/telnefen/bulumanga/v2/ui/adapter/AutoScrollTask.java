/*
 * Runnable that moves the holder's ViewPager forward one page each time it runs and returns to
 * page 0 once the next index would be 999. For example, on page 998 the next index is 999, so the
 * pager goes back to 0.
 */
package moe.telnefen.bulumanga.v2.ui.adapter;

class AutoScrollTask implements Runnable {
    private ViewPagerHolder holder;

    public AutoScrollTask(ViewPagerHolder holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        int currentItem = holder.pager.getCurrentItem() + 1;
        // Wrap around to the first page
        if (currentItem == 999) {
            currentItem = 0;
        }
        holder.pager.setCurrentItem(currentItem);
    }
}
