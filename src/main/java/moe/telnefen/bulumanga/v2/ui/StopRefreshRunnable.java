/*
 * Posted by DetailRefreshListener to stop the detail screen's refresh spinner after a delay.
 */
package moe.telnefen.bulumanga.v2.ui;

class StopRefreshRunnable implements Runnable {

    final DetailRefreshListener refreshHolder;

    StopRefreshRunnable(DetailRefreshListener refreshHolder) {
        this.refreshHolder = refreshHolder;
    }

    @Override // java.lang.Runnable
    public void run() {
        // A null refresh layout is skipped, so the delayed run does nothing.
        if (this.refreshHolder.activity.refreshLayout != null) {
            this.refreshHolder.activity.refreshLayout.setRefreshing(false);
        }
    }
}
