/*
 * Handles the update reply for one polling pass. For each push message it finds the matching
 * favorite among those the service collected, then sets its latest chapter id, chapter text and
 * read state, and saves the changed favorites. It also posts the messages on the EventBus and,
 * unless the service flag is set, may show a notification. Every callback clears
 * PollingService.polling.
 */
package moe.telnefen.bulumanga.v2.util;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import moe.telnefen.bulumanga.v2.Prefs;
import moe.telnefen.bulumanga.v2.db.DbHelper;
import moe.telnefen.bulumanga.v2.db.bean.Favorite;
import moe.telnefen.bulumanga.v2.db.bean.PushMessage;
import moe.telnefen.bulumanga.v2.push.PushMessageBatch;
import moe.telnefen.bulumanga.v2.net.ContextCallback;

import de.greenrobot.dao.async.AsyncOperation;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

class UpdateCallback extends ContextCallback<List<PushMessage>> {
    final SourceUpdateCallback sourceCallback;
    final AsyncOperation response;

    UpdateCallback(SourceUpdateCallback sourceCallback, Context context, AsyncOperation response) {
        super(context);
        this.sourceCallback = sourceCallback;
        this.response = response;
    }

    @Override
    public void onSuccess(List<PushMessage> messages) {
        super.onSuccess(messages);
        List<Favorite> saveList = new ArrayList<>();
        if (messages.size() > 0) {
            // The batch carries the service flag and is posted before the favorites are updated
            // and saved.
            EventBus.getDefault().post(new PushMessageBatch(messages, sourceCallback.parent.service.flag));
            List<Favorite> favorites = sourceCallback.parent.service.favorites;
            for (PushMessage message : messages) {
                // indexOf uses Favorite.equals, so a match depends on how Favorite compares an
                // instance built from the message id. Messages with no match are skipped.
                int index = favorites.indexOf(new Favorite(message.getId()));
                if (index != -1) {
                    Favorite favorite = favorites.get(index);
                    favorite.setLatestChapterId(message.getChapterId());
                    // With the flag set, which happens when a favorite lacked a latest chapter id,
                    // updates are stored as read; otherwise they are stored as unread.
                    if (sourceCallback.parent.service.flag) {
                        favorite.setIsRead(true);
                    } else {
                        favorite.setIsRead(false);
                    }
                    // The displayed chapter text is built from the message title and volume by
                    // AppUtils.formatVolChapter.
                    favorite.setLatestChapter(AppUtils.formatVolChapter(message.getTitle(), message.getVol()));

                    saveList.add(favorite);
                }

            }

            DbHelper.getInstance().saveFavorites(saveList);
            // A notification is shown only when the flag is clear and the "notification_open"
            // preference is on; that preference counts as on when unset.
            if (!sourceCallback.parent.service.flag && Prefs.getBoolean("notification_open", true)) {
                UpdateNotifier.showUpdateNotification(sourceCallback.parent.service.getApplicationContext(), messages);
            }
        }
        // Cleared on success whether or not messages arrived, and also on error and on an
        // unsuccessful response below.
        PollingService.polling = false;
    }

    @Override
    public void onError(Call call, Throwable throwable) {
        super.onError(call, throwable);
        throwable.printStackTrace();
        PollingService.polling = false;
    }

    @Override
    public void onFinish() {
        // An unsuccessful HTTP response reaches neither onSuccess nor onError, only this.
        PollingService.polling = false;
    }
}
