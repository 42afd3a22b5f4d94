/*
 * Application subclass that, at process start, stores itself as a static context, starts
 * AlarmService unless the notification_open preference is false, configures the analytics agent,
 * opens bulu.db with a DAO session, records the main thread's id and a Handler for it, and applies
 * the saved language. Static getters give the rest of the app the context, lazily fetched system
 * services, free space on the storage directory and the main-thread handles; the context, thread
 * id and handler read as null or 0 until onCreate has run.
 */
package moe.telnefen.bulumanga.v2;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.telephony.TelephonyManager;

import java.io.File;
import java.util.Locale;

import moe.telnefen.bulumanga.v2.db.bean.DaoMaster;
import moe.telnefen.bulumanga.v2.db.bean.DaoSession;
import moe.telnefen.bulumanga.v2.db.FavoriteUpgradeHelper;
import moe.telnefen.bulumanga.v2.net.statistics.StatisticsReporter;
import moe.telnefen.bulumanga.v2.util.AlarmService;

public class BuluApplication extends Application {
    private static TelephonyManager telephonyManager;
    private static ConnectivityManager connectivityManager;
    private static Context appContext;
    private static int mainThreadId;
    private static Handler mainHandler;

    private FavoriteUpgradeHelper databaseHelper;
    private SQLiteDatabase database;
    private DaoMaster daoMaster;
    private DaoSession daoSession;

    @Override
    public void onCreate() {
        super.onCreate();
        // Must come first: Prefs and AppInfo both reach the context through getAppContext, and the
        // Prefs call just below needs it.
        appContext = this;
        boolean notification = Prefs.getBoolean("notification_open", true);
        if (notification) {
            startService(new Intent(appContext, AlarmService.class));
        }
        com.umeng.analytics.MobclickAgent.setDebugMode(false);
        com.umeng.analytics.MobclickAgent.openActivityDurationTrack(false);
        com.umeng.analytics.AnalyticsConfig.enableEncrypt(true);
        initDatabase();
        mainThreadId = android.os.Process.myTid();
        // Created on the thread running onCreate, so it posts to that thread's looper, the same
        // thread whose id was just stored.
        mainHandler = new Handler();
        StatisticsReporter.getSharedInstance();
        setLanguage(Prefs.getMoreLanguage());
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static void setLanguage(String lang) {
        // The lang text becomes the locale's language, so "en" gives English; the current
        // configuration is copied, given that locale and pushed into the app's resources, so later
        // lookups through this context use it.
        Locale locale = new Locale(lang);
        Configuration configuration = new Configuration(getAppContext().getResources().getConfiguration());
        configuration.locale = locale;

        getAppContext().getResources().updateConfiguration(configuration, getAppContext().getResources().getDisplayMetrics());
    }

    public static ConnectivityManager getConnectivityManager() {
        // Fetched on first call and reused after; calling before onCreate fails because appContext
        // is still null.
        if (connectivityManager == null) {
            connectivityManager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        }
        return connectivityManager;
    }

    public static TelephonyManager getTelephonyManager() {
        if (telephonyManager == null) {
            telephonyManager = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
        }
        return telephonyManager;
    }

    public static long getFreeSpace() {
        // Free bytes on the partition holding the user's chosen storage path, or the first located
        // storage directory when none is saved; File.getFreeSpace gives 0 if that path does not
        // exist.
        File file = new File(Prefs.getStorageDirectory());
        return file.getFreeSpace();
    }

    /**
     * Initializes the database and the DAO session.
     */
    private void initDatabase() {
        databaseHelper = new FavoriteUpgradeHelper(this, "bulu.db", null);
        // Opened writable once here, and the single DaoSession created below works on this
        // connection for the life of the process.
        database = databaseHelper.getWritableDatabase();
        daoMaster = new DaoMaster(database);
        daoSession = daoMaster.newSession();
    }

    public DaoSession getDaoSession() {
        // Clears the session's cached entities before each handout, so callers get rows read
        // afresh from the database rather than objects kept from earlier queries.
        daoSession.clear();
        return daoSession;
    }

    public static int getMainThreadId() {
        return mainThreadId;
    }

    public static Handler getMainHandler() {
        return mainHandler;
    }

}
