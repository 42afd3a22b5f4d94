/*
 * Hides the activity's tips view, matching the tvReadingModeTips case of ReaderAnimatorListener.
 */
package moe.telnefen.bulumanga.v2.ui;

import android.view.View;

class HideReadingTipsRunnable implements Runnable {
    final ReaderActivity activity;

    HideReadingTipsRunnable(ReaderActivity activity) {
        this.activity = activity;
    }

    public void run() {
        this.activity.tipsView.setVisibility(View.GONE);
    }
}
