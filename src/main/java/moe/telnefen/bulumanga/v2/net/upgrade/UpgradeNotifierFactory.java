/*
 * Picks an UpgradeNotifier implementation by a numeric type.
 */
package moe.telnefen.bulumanga.v2.net.upgrade;

import android.content.Context;

public class UpgradeNotifierFactory {

    /**
     * Type 1 gives broadcasts and type 2 a notification shown under notificationId; any other type
     * returns null, so callers must check.
     */
    public static UpgradeNotifier create(Context context, int type, int notificationId) {
        UpgradeNotifier notifier = null;
        switch (type) {
            case 1: {
                notifier = new BroadcastUpgradeNotifier(context);
                break;
            }
            case 2: {
                notifier = new NotificationUpgradeNotifier(context, notificationId);
                break;
            }
        }
        return notifier;
    }
}
