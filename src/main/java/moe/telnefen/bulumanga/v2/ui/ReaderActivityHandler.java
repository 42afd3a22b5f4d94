/*
 * A Handler created with the no-argument constructor, so it delivers messages on the Looper of the
 * thread that builds it. Handling a message can reset ReaderActivity's panel state.
 */
package moe.telnefen.bulumanga.v2.ui;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Holds the activity weakly so delayed messages still in the queue do not keep it alive.
 */
class ReaderActivityHandler extends Handler {
    public WeakReference<ReaderActivity> activityRef;

    public ReaderActivityHandler(ReaderActivity activity) {
        this.activityRef = new WeakReference(activity);
    }

    public void handleMessage(Message message) {
        super.handleMessage(message);
        // The reference is null once the activity has been collected; the message is then dropped.
        ReaderActivity activity = this.activityRef.get();
        // Message 0 hides the reader panels
        if (message.what == 0 && activity != null) {
            // The field is written before applyPanelState, so the stored state always matches what
            // is shown.
            activity.panelState = 0;
            activity.applyPanelState(activity.panelState);
        }

    }
}
