/*
 * Builds locale and screen strings from the default locale and the AppInfo screen fields.
 * getScreenInfo reads those fields at call time, so it reflects whatever they hold then.
 */
package moe.telnefen.bulumanga.v2.util;

import java.util.Locale;

import moe.telnefen.bulumanga.v2.AppInfo;

public class LocaleUtil {

    /**
     * The device language, e.g. "en". It is not changed by the language chosen in the app, which
     * only changes the resources' configuration.
     */
    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * Screen width, height and density dpi, e.g. "1080x1920_480".
     */
    public static String getScreenInfo() {
        return AppInfo.SCREEN_WIDTH + "x" + AppInfo.SCREEN_HEIGHT + "_" + AppInfo.DENSITY_DPI;
    }
}
