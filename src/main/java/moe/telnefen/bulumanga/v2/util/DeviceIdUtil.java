/*
 * Reads ANDROID_ID from the secure settings on every call, with no caching; the value can change
 * after a factory reset.
 */
package moe.telnefen.bulumanga.v2.util;

import android.content.Context;
import android.provider.Settings;

public class DeviceIdUtil {

    /**
     * The device's ANDROID_ID, which needs no permission.
     */
    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
