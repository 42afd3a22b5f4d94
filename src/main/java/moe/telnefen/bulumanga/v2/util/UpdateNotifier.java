/*
 * Builds and posts a custom-layout notification for a list of push messages. The last message
 * supplies the cover, the text for a single update, and the extras of the read and download
 * actions; each action opens its screen above MainActivity and DetailActivity in a synthetic back
 * stack. The first message's id goes into the view intent on the notification body. Covers load
 * asynchronously through Glide into NotificationTarget objects, which repost the notification once
 * a bitmap arrives. The expanded layout is added from Jelly Bean on, and id 0 is used throughout,
 * so each call replaces the previous notification.
 */
package moe.telnefen.bulumanga.v2.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.view.View;
import android.widget.RemoteViews;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.request.target.NotificationTarget;

import java.text.DateFormat;
import java.util.Date;
import java.util.List;

import moe.telnefen.bulumanga.v2.R;
import moe.telnefen.bulumanga.v2.AppInfo;
import moe.telnefen.bulumanga.v2.db.bean.Chapter;
import moe.telnefen.bulumanga.v2.db.bean.PushMessage;
import moe.telnefen.bulumanga.v2.image.ImageUrl;
import moe.telnefen.bulumanga.v2.ui.DetailActivity;
import moe.telnefen.bulumanga.v2.ui.DetailDownloadActivity;
import moe.telnefen.bulumanga.v2.ui.MainActivity;
import moe.telnefen.bulumanga.v2.ui.ReaderActivity;

public class UpdateNotifier {
    public static void showUpdateNotification(Context ctx, List<PushMessage> pushList) {
        // Nothing is posted for a null or empty list, which also protects the get(0) and size()-1
        // lookups below.
        if (pushList == null || pushList.size() == 0) {
            return;
        }
        // The app's launcher intent, marked with a "notify" extra; it becomes the content intent
        // only when several updates are shown.
        Intent launchLaunchPendingIntent = ctx.getPackageManager().getLaunchIntentForPackage(AppInfo.PACKAGE_NAME);
        launchLaunchPendingIntent.setAction("android.intent.action.MAIN");
        launchLaunchPendingIntent.putExtra("notify", true);
        // CLEAR_TOP together with SINGLE_TOP delivers the intent to an existing instance of the
        // launcher activity through onNewIntent instead of creating a new one.
        launchLaunchPendingIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(ctx, 0,
                launchLaunchPendingIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationManager manager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        // Deep-link URI carrying the first message's id; when there is one message, that is also
        // the id the other intents use.
        Uri uri = Uri.parse("comicreader://app.comic-reader.example/app/detail?detailId=" + pushList.get(0).getId());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // Default action for a tap on the body of a single update; it is replaced by pendingIntent
        // when several updates are shown.
        PendingIntent pi = PendingIntent.getActivity(ctx, 0, intent, 0);
        RemoteViews contentView = new RemoteViews(ctx.getPackageName(), R.layout.notification_push);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(ctx)
                .setContent(contentView)
                .setAutoCancel(true)
                .setContentIntent(pi);
        // Lollipop and later use a different small-icon drawable from older releases.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            mBuilder.setSmallIcon(R.drawable.ic_notify_v11);
        } else {
            mBuilder.setSmallIcon(R.drawable.ic_notify_v21);
        }
        mBuilder.setTicker(ctx.getResources().getString(R.string.notify_update_ticker));
        contentView.setTextViewText(R.id.tv_title, ctx.getResources().getString(R.string.notify_update_title));
        Intent downloadIntent = new Intent(ctx, DetailDownloadActivity.class);
        // The download and read targets use the last message in the list.
        downloadIntent.putExtra("mangaId", pushList.get(pushList.size() - 1).getId());
        downloadIntent.putExtra("source", pushList.get(pushList.size() - 1).getSource());
        downloadIntent.putExtra("latestChapterId", pushList.get(pushList.size() - 1).getChapterId());
        downloadIntent.putExtra("cancelnotification", true);
        Intent detailIntent = new Intent(ctx, DetailActivity.class);
        detailIntent.putExtra("mangaId", pushList.get(pushList.size() - 1).getId());
        Intent launcherIntent = new Intent(ctx, MainActivity.class);
        // ReaderActivity receives a Chapter built from only the last message's chapter id and
        // manga id.
        Chapter chapter = new Chapter();
        chapter.setChapterId(pushList.get(pushList.size() - 1).getChapterId());
        chapter.setMangaId(pushList.get(pushList.size() - 1).getId());
        Intent readerIntent = new Intent(ctx, ReaderActivity.class);
        readerIntent.putExtra("source", pushList.get(pushList.size() - 1).getSource());
        readerIntent.putExtra("chapter", chapter);
        readerIntent.putExtra("cancelnotification", true);
        // Tapping read recreates MainActivity, then DetailActivity for the manga, then
        // ReaderActivity, so back navigation returns through the detail page to the main screen.
        TaskStackBuilder readerStackBuilder = TaskStackBuilder.create(ctx);
        readerStackBuilder.addParentStack(MainActivity.class);
        readerStackBuilder.addParentStack(DetailActivity.class);
        readerStackBuilder.addNextIntent(launcherIntent);
        readerStackBuilder.addNextIntent(detailIntent);
        readerStackBuilder.addNextIntent(readerIntent);
        PendingIntent readrPendingIntent = readerStackBuilder
                .getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
        contentView.setOnClickPendingIntent(R.id.rl_read, readrPendingIntent);
        // Same stack as the read action, but ending in DetailDownloadActivity.
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(ctx);
        stackBuilder.addParentStack(MainActivity.class);
        stackBuilder.addParentStack(DetailActivity.class);
        stackBuilder.addNextIntent(launcherIntent);
        stackBuilder.addNextIntent(detailIntent);
        stackBuilder.addNextIntent(downloadIntent);
        PendingIntent resultPendingIntent = stackBuilder
                .getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
        contentView.setOnClickPendingIntent(R.id.rl_download,
                resultPendingIntent);
        // One message shows "New update for", its manga name and its formatted volume and chapter.
        // Three messages show "3 new updates for favorite manga", and the body then opens the app
        // instead of the deep link.
        if (pushList.size() == 1) {
            contentView.setTextViewText(R.id.tv_content, "New update for " + pushList.get(pushList.size() - 1).getMangaName() + " "
                    + AppUtils.formatVolChapter(pushList.get(pushList.size() - 1).getTitle(), pushList.get(pushList.size() - 1).getVol()));
        } else {
            mBuilder.setContentIntent(pendingIntent);
            contentView.setTextViewText(R.id.tv_content, pushList.size() + " new updates for favorite manga");
        }
        // Short local time format, for example "14:05" or "2:05 PM" depending on locale.
        contentView.setTextViewText(R.id.tv_time, DateFormat.getTimeInstance(DateFormat.SHORT).format(new Date()));
        // The notification is built before the Glide loads start because each NotificationTarget
        // needs it to repost when its bitmap arrives.
        Notification notification = mBuilder.build();
        // The id 0 here must match the id passed to manager.notify below; otherwise the cover
        // update would post to a different notification.
        NotificationTarget notificationTarget = new NotificationTarget(ctx, contentView, R.id.image, notification, 0);
        // The cover is cropped from the top to 64 by 64 dp, then rounded with a 2 dp radius. The
        // launcher icon shows while loading, and SmallCoverListener sets it again if the load
        // fails.
        Glide.with(ctx).load(new ImageUrl(pushList.get(pushList.size() - 1).getCoverPictureLink())).asBitmap()
                .transform(new Transformation[]{new CropTransformation(ctx, DensityUtils.dpToPx(ctx, 64.0F), DensityUtils.dpToPx(ctx, 64.0F), CropType.TOP),
                        new RoundedTransformation(ctx, DensityUtils.dpToPx(ctx, 2.0F), DensityUtils.dpToPx(ctx, 2.0F))})
                .placeholder(R.mipmap.ic_launcher).listener(new SmallCoverListener(contentView)).into(notificationTarget);


        // Expanded views exist from Jelly Bean on; older releases show only the collapsed layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            RemoteViews bigContentView = new RemoteViews(ctx.getPackageName(), R.layout.notification_push_big);
            bigContentView.setTextViewText(R.id.tv_title, ctx.getResources().getString(R.string.notify_update_title));
            bigContentView.setTextViewText(R.id.tv_time, DateFormat.getTimeInstance(DateFormat.SHORT).format(new Date()));
            NotificationTarget bNotificationTarget = new NotificationTarget(ctx, bigContentView, R.id.image, notification, 0);
            Glide.with(ctx).load(new ImageUrl(pushList.get(pushList.size() - 1).getCoverPictureLink())).asBitmap()
                    .transform(new Transformation[]{new CropTransformation(ctx, DensityUtils.dpToPx(ctx, 64.0F), DensityUtils.dpToPx(ctx, 64.0F), CropType.TOP),
                            new RoundedTransformation(ctx, DensityUtils.dpToPx(ctx, 2.0F), DensityUtils.dpToPx(ctx, 2.0F))}).placeholder(R.mipmap.ic_launcher).listener(new BigCoverListener(bigContentView)).into(bNotificationTarget);
            // Set directly on the built Notification. bNotificationTarget refers to that same
            // object, so a later cover update reposts it with this expanded view attached.
            notification.bigContentView = bigContentView;
            if (pushList.size() == 1) {
                // The action row is visible only for a single update and uses the same read and
                // download intents as the collapsed layout. With several updates it is hidden and
                // the body opens the app.
                bigContentView.setViewVisibility(R.id.ll_action, View.VISIBLE);
                bigContentView.setOnClickPendingIntent(R.id.rl_download,
                        resultPendingIntent);
                bigContentView.setOnClickPendingIntent(R.id.rl_read, readrPendingIntent);
                bigContentView.setTextViewText(R.id.tv_content, "New update for " + pushList.get(pushList.size() - 1).getMangaName() + " "
                        + AppUtils.formatVolChapter(pushList.get(pushList.size() - 1).getTitle(), pushList.get(pushList.size() - 1).getVol()));
            } else {
                bigContentView.setViewVisibility(R.id.ll_action, View.GONE);
                mBuilder.setContentIntent(pendingIntent);
                bigContentView.setTextViewText(R.id.tv_content, pushList.size() + " new updates for favorite manga");
            }
        }
        // Id 0 replaces any earlier update notification still showing.
        manager.notify(0, notification);
    }
}
