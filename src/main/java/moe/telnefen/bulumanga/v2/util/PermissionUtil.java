package moe.telnefen.bulumanga.v2.util;

import android.app.Activity;
import android.content.pm.PackageManager;

public class PermissionUtil {
    /**
     * Requests the permission when it has not been granted yet.
     */
    public static void requestPermission(Activity activity, String permission,
                                         int requestCode) {
        // Asks only when the permission is not already granted. requestCode comes back with the
        // result.
        if (android.support.v4.c.a_2.a(activity, permission) != PackageManager.PERMISSION_GRANTED) {
            android.support.v4.b.a_2.a(activity,
                    new String[]{permission},
                    requestCode);
        }
    }
}
