/*
 * A start-once service that sets a repeating elapsed-realtime alarm for PollingService and then
 * stops itself, so it holds no state between starts.
 */
package moe.telnefen.bulumanga.v2.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.SystemClock;

import moe.telnefen.bulumanga.v2.AppInfo;

/**
 * Schedules the favorite update check: PollingService is started at once and then every hour.
 * Started by BuluApplication while the "notification_open" preference is on.
 */
public class AlarmService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        PendingIntent pollIntent = PendingIntent.getService(this, 0, new Intent(this, PollingService.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // The same PendingIntent replaces the alarm set at an earlier start.
        alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime(),
                AppInfo.ONE_HOUR_MILLIS, pollIntent);
        // The alarm outlives the service, so the service stops as soon as the alarm is set. It is
        // not sticky, because a restart with no intent would only set the same alarm again.
        stopSelf();
        return START_NOT_STICKY;
    }
}
