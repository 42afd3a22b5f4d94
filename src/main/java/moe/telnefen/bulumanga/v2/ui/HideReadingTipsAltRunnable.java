/*
 * Hides the activity's tips view, doing the same as HideReadingTipsRunnable and the
 * tvReadingModeTips animation end.
 */
package moe.telnefen.bulumanga.v2.ui;

import android.view.View;

class HideReadingTipsAltRunnable implements Runnable {
    final ReaderActivity activity;

    HideReadingTipsAltRunnable(ReaderActivity activity) {
        this.activity = activity;
    }

    public void run() {
        this.activity.tipsView.setVisibility(View.GONE);
    }
}
