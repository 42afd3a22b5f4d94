/*
 * A BroadcastReceiver that calls ReaderActivity.updateTime for every broadcast it receives,
 * without checking the intent's action. Which broadcasts arrive depends on how the activity
 * registers it.
 */
package moe.telnefen.bulumanga.v2.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Refreshes the reader's clock on each minute tick.
 */
class TimeTickReceiver extends BroadcastReceiver {
    final ReaderActivity activity;

    TimeTickReceiver(ReaderActivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * For a receiver registered without a Handler, this runs on the main thread.
     */
    public void onReceive(Context context, Intent intent) {
        this.activity.updateTime();
    }
}
