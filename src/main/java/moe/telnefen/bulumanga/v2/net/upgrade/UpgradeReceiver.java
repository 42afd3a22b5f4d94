/*
 * Listens for the local broadcasts BroadcastUpgradeNotifier sends and turns each one into a single
 * UpgradeListener call. register must come before events can arrive and unregister stops delivery;
 * onReceive reads the listener from the field that register sets.
 */
package moe.telnefen.bulumanga.v2.net.upgrade;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import java.util.Set;

public class UpgradeReceiver extends BroadcastReceiver {
    private Context context;
    private UpgradeListener listener;

    public UpgradeReceiver(Context context) {
        this.context = context;
    }

    /**
     * A null listener only clears the field and registers nothing.
     */
    public void register(UpgradeListener listener) {
        this.listener = listener;
        if (listener != null) {
            IntentFilter filter = new IntentFilter("BroadcastUpgradeNotification");
            filter.addCategory("start");
            filter.addCategory("progress");
            // The filter also admits a "fail" category, which BroadcastUpgradeNotifier never
            // sends.
            filter.addCategory("fail");
            filter.addCategory("success");
            LocalBroadcastManager.getInstance(context).registerReceiver(this, filter);
        }
    }

    public void unregister() {
        listener = null;
        LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // An intent carrying no category gives null here and is ignored.
        Set<String> categories = intent.getCategories();
        if (categories != null) {
            String title = intent.getStringExtra("title");
            String content = intent.getStringExtra("content");
            // only the first category is handled
            for (String category : categories) {
                switch (category) {
                    case "start":
                        // A missing size extra reads as 0, and missing title or content as null.
                        long totalSize = intent.getLongExtra("totalSize", 0);
                        listener.onDownloadStart(totalSize, title);
                        break;
                    case "progress":
                        long progress = intent.getLongExtra("totalSize", 0);
                        listener.onDownloadProgress(progress);
                        break;
                    case "fail":
                        listener.onDownloadFailed(title, content);
                        break;
                    case "success":
                        listener.onDownloadComplete(title, content);
                        break;
                }
                break;
            }
        }
    }
}
