/*
 * Hides the activity's progress text and empties it, as the tvProgress animation end in
 * ReaderAnimatorListener does.
 */
package moe.telnefen.bulumanga.v2.ui;

import android.view.View;

class HideProgressRunnable implements Runnable {
    final ReaderActivity activity;

    HideProgressRunnable(ReaderActivity activity) {
        this.activity = activity;
    }

    public void run() {
        this.activity.progressView.setVisibility(View.GONE);
        this.activity.progressView.setText("");
    }
}
