/*
 * Typed wrappers over one SharedPreferences file named after the package, opened lazily from the
 * application context on first use. Each getter supplies its own default when the key is absent,
 * and each setter writes one key. Most named setters use apply, which returns before the write
 * reaches disk, while setFavouriteSort and the generic setInt, setString and setBoolean use
 * commit, which writes synchronously. The upgrade group stores version codes and chances with -1
 * as the unset value, and the last-check time as formatted text.
 */
package moe.telnefen.bulumanga.v2;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.Date;
import java.util.List;

import moe.telnefen.bulumanga.v2.util.StorageLocator;
import moe.telnefen.bulumanga.v2.util.AppUtils;

public class Prefs {
    private static SharedPreferences prefs;
    /**
     * A package a.b gives a.b_preferences, the same name Android uses for default shared
     * preferences, so settings screens backed by the default file read and write these same keys.
     */
    public static final String PREFERENCES_NAME = AppInfo.PACKAGE_NAME + "_preferences";

    public static SharedPreferences getPrefs() {
        // Needs BuluApplication.onCreate to have stored the context; an earlier call fails on the
        // null context.
        if (prefs == null) {
            prefs = BuluApplication.getAppContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        }

        return prefs;
    }

    public static String getMoreStorage() {
        // Null when no storage path has been saved.
        return getPrefs().getString("more_storage", null);
    }

    public static String getStorageDirectory() {
        String storage = getMoreStorage();
        // A null or empty saved value falls back to the first directory StorageLocator reports; if
        // that list is empty, get(0) throws IndexOutOfBoundsException.
        if (TextUtils.isEmpty(storage)) {
            List dirs = StorageLocator.getInstance().getStorageDirs();
            storage = (String) dirs.get(0);
        }
        return storage;
    }

    public static void setMoreStorage(String path) {
        getPrefs().edit().putString("more_storage", path).apply();
    }

    public static String getMoreLanguage() {
        // When nothing is saved, "en" is what BuluApplication.setLanguage receives at startup.
        return getPrefs().getString("more_language", "en");
    }

    public static void setMoreLanguage(String lang) {
        getPrefs().edit().putString("more_language", lang).apply();
    }

    public static boolean isCollectingLog() {
        return getPrefs().getBoolean("download_collect_log", false);
    }

    public static boolean isDownloadWifiOnly() {
        return  getPrefs().getBoolean("download_wifi_only", false);
    }

    /**
     * The value passed as mobile is stored as is, so passing true makes isDownloadWifiOnly return
     * true.
     */
    public static void setDownloadWifiOnly(boolean mobile) {
        getPrefs().edit().putBoolean("download_wifi_only", mobile).apply();
    }

    public static void setDownloadPausedForNet(long id) {
        getPrefs().edit().putLong("download_paused_for_net", id).apply();
    }

    /**
     * id of downloading which paused for network type.
     */
    public static long getDownloadPausedForNet() {
        // Returns -1 when no id has been recorded.
        return getPrefs().getLong("download_paused_for_net", -1L);
    }

    public static boolean isDownloadInBackground() {
        return getPrefs().getBoolean("download_in_background", false);
    }

    public static boolean isReadingFollowBrightness() {
        return getPrefs().getBoolean("reading_follow_brightness", true);
    }

    public static void setReadingFollowBrightness(boolean brightness) {
        getPrefs().edit().putBoolean("reading_follow_brightness", brightness).apply();
    }

    public static void setFavouriteSort(boolean a_z) {
        // commit blocks until the write is done; its success result is ignored here.
        getPrefs().edit().putBoolean("favourite_sort", a_z).commit();
    }

    public static boolean isFavouriteSort() {
        return getPrefs().getBoolean("favourite_sort", true);
    }

    public static void setInt(String key, int value) {
        getPrefs().edit().putInt(key, value).commit();
    }

    public static int getInt(String key, int defaultValue) {
        return getPrefs().getInt(key, defaultValue);
    }

    public static void setString(String key, String value) {
        getPrefs().edit().putString(key, value).commit();
    }

    public static String getString(String key, String defVlaue) {
        return getPrefs().getString(key, defVlaue);
    }

    /**
     * The parameter named defValue is the value written, not a default.
     */
    public static void setBoolean(String key, boolean defValue) {
        getPrefs().edit().putBoolean(key, defValue).commit();
    }

    public static boolean  getBoolean(String key, boolean defaultValue) {
        return getPrefs().getBoolean(key, defaultValue);
    }

//    =======================UPGRADE UTILS START & UPGRADE START=======================

    public static int getMyChance() {
        return getPrefs().getInt("upgrade.myChance", -1);
    }

    public static void setMyChance(int myChance) {
        getPrefs().edit().putInt("upgrade.myChance", myChance).apply();
    }

    public static int getConfigChance() {
        return getPrefs().getInt("upgrade.configChance", -1);
    }

    public static void setConfigChance(int configChance) {
        getPrefs().edit().putInt("upgrade.configChance", configChance).apply();
    }

    public static int getLastCheckVersion() {
        return getPrefs().getInt("upgrade.lastCheckVersion", -1);
    }

    public static void setLastCheckVersion(int code) {
        getPrefs().edit().putInt("upgrade.lastCheckVersion", code).apply();
    }

    public static int getSkipVersion() {
        return getPrefs().getInt("upgrade.skipVersion", -1);
    }

    public static void setSkipVersion(int code) {
        getPrefs().edit().putInt("upgrade.skipVersion", code).apply();
    }

    public static int getLastConfigVersion() {
        return getPrefs().getInt("upgrade.lastConfigVersion", -1);
    }

    public static void setLastConfigVersion(int code) {
        getPrefs().edit().putInt("upgrade.lastConfigVersion", code).apply();
    }

    /**
     * Formatted by AppUtils.formatDate with a null second argument, and getLastTime parses with
     * parseDate and the same null argument, so the two must agree on the text format.
     */
    public static void setLastTime(Date time) {
        getPrefs().edit().putString("upgrade.lastTime", AppUtils.formatDate(time, null)).apply();
    }

    public static Date getLastTime() {
        String time = getPrefs().getString("upgrade.lastTime", null);
        // Null when never set; otherwise whatever AppUtils.parseDate returns for the stored text.
        return time != null ? AppUtils.parseDate(time, null) : null;
    }
//    =======================UPGRADE UTILS END & UPGRADE END=======================
}
