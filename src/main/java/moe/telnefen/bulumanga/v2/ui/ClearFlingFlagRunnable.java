/*
 * Resets the activity's flinging flag, so the next confirmed single tap is no longer swallowed as
 * a fling.
 */
package moe.telnefen.bulumanga.v2.ui;

class ClearFlingFlagRunnable implements Runnable {
    final ReaderActivity activity;

    ClearFlingFlagRunnable(ReaderActivity activity) {
        this.activity = activity;
    }

    public void run() {
        this.activity.flinging = false;
    }
}
