/*
 * Static helpers used across the app: date text, main-thread dispatch, network and package
 * queries, string and screen lookups, APK install, keyword highlighting and analytics events. Most
 * forward to the platform, BuluApplication, Prefs or NetworkUtil with little logic of their own.
 * Each event method builds a map of strings and sends it to the analytics agent, some with a
 * duration as the numeric value. Three entry points share one connection event.
 */
package moe.telnefen.bulumanga.v2.util;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import java.io.Closeable;
import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import moe.telnefen.bulumanga.R;
import moe.telnefen.bulumanga.v2.BuluApplication;
import moe.telnefen.bulumanga.v2.Prefs;

public class AppUtils {
    /**
     * Used by formatDate and parseDate when no pattern is given.
     */
    private static final String DATE_PATTERN = "yyyy-MM-dd HH:mm:ss";

    /**
     * A new SimpleDateFormat is made on each call because that class is not thread-safe; date must
     * not be null.
     */
    public static String formatDate(Date date, String pattern) {
        return new SimpleDateFormat(pattern == null ? DATE_PATTERN : pattern, Locale.getDefault()).format(date);
    }

    /**
     * Returns null when the text does not match the pattern.
     */
    public static Date parseDate(String date, String pattern) {
        // parse reads from the start and ignores trailing text, so only a prefix that does not
        // match gives null.
        try {
            return new SimpleDateFormat(pattern == null ? DATE_PATTERN : pattern, Locale.getDefault()).parse(date);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Closes without throwing; null is ignored.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
                //Ignore
            }
        }
    }

    public static Handler getMainHandler() {
        return BuluApplication.getMainHandler();
    }

    /**
     * Runs the task at once when called on the main thread, otherwise posts it there.
     */
    public static void runOnMainThread(Runnable task) {
        // Compares the calling thread's id with BuluApplication.getMainThreadId(). On the main
        // thread the task therefore runs synchronously and keeps its order with the caller.
        if (android.os.Process.myTid() == BuluApplication.getMainThreadId()) {
            task.run();
        } else {
            // A posted task runs later, after the current main-thread work, in the order it was
            // posted.
            getMainHandler().post(task);
        }
    }

    public static boolean isWifi() {
        return NetworkUtil.isWifiConnected();
    }

    /**
     * The context is not used; NetworkUtil decides on its own.
     */
    public static boolean isNetworkConnected(Context context) {
        return NetworkUtil.isNetworkConnected();
    }

    /**
     * The network type as a name for reports: "wifi", "4G", "3G", "2G", "ethernet" or "unknown".
     */
    public static String getNetworkType() {
        return NetworkUtil.getNetworkTypeName();
    }

    /**
     * The app's versionCode, or 0 if the package cannot be read.
     */
    public static int getVersionCode(Context context) {
        try {
            // Flags 0 fetch only the basic package info, which already includes versionCode.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * Any package name can be checked; a name that is not installed throws NameNotFoundException,
     * which becomes false.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * The title with its volume in front when there is one: vol "Vol.2" and title "Ch.10" give
     * "Vol.2 Ch.10".
     */
    public static String formatVolChapter(String title, String vol) {
        // A null or empty vol leaves the title alone; a null title with vol "Vol.2" gives "Vol.2
        // null".
        return TextUtils.isEmpty(vol) ? title : vol + " " + title;
    }

    /**
     * The same lookup as getStringRes.
     */
    public static String getString(Context context, int resId) {
        return context.getString(resId);
    }

    public static String getStringRes(Context context, int resId) {
        return context.getString(resId);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static void cancelNotification(Context context, int id) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancels only a notification that was posted with this id and no tag.
        notificationManager.cancel(id);
    }

    /**
     * Opens the system installer for the APK. With forResult the result comes back to the
     * activity's onActivityResult under requestCode.
     */
    public static void installApk(Activity activity, String path, boolean forResult, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // This MIME type is the one the package installer handles.
        intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
        // Without forResult, the activity gets no callback when the installer closes.
        if (forResult) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivity(intent);
        }
    }

    /**
     * The screen the reader was last opened from, as recorded by BaseActivity.
     */
    public static String getReaderEntrance() {
        // An empty string when nothing has been recorded.
        return Prefs.getString("reader_activity_entrance", "");
    }

    /**
     * Colours every occurrence of keyword in text. Null for null text; an empty keyword colours
     * nothing.
     */
    public static SpannableString highlightKeyword(String keyword, String text, boolean ignoreCase) {
        if (text == null) {
            return null;
        }
        SpannableString spannable = new SpannableString(text);
        if (TextUtils.isEmpty(keyword)) {
            return spannable;
        }
        // Matching runs on the lowercased copies, and the spans are set on the original text at
        // the same indexes.
        String source = ignoreCase ? text.toLowerCase(Locale.getDefault()) : text;
        String target = ignoreCase ? keyword.toLowerCase(Locale.getDefault()) : keyword;
        // Matches are found left to right and never overlap, because each search resumes after the
        // previous match: keyword "aa" marks 0-2 and 2-4 in "aaaa", but only 0-2 in "aaa".
        int start = source.indexOf(target);
        while (start >= 0) {
            // Each match needs its own span object, because setting one span instance a second
            // time only moves it.
            spannable.setSpan(highlightSpan(), start, start + target.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            start = source.indexOf(target, start + target.length());
        }
        return spannable;
    }

    /**
     * Colours the whole text when it equals highlight.
     */
    public static SpannableString highlightExact(String highlight, String text, boolean ignoreCase) {
        // A null highlight never matches, so the text comes back uncoloured.
        SpannableString spannable = new SpannableString(text);
        if (ignoreCase ? text.equalsIgnoreCase(highlight) : text.equals(highlight)) {
            spannable.setSpan(highlightSpan(), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }

    /**
     * Makes a new span on every call, coloured with colorPrimary read through the app context.
     */
    private static ForegroundColorSpan highlightSpan() {
        return new ForegroundColorSpan(ContextCompat.getColor(BuluApplication.getAppContext(), R.color.colorPrimary));
    }

//    =======================ANALYTICS EVENTS=======================

    /**
     * Event "connection_status", as the network callbacks send it: the failure reason (the
     * throwable's class name, else code, "null" for none), the request type and the network,
     * with the duration in ms as value.
     */
    public static void saveConnectionStatusToUmeng(Context context, Throwable throwable, String code, int duration, String type) {
        Map<String, String> map = new HashMap<>();
        // A SocketTimeoutException gives "SocketTimeoutException". With no throwable, code "404"
        // gives "404".
        map.put("reason_connectionfail", throwable != null ? throwable.getClass().getSimpleName() : String.valueOf(code));
        map.put("connection_type", type);
        map.put("network_status", NetworkUtil.getNetworkTypeName());
        // duration goes as the event's numeric value, separate from the map of strings.
        com.umeng.analytics.MobclickAgent.onEventValue(context, "connection_status", map, duration);
    }

    /**
     * Sends the same connection_status event as saveConnectionStatusToUmeng.
     */
    public static void reportConnectionError(Context context, Throwable throwable, String code, int duration, String type) {
        saveConnectionStatusToUmeng(context, throwable, code, duration, type);
    }

    public static void saveIndexLoadingToUmeng(Context context, Throwable throwable, String code, int duration, String type) {
        // Also sends connection_status, so index loads and other requests differ only by type.
        saveConnectionStatusToUmeng(context, throwable, code, duration, type);
    }

    /**
     * Event "page_loading": why a reader page failed to load and on which network, with the
     * loading time in ms as value.
     */
    public static void saveMangaPageLoadingToUmeng(Context context, String reason, String network, int duration) {
        Map<String, String> map = new HashMap<>();
        map.put("reason_pagefail", reason);
        map.put("network_status", network);
        com.umeng.analytics.MobclickAgent.onEventValue(context, "page_loading", map, duration);
    }

    /**
     * Event "page_missing": which page of which chapter failed and why.
     */
    public static void saveMangaPageMissingToUmeng(Context context, String chapterId, String source, String reason, String page, int mangaId) {
        // mangaId is stored as decimal text because every map value is a string.
        Map<String, String> map = new HashMap<>();
        map.put("manga_id", String.valueOf(mangaId));
        map.put("source", source);
        map.put("chapter_id", chapterId);
        map.put("page", page);
        map.put("reason_pagefail", reason);
        // Sent without a value, so only the map is recorded.
        com.umeng.analytics.MobclickAgent.onEvent(context, "page_missing", map);
    }

    /**
     * Event "manga_reading": one count per manga opened in the reader.
     */
    public static void saveMangaReadingTimesToUmeng(Context context, String source, int mangaId) {
        Map<String, String> map = new HashMap<>();
        map.put("manga_id", String.valueOf(mangaId));
        map.put("source", source);
        com.umeng.analytics.MobclickAgent.onEvent(context, "manga_reading", map);
    }

    /**
     * Event "reader_status", sent when the reader closes, with the reading time in ms as value.
     */
    public static void saveReaderStatusToUmeng(Context context, String entrance, int duration, String readMode, String direction, String network) {
        Map<String, String> map = new HashMap<>();
        // Every argument goes in as given; a null value stays null in the HashMap.
        map.put("entrance", entrance);
        map.put("reading_mode", readMode);
        map.put("direction", direction);
        map.put("network_status", network);
        com.umeng.analytics.MobclickAgent.onEventValue(context, "reader_status", map, duration);
    }
}
