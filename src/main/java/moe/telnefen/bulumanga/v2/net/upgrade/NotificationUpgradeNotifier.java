/*
 * Shows upgrade download progress in one system notification built from a custom RemoteViews
 * layout. showStart must run first, because it stores the total size and creates the views,
 * builder and notification manager and records the start time. The other methods reuse those
 * fields to redraw the same notification id.
 */
package moe.telnefen.bulumanga.v2.net.upgrade;

import android.app.NotificationManager;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import java.util.Date;

import moe.telnefen.bulumanga.R;
import moe.telnefen.bulumanga.v2.util.AppUtils;

public class NotificationUpgradeNotifier implements UpgradeNotifier {
    private NotificationManager notificationManager;
    private RemoteViews remoteViews;
    private Context context;
    private int notificationId;
    private NotificationCompat.Builder builder;
    private long totalSize;
    private long startTime;

    public NotificationUpgradeNotifier(Context context,
            int notificationId) {
        this.context = context;
        this.notificationId = notificationId;
    }

    @Override
    public void showStart(long totalSize, String title) {
        // updateProgress divides by this value, so it must be nonzero.
        this.totalSize = totalSize;
        remoteViews = new RemoteViews(context.getPackageName(), R.layout.upgrade_notification);
        remoteViews.setImageViewBitmap(R.id.icon, BitmapFactory
                .decodeResource(context.getResources(), R.mipmap.ic_launcher));
        remoteViews.setTextViewText(R.id.progress_percent, context.getString(R.string.progress_percent, 0, (double) 0));
        remoteViews.setTextViewText(R.id.title, title);
        remoteViews.setTextViewText(R.id.time, AppUtils.formatDate(new Date(), "a HH:mm"));
        // The progress bar takes int values, so sizes above Integer.MAX_VALUE bytes do not fit
        // after the cast.
        remoteViews.setProgressBar(R.id.pb, (int) totalSize, 0, false);

        notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        builder = new NotificationCompat.Builder(context)
                .setContent(remoteViews)
                .setTicker(title)
                .setOngoing(true)
                .setAutoCancel(true);

        // Picks the small icon drawable by platform version, with a separate one from Lollipop
        // onward.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            builder.setSmallIcon(R.drawable.ic_notify_v11);
        } else {
            builder.setSmallIcon(R.drawable.ic_notify_v21);
        }

        notificationManager.notify(notificationId, builder.build());

        startTime = System.currentTimeMillis();
    }

    @Override
    public void updateProgress(long progress) {

        // With 512000 of 1024000 bytes after 4 seconds, percent is 50 and speed is 512 / 4 = 128
        // thousand bytes per second.
        long percent = progress * 100 / totalSize;
        float speed = (float) ((progress / 1000d) / ((System.currentTimeMillis() - startTime) / 1000d));

        remoteViews.setProgressBar(R.id.pb, (int) totalSize, (int) progress, false);
        remoteViews.setTextViewText(R.id.progress_percent, context.getString(R.string.progress_percent,
                percent, speed));
        builder.setContent(remoteViews);
        notificationManager.notify(notificationId, builder.build());
    }

    @Override
    public void showSuccess(String title, String content) {
        // Only the ticker and content text change; the custom progress view and the ongoing flag
        // stay as showStart set them.
        builder.setTicker(title);
        builder.setContentText(title);
        notificationManager.notify(notificationId, builder.build());
    }

    @Override
    public void dismiss() {
        // Removes the notification with this id; it relies on showStart having set
        // notificationManager.
        notificationManager.cancel(notificationId);
    }
}
