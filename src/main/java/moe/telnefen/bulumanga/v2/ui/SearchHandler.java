package moe.telnefen.bulumanga.v2.ui;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Handler that, on message 0, reloads hints for the activity's current keyword, but only while the
 * SearchActivity is alive and in mode 1. The weak reference keeps queued messages from holding the
 * activity.
 */
class SearchHandler extends Handler {
    private WeakReference<SearchActivity> activityRef = null;
    public SearchHandler(SearchActivity activity) {
        activityRef = new WeakReference<>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 0 && activityRef != null) {
            SearchActivity activity = activityRef.get();
            if (activity == null || activity.mode != 1) {
                return;
            }

            activity.loadHints(activity.keyword);
        }
    }
}
