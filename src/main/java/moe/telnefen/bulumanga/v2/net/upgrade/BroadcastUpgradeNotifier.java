/*
 * Turns upgrade progress into local broadcasts that UpgradeReceiver picks up in the same process.
 * Each call sends one intent with the action "BroadcastUpgradeNotification" and a single category
 * naming the event, and the receiver switches on that category.
 */
package moe.telnefen.bulumanga.v2.net.upgrade;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

public class BroadcastUpgradeNotifier implements UpgradeNotifier {
    private LocalBroadcastManager broadcaster;

    public BroadcastUpgradeNotifier(Context context) {
        this.broadcaster = LocalBroadcastManager.getInstance(context);
    }

    @Override
    public void showStart(long totalSize, String title) {
        Intent intent = new Intent("BroadcastUpgradeNotification");
        intent.addCategory("start");
        intent.putExtra("totalSize", totalSize);
        intent.putExtra("title", title);
        broadcaster.sendBroadcast(intent);
    }

    @Override
    public void updateProgress(long progress) {
        Intent intent = new Intent("BroadcastUpgradeNotification");
        intent.addCategory("progress");
        // Progress travels under the "totalSize" extra, and UpgradeReceiver reads its progress
        // case from that same key, so renaming it here must be matched there.
        intent.putExtra("totalSize", progress);
        broadcaster.sendBroadcast(intent);
    }

    @Override
    public void showSuccess(String title, String content) {
        Intent intent = new Intent("BroadcastUpgradeNotification");
        intent.addCategory("success");
        intent.putExtra("title", title);
        intent.putExtra("content", content);
        broadcaster.sendBroadcast(intent);
    }

    @Override
    public void dismiss() {
        // no impl
    }
}
