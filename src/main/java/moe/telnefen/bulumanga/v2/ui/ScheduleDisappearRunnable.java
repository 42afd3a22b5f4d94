/*
 * Sends an empty message with what 0 to the activity's uiHandler, delivered after 5000 ms.
 */
package moe.telnefen.bulumanga.v2.ui;

class ScheduleDisappearRunnable implements Runnable {
    final ReaderActivity activity;

    ScheduleDisappearRunnable(ReaderActivity activity) {
        this.activity = activity;
    }

    public void run() {
        this.activity.uiHandler.sendEmptyMessageDelayed(0, 5000L);
    }
}
