/*
 * Holds constants read once, when the class first loads, from the application context, so
 * BuluApplication.onCreate must have stored that context first; ONE_HOUR_MILLIS is 3,600,000 and
 * CACHE_SIZE_BYTES is 67,108,864.
 */
package moe.telnefen.bulumanga.v2;

import android.content.Context;

public class AppInfo {
    private static final Context appContext = BuluApplication.getAppContext();

    public static final String PACKAGE_NAME = BuluApplication.getAppContext().getPackageName();
    public static final int DENSITY_DPI = appContext.getResources().getDisplayMetrics().densityDpi;
    public static final int SCREEN_HEIGHT = appContext.getResources().getDisplayMetrics().heightPixels;
    public static final int SCREEN_WIDTH = appContext.getResources().getDisplayMetrics().widthPixels;
    public static final Integer ONE_HOUR_MILLIS = 60 * 60 * 1000;
    public static final Integer CACHE_SIZE_BYTES = 64 * 1024 * 1024;// 64 Mb
}
