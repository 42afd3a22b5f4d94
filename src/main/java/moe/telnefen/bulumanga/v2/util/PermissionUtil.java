/*
 * Requests one runtime permission through the support library's compat calls, but only when the
 * activity does not already hold it.
 */
package moe.telnefen.bulumanga.v2.util;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class PermissionUtil {
    /**
     * Requests the permission when it has not been granted yet.
     */
    public static void requestPermission(Activity activity, String permission,
                                         int requestCode) {
        // When the permission is already granted nothing is requested, so the activity's
        // onRequestPermissionsResult is not called for this requestCode.
        if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity,
                    new String[]{permission},
                    requestCode);
        }
    }
}
