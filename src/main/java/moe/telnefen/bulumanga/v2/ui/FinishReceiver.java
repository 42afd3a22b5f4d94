/*
 * Broadcast receiver that finishes the BaseActivity it was built with on any broadcast it gets,
 * ignoring the intent's contents.
 */
package moe.telnefen.bulumanga.v2.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class FinishReceiver extends BroadcastReceiver {
    final BaseActivity activity;

    FinishReceiver(BaseActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        this.activity.finish();
    }
}
