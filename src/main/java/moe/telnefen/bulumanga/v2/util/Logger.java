/*
 * Logging facade whose saveLog hands messages to LogWriteTask, which writes them to a file on a
 * background thread when log collection is enabled in Prefs.
 */
package moe.telnefen.bulumanga.v2.util;

import android.text.TextUtils;

import moe.telnefen.bulumanga.v2.Prefs;

/**
 * This class provides some logger wrapper methods.
 */
public class Logger {

    public static void logInfo(String tag, String msg) {
    }

    public static void logDebug(String tag, String msg) {
    }

    public static void logError(String tag, String msg, Throwable throwable) {
    }

    public static void logVerbose(String tag, String msg) {
    }

    public static void logException(String tag, Throwable throwable) {
    }

    /**
     * Nothing is written for a null or empty msg, or when collection is off. Each call starts its
     * own thread, so lines from calls made close together may reach the file in any order.
     */
    public static void saveLog(String tag, String msg) {
        Logger.logVerbose("logger", "on save log" + msg);
        if (!TextUtils.isEmpty(msg) && Prefs.isCollectingLog()) {
            new Thread(new LogWriteTask(tag, msg)).start();

        }
    }

}
