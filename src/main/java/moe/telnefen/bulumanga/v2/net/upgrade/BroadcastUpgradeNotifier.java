package moe.telnefen.bulumanga.v2.net.upgrade;

import android.content.Context;
import android.content.Intent;
import android.support.v4.c.p;

public class BroadcastUpgradeNotifier implements UpgradeNotifier {
    private p broadcaster;

    public BroadcastUpgradeNotifier(Context context) {
        this.broadcaster = p.a(context);
    }

    @Override
    public void showStart(long totalSize, String title) {
        Intent intent = new Intent("BroadcastUpgradeNotification");
        intent.addCategory("start");
        intent.putExtra("totalSize", totalSize);
        intent.putExtra("title", title);
        broadcaster.a(intent);
    }

    @Override
    public void updateProgress(long progress) {
        Intent intent = new Intent("BroadcastUpgradeNotification");
        intent.addCategory("progress");
        intent.putExtra("totalSize", progress);
        broadcaster.a(intent);
    }

    @Override
    public void showSuccess(String title, String content) {
        Intent intent = new Intent("BroadcastUpgradeNotification");
        intent.addCategory("success");
        intent.putExtra("title", title);
        intent.putExtra("content", content);
        broadcaster.a(intent);
    }

    @Override
    public void dismiss() {
        // no impl
    }
}
