/*
 * Turns each received broadcast intent into a battery level through the activity's batteryPercent
 * and passes that level to updateBattery.
 */
package moe.telnefen.bulumanga.v2.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ReaderBroadcastReceiver extends BroadcastReceiver {
    final ReaderActivity activity;

    ReaderBroadcastReceiver(ReaderActivity activity) {
        super();
        this.activity = activity;
    }

    public void onReceive(Context context, Intent intent) {
        int level = this.activity.batteryPercent(intent);
        this.activity.updateBattery(level);
    }
}
