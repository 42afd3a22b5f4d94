/*
 * Checks a remote upgrade config for a newer APK and, when this device qualifies, downloads it,
 * verifies its size and MD5, and announces it through a dialog, a notification or an install
 * screen. Static helpers decide whether to start the service, then send it an intent whose action
 * extra selects a config check (0) or a download (1), and onHandleIntent runs that work on the
 * IntentService worker thread. A check flows through fetchUpgradeConfig, isConfigValid,
 * shouldUpgrade and findApkSavePath, then either downloads in the background or announces
 * readiness. The static UpgradeResult and UpgradeState are shared by callers and by every service
 * instance: the result collects error codes and sizes for reporting, while the state keeps the
 * chosen config and APK path for a later download.
 */
package moe.telnefen.bulumanga.v2.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.RemoteViews;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import moe.telnefen.bulumanga.R;
import moe.telnefen.bulumanga.v2.AppInfo;
import moe.telnefen.bulumanga.v2.Prefs;
import moe.telnefen.bulumanga.v2.net.RetrofitHelper;
import moe.telnefen.bulumanga.v2.net.statistics.ReportSender;
import moe.telnefen.bulumanga.v2.net.upgrade.DownloadError;
import moe.telnefen.bulumanga.v2.net.upgrade.DownloadManager;
import moe.telnefen.bulumanga.v2.net.upgrade.DownloadManagerBuilder;
import moe.telnefen.bulumanga.v2.net.upgrade.DownloadTask;
import moe.telnefen.bulumanga.v2.net.upgrade.UpgradeState;
import moe.telnefen.bulumanga.v2.net.upgrade.UpgradeStorage;
import moe.telnefen.bulumanga.v2.net.upgrade.bean.UpgradeConfigInfo;
import moe.telnefen.bulumanga.v2.net.upgrade.bean.UpgradeConfigList;
import moe.telnefen.bulumanga.v2.net.upgrade.bean.UpgradeResult;
import moe.telnefen.bulumanga.v2.push.UpgradeReadyEvent;
import moe.telnefen.bulumanga.v2.ui.NewUpgradeDialogActivity;
import moe.telnefen.bulumanga.v2.ui.NoUpgradeDialogActivity;
import moe.telnefen.bulumanga.v2.ui.UpgradeInstallActivity;
import moe.telnefen.bulumanga.v2.util.AppUtils;
import moe.telnefen.bulumanga.v2.util.DeviceIdUtil;
import moe.telnefen.bulumanga.v2.util.FileUtil;
import moe.telnefen.bulumanga.v2.util.Md5Util;
import moe.telnefen.bulumanga.v2.util.NetworkUtil;
import moe.telnefen.bulumanga.v2.util.ServiceUtil;
import moe.telnefen.bulumanga.v2.util.StorageLocator;

import retrofit2.Response;

/**
 * Because IntentService queues its intents, a download intent sent while a check is running waits
 * until the check returns.
 */
public class UpgradeService extends IntentService {

    /**
     * Static so UI code can toggle it without a service instance; notifyUpgradeReady and
     * showNoUpgradeDialog read it. It starts false, so no dialog appears until a caller turns it
     * on.
     */
    private static boolean showDialogUi;
    /**
     * Only consulted when showDialogUi is false, which makes the notification the fallback way to
     * announce a ready upgrade.
     */
    private static boolean showNotification = true;
    /**
     * Created lazily by getUpgradePrefs; it holds the selected config and APK path between a check
     * and a later download intent.
     */
    static UpgradeState upgradePrefs;
    /**
     * Process-wide report object. It is cleared at the start of each check and filled step by step
     * before notifyUpgradeResult sends it.
     */
    private static UpgradeResult upgradeResult;

    /**
     * Set by onHandleIntent so that onDestroy can interrupt whatever intent is in progress.
     */
    private Thread workerThread;
    private DownloadManager upgradeClient;

    private int currentVersion;
    /**
     * Starts as the stored config from onCreate and is replaced during a check. shouldUpgrade,
     * downloadApk and the notification all read this field, so it must be set before they run.
     */
    UpgradeConfigInfo upgradeInfo;
    private String deviceId;
    private String appChannel;
    /**
     * Taken from the latest check intent. It decides whether the start delay, the chance roll, the
     * failure toast and the no-upgrade dialog apply.
     */
    private boolean manualCheck;

    public static boolean isServiceRunning(Context context) {
        return ServiceUtil.isServiceRunning(context, UpgradeService.class.getName());
    }

    /**
     * Refuses to start a second check while a service instance is running, and skips entirely when
     * the network type is -1.
     */
    public static void checkUpgrade(final Context context, boolean manual, boolean checkOnly) {
        if (isServiceRunning(context)) {
            return;
        }
        // The stored result is loaded before the network gate, so loading happens even when no
        // check starts.
        UpgradeStorage.loadResult(context, new UpgradeResultListener(context));
        final int networkType = NetworkUtil.getNetworkType();
        if (networkType == -1) return;
        switch (networkType) {
            case ConnectivityManager.TYPE_WIFI:
                startCheckService(context, manual, checkOnly);
                break;
            default:
                // Automatic checks off Wi-Fi run at most once per 24 hours. If the last recorded
                // time was 10 hours ago, toHours gives 10, which is under 24, so the switch breaks
                // without starting the service. A missing time, or one 25 hours old, falls
                // through, records now and starts the check. Manual checks skip this gate and
                // leave the stored time unchanged.
                if (!manual) {
                    Date now = new Date();
                    Date lastTime = Prefs.getLastTime();
                    if (lastTime != null) {
                        long m = now.getTime() - lastTime.getTime();
                        if (TimeUnit.MILLISECONDS.toHours(m) < 24) {
                            break;
                        }
                    }
                    Prefs.setLastTime(now);
                }
                startCheckService(context, manual, checkOnly);
                break;
        }
    }

    /**
     * Action 0 tells onHandleIntent to run a config check; the extras carry the manual and
     * checkOnly flags.
     */
    public static void startCheckService(Context context, boolean manual, boolean checkOnly) {
        Intent intent = new Intent(context, UpgradeService.class);
        intent.putExtra("UpgradeService.action", 0);
        intent.putExtra("checkOnly", checkOnly);
        intent.putExtra("manual", manual);
        context.startService(intent);
    }

    /**
     * Action 1 asks for a download. downloadType becomes the progressType extra for the progress
     * listener, and install decides whether the install screen opens once the file verifies.
     */
    public static void startDownloadService(Context context, int downloadType, boolean install) {
        Intent intent = new Intent(context, UpgradeService.class);
        intent.putExtra("UpgradeService.action", 1);
        intent.putExtra("progressType", downloadType);
        intent.putExtra("autoInstall", install);
        context.startService(intent);
    }

    /**
     * Lazy getter, so callers and onCreate share one instance.
     */
    public static UpgradeState getUpgradePrefs() {
        if (upgradePrefs == null) {
            upgradePrefs = new UpgradeState();
        }
        return upgradePrefs;
    }

    public static UpgradeResult getUpgradeResult() {
        if (upgradeResult == null) {
            upgradeResult = new UpgradeResult();
        }
        return upgradeResult;
    }

    public static void setShowDialogUi(boolean show) {
        showDialogUi = show;
    }

    public static void setShowNotification(boolean show) {
        showNotification = show;
    }

    public UpgradeService() {
        super("UpgradeService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The package name serves as the channel and, together with the device ID, is sent on
        // every config request.
        appChannel = AppInfo.PACKAGE_NAME;
        deviceId = DeviceIdUtil.getDeviceId(this);
        currentVersion = AppUtils.getVersionCode(this);
        upgradeClient = buildUpgradeClient(this);
        // The static objects are re-read through their lazy getters, so a fresh service shares the
        // instances callers already hold; the result is then stamped with this build's version
        // code.
        upgradeResult = getUpgradeResult();
        upgradeResult.setMyVersion(currentVersion);
        upgradePrefs = getUpgradePrefs();
        // Seeds upgradeInfo from stored state, so a download intent that arrives without a prior
        // check in this instance still has a URL, size and MD5.
        upgradeInfo = upgradePrefs.getConfig();
    }

    @Override
    public void onDestroy() {
        // Interrupting the worker wakes it from the pre-check sleep if it is still waiting.
        if (workerThread != null) {
            workerThread.interrupt();
        }
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.cancel(2049);
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Stored on every intent because IntentService handles intents one after another on its
        // own worker thread.
        workerThread = Thread.currentThread();
        // A missing action extra defaults to 0, which runs a check.
        int action = intent.getIntExtra("UpgradeService.action", 0);
        switch (action) {
            case 0: {
                manualCheck = intent.getBooleanExtra("manual", false);
                boolean checkOnly = intent.getBooleanExtra("checkOnly", false);
                // Automatic checks wait five seconds first. An interrupt ends the wait early, and
                // the check still proceeds.
                if (!manualCheck) {
                    try {
                        Thread.sleep(5 * 1000, 0);
                    } catch (InterruptedException ignored) {
                    }
                }
                // Clearing before the network test means an aborted check leaves an empty result
                // rather than the previous check's values.
                upgradeResult.clear();
                if (NetworkUtil.getNetworkType() == -1) return;
                fetchUpgradeConfig(checkOnly);
            }
            break;
            case 1: {
                if (NetworkUtil.getNetworkType() == -1) return;
                // When the extras are absent, the defaults are progress type 2 and no automatic
                // install.
                int pt = intent.getIntExtra("progressType", 2);
                boolean ia = intent.getBooleanExtra("autoInstall", false);
                downloadApk(pt, ia);
            }
            break;
            default:
                break;
        }
    }

    /**
     * Built once per service instance in onCreate. With one thread and serial tasks, downloads on
     * this client run one at a time.
     */
    private DownloadManager buildUpgradeClient(Context context) {
        return new DownloadManagerBuilder(context)
                .setRetryCount(2)//task失败 重新请求次数
                .setResumable(true)//task失败 是否断点续传
                .setStopOnFinish(true)//所有任务结束后, 是否关闭线程池
                .setThreadCount(1)//下载任务线程池大小
                .setStopOnFinish(true)
                .setSerial(true)//是否加入有序任务
                .build();
    }

    /**
     * The failure paths and the out-of-chance path call this with whatever the result holds at
     * that point.
     */
    public void notifyUpgradeResult() {
        ReportSender.getInstance().reportUpgrade(upgradeResult);
    }

    /**
     * Manual checks always return true. Automatic checks roll a per-device number, keep it until
     * the config's chance or version changes, and compare it against the chance.
     */
    private boolean shouldUpgrade() {
        boolean isUpgrade = true;
        if (!manualCheck) {
            boolean doCalc = false;
            int myChance = Prefs.getMyChance();
            int oldChance = Prefs.getConfigChance();
            int oldVersion = Prefs.getLastCheckVersion();
            // Any -1 in the three stored prefs, or a config whose chance or version differs from
            // the stored one, triggers a new roll. The new values are saved, so the same roll is
            // reused on later checks of the same config.
            if (myChance == -1//myChance not calc
                    || oldVersion == -1 || oldChance == -1
                    || oldChance != upgradeInfo.getChance()//upgradeInfo change
                    || oldVersion != upgradeInfo.getVersionNum()) {
                doCalc = true;
                Random random = new Random();
                // nextFloat lies in [0,1), so the product lies in [0,100) and the cast truncates
                // it to 0 through 99; for example, a float of 0.427 gives 42.
                float myProbability = random.nextFloat() * 100;
                myChance = (int) myProbability;
                int mCofingVersion = upgradeInfo.getVersionNum();
                Prefs.setMyChance(myChance);
                Prefs.setLastCheckVersion(mCofingVersion);
                Prefs.setConfigChance(upgradeInfo.getChance());
            }
            //check probability
            upgradeResult.setMyChance(myChance);
            // The chance test runs when the config is forced or its version differs from the
            // skipped version. Otherwise the skipped-version code is recorded and nothing is
            // reported.
            if (upgradeInfo.isForce()//force is true
                    || Prefs.getSkipVersion() != upgradeInfo.getVersionNum()) {
                // With a chance of 30, a roll of 42 is above 30 and fails, while any roll of 30 or
                // lower passes. A chance of 100 therefore lets every roll through, and a chance of
                // 0 lets only a roll of 0 through.
                if (myChance > upgradeInfo.getChance()) {//not in chance
                    upgradeResult.setErrorCode(14001);
                    upgradeResult.setNeedUpgrade(false);
                    // Reports only on the check that made a new roll, so the same failing roll is
                    // not reported again on every later check.
                    if (doCalc) {
                        notifyUpgradeResult();
                    }
                    isUpgrade = false;
                } else {//in  chance
                    upgradeResult.setNeedUpgrade(true);
                }
            } else {//this version was skipped
                upgradeResult.setErrorCode(14008);
                isUpgrade = false;
            }
        }
        return isUpgrade;
    }

    /**
     * Runs the whole check synchronously on the worker thread, and each early return sets an error
     * code first. Order matters here: upgradeInfo is picked before validation and the chance roll
     * read it, and the path is handed to upgradePrefs before downloadApk reads its path from
     * upgradePrefs.
     */
    public void fetchUpgradeConfig(boolean checkOnly) {
        Response<UpgradeConfigList> retrofitConfigResult = null;
        try {
            // execute blocks this worker thread until the response arrives; a network failure
            // lands in the catch and ends in the failure path.
            retrofitConfigResult = RetrofitHelper.getNotifyRetrofit().create(RetrofitHelper.Api.class).
                    getUpgradeConfigList(appChannel, deviceId).execute();
        } catch (IOException e) {
            if (null != retrofitConfigResult) {
                upgradeResult.setErrorCode(retrofitConfigResult.code());
                upgradeResult.setConfigFileGetErrorCode(retrofitConfigResult.code());
            } else {
                upgradeResult.setErrorCode(8000);
            }
            notifyUpgradeResult();
            notifyFailure();
            return;
        }
        if (!retrofitConfigResult.isSuccessful()) {
            upgradeResult.setErrorCode(retrofitConfigResult.code());
            upgradeResult.setConfigFileGetErrorCode(retrofitConfigResult.code());
            notifyUpgradeResult();
            // A 404 is treated as having no config to offer, so a manual check shows the
            // no-upgrade dialog instead of the failure toast.
            if (retrofitConfigResult.code() != 404) {
                notifyFailure();
            } else {
                showNoUpgradeDialog();
            }
            return;
        }
        //configFileSize
        String contentLength = retrofitConfigResult.headers().get("Content-Length");
        long configFileSize = 0;
        // A header of "1234" gives 1234; a missing or empty header leaves the size at 0.
        if (!TextUtils.isEmpty(contentLength)) {
            configFileSize = Integer.parseInt(contentLength);
        }
        upgradeResult.setConfigFileSize(configFileSize);
        UpgradeConfigList upgradeConfigList = retrofitConfigResult.body();
        if (null == upgradeConfigList || null == upgradeConfigList.getUpgradeConfigInfoList()) {
            upgradeResult.setErrorCode(10001);
            notifyUpgradeResult();
            showNoUpgradeDialog();
            return;
        }
        // Picks the entry that matches this build's version code; null means the config has
        // nothing for this build.
        upgradeInfo = upgradeConfigList.find(currentVersion);
        // The previous config version is read before it is overwritten, so the comparison below
        // sees the old value.
        int oldConfigVersion = Prefs.getLastConfigVersion();
        Prefs.setLastConfigVersion(upgradeConfigList.getVersion());
        if (null == upgradeInfo) {
            upgradeResult.setErrorCode(14007);
            upgradeResult.setNeedUpgrade(false);
            // The no-entry case is reported only the first time a config version is seen, so
            // repeated checks against the same config stay silent.
            if (oldConfigVersion == -1 || oldConfigVersion != upgradeConfigList.getVersion()) {//config version change
                notifyUpgradeResult();
            }
            showNoUpgradeDialog();
            return;
        }
        if (!isConfigValid()) {
            upgradeResult.setErrorCode(10001);
            notifyUpgradeResult();
            notifyFailure();
            return;
        }
        upgradeResult.setUpgradeInfo(upgradeConfigList.getVersion(), upgradeInfo);
        // shouldUpgrade records its own error codes and may report, so this branch only shows the
        // dialog.
        if (!shouldUpgrade()) {
            showNoUpgradeDialog();
            return;
        }
        // Fails when no storage dir has room for the APK, or when the first dir with room yields a
        // path outside that dir.
        if (!isApkPathAvailable()) {
            upgradeResult.setErrorCode(14006);
            notifyUpgradeResult();
            notifyFailure();
            return;
        }
        String apkPath = findApkSavePath(FileUtil.getFileName(upgradeInfo.getUrl()));
        // Saves the config and path so that a later download intent, even in a new service
        // instance, can read them back.
        upgradePrefs.setResult(false, upgradeConfigList.getVersion(), upgradeInfo, apkPath);
        upgradeResult.setApkPath(apkPath);
        // A background download starts only when the request is not check-only, Wi-Fi is connected
        // and the config allows it. Otherwise the user is told an upgrade is ready and can start
        // the download later.
        if (!checkOnly && NetworkUtil.isWifiConnected() && !upgradeInfo.isNotBackDownloadInWifi()) {
            downloadApk(0, false);
        } else {
            notifyUpgradeReady();
        }
    }

    /**
     * The URL, the file name derived from it and the MD5 must all be non-null and non-empty.
     */
    private boolean isConfigValid() {
        String apkUrl = upgradeInfo.getUrl();
        String apkFileName = FileUtil.getFileName(apkUrl);
        String apkFileMd5 = upgradeInfo.getMd5();
        return !(apkUrl == null || apkUrl.isEmpty()
                || apkFileName == null || apkFileName.isEmpty()
                || apkFileMd5 == null || apkFileMd5.isEmpty());
    }

    private boolean isApkPathAvailable() {
        return findApkSavePath(FileUtil.getFileName(upgradeInfo.getUrl())) != null;
    }

    /**
     * Reuses an existing file at the saved path if it already matches the MD5. Otherwise it
     * downloads, then requires the exact size from the config and a matching MD5, deleting the
     * file when either check fails.
     */
    private void downloadApk(int progressType, boolean isInstall) {
        String apkSavePath = upgradePrefs.getMessage();
        File fs = new File(apkSavePath);
        if (fs.exists() && !fs.isDirectory() && checkFileMd5(apkSavePath, upgradeInfo.getMd5(), true)) {
            upgradeResult.setApkFileSize(FileUtil.getFileSize(apkSavePath));
            notifyUpgradeReady();
            return;
        }
        // The task's error and path are read as soon as start returns, so the checks below rely on
        // start returning only after the queued task has finished.
        DownloadTask task = new DownloadTask(this, upgradeInfo.getUrl(), apkSavePath);
        task.setListener(new UpgradeProgressListener(this, progressType));
        upgradeClient.enqueue(task);
        upgradeClient.start();
        DownloadError error = task.getError();
        // Download errors are reported with their own code and, unlike the size and MD5 failures
        // below, leave the file in place.
        if (error.hasError()) {
            upgradeResult.setHttpError(error);
            upgradeResult.setApkFileGetErrorCode(error.getErrorCode());
            notifyUpgradeResult();
            return;
        }
        long fileSize = FileUtil.getFileSize(task.getPath());
        upgradeResult.setApkFileSize(fileSize);
        // A file of 10,485,759 bytes against a configured 10,485,760 fails here and is deleted
        // before any MD5 is computed.
        if (fileSize != upgradeInfo.getFileSize()) {
            upgradeResult.setErrorCode(11000);
            FileUtil.delete(task.getPath());
            notifyUpgradeResult();
            return;
        }
        if (!checkFileMd5(task.getPath(), upgradeInfo.getMd5(), true)) {
            upgradeResult.setErrorCode(14005);
            upgradeResult.setApkFileGetErrorCode(14005);
            FileUtil.delete(task.getPath());
            notifyUpgradeResult();
            return;
        }
        // Only a download started with install set opens the installer; background downloads from
        // a check pass false and just announce readiness.
        if (isInstall) {
            UpgradeInstallActivity.start(this, task.getPath());
        } else {
            notifyUpgradeReady();
        }
    }

    /**
     * The dialog takes priority over the notification, and the event is posted either way, so
     * listeners learn of the upgrade even when neither UI shows.
     */
    private void notifyUpgradeReady() {
        if (showDialogUi) {
            NewUpgradeDialogActivity.start(this);
        } else if (showNotification) {
            showUpgradeNotification();
        }
        org.greenrobot.eventbus.EventBus.getDefault().post(new UpgradeReadyEvent());
    }

    /**
     * Shown only for manual checks with dialogs enabled, so automatic checks stay silent when
     * there is nothing to install.
     */
    private void showNoUpgradeDialog() {
        if (showDialogUi && manualCheck) {
            NoUpgradeDialogActivity.start(this);
        }
    }

    /**
     * onHandleIntent runs off the main thread, so the toast task is posted to the main looper;
     * automatic checks never show a toast.
     */
    private void notifyFailure() {
        if (manualCheck) {
            new Handler(getMainLooper()).post(new ShowUpgradeToastTask(this));
        }
    }

    private void showUpgradeNotification() {
        Intent acceptIntent = new Intent(this, NewUpgradeDialogActivity.class);
        acceptIntent.setAction("acitonStartNowFromService");
        // Both PendingIntents use request code 0 with FLAG_UPDATE_CURRENT. The action set on
        // acceptIntent makes the two intents differ, so they stay separate and the button and the
        // notification body each open the activity their own way.
        PendingIntent pendingAcceptIntent = PendingIntent.getActivity(this, 0, acceptIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        Intent contentIntent = new Intent(this, NewUpgradeDialogActivity.class);
        PendingIntent pendingContentIntent = PendingIntent.getActivity(this, 0, contentIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.notification_update);
        remoteViews.setImageViewBitmap(R.id.imageAppIcon, BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));
        remoteViews.setTextViewText(R.id.textTitle, getString(R.string.app_name));
        remoteViews.setTextViewText(R.id.textVersion, getString(R.string.new_version_number, upgradeInfo.getVersionName()));
        remoteViews.setTextViewText(R.id.textDate, AppUtils.formatDate(new Date(), "a HH:mm"));
        remoteViews.setOnClickPendingIntent(R.id.buttonStartNow, pendingAcceptIntent);

        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // API 16 and later use the framework builder so the custom view can also serve as
        // bigContentView; older versions fall back to the support builder.
        if (Build.VERSION.SDK_INT >= 16) {
            Notification.Builder builder = new Notification.Builder(this)
                    .setContent(remoteViews)
                    .setTicker(getString(R.string.new_version_number, upgradeInfo.getVersionName()))
                    .setDefaults(Notification.DEFAULT_VIBRATE)
                    .setAutoCancel(true)
                    .setContentIntent(pendingContentIntent);
            if (Build.VERSION.SDK_INT < 21) {
                builder.setSmallIcon(R.drawable.ic_notify_v11);
            } else {
                builder.setSmallIcon(R.drawable.ic_notify_v21);
            }
            Notification notification = builder.build();
            // Reusing the same RemoteViews as the expanded view keeps the layout, including the
            // start-now button, when the notification is expanded.
            notification.bigContentView = remoteViews;
            // Uses the same ID as showDownloadNotification, so each notification replaces the
            // other.
            manager.notify(2048, notification);
        } else {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                    .setContent(remoteViews)
                    .setTicker(getString(R.string.new_version_number, upgradeInfo.getVersionName()))
                    .setDefaults(Notification.DEFAULT_VIBRATE)
                    .setAutoCancel(true)
                    .setContentIntent(pendingContentIntent);
            if (Build.VERSION.SDK_INT < 21) {
                builder.setSmallIcon(R.drawable.ic_notify_v11);
            } else {
                builder.setSmallIcon(R.drawable.ic_notify_v21);
            }
            manager.notify(2048, builder.build());
        }
    }

    /**
     * Plain-text notification posted under ID 2048; the support builder is used here on every API
     * level.
     */
    private void showDownloadNotification(String contentTitle, String contentText) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setContentTitle(contentTitle)
                .setContentText(contentText)
                .setTicker(contentTitle)
                .setDefaults(Notification.DEFAULT_VIBRATE)
                .setAutoCancel(true);
        if (Build.VERSION.SDK_INT < 21) {
            builder.setSmallIcon(R.drawable.ic_notify_v11);
        } else {
            builder.setSmallIcon(R.drawable.ic_notify_v21);
        }
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        manager.notify(2048, builder.build());
    }

    /**
     * Walks the storage dirs in order and stops at the first one with strictly more free bytes
     * than the APK size. It returns null if the built path escapes that dir, and later dirs are
     * not tried in that case.
     */
    private String findApkSavePath(String fileName) {
        StorageLocator locator = StorageLocator.getInstance();
        for (String dir : locator.getStorageDirs()) {
            if (FileUtil.getFreeSpace(dir) > upgradeInfo.getFileSize()) {
                String path = dir + File.separator + fileName;
                return isInsideDir(dir, path) ? path : null;
            }
        }
        return null;
    }

    private boolean isInsideDir(String dir, String path) {
        try {
            String base = new File(dir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            // Appending a separator stops sibling prefixes from matching. With dir /data/app, a
            // file name of ../app2/x.apk resolves to /data/app2/x.apk, which starts with /data/app
            // but not with /data/app/, so it is rejected. An IOException during canonicalization
            // also counts as outside.
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Every caller passes true, so the config's MD5 is lowercased before it goes to
     * Md5Util.verifyMd5 along with the file path.
     */
    private boolean checkFileMd5(String path, String md5, boolean toLowerCase) {
        return Md5Util.verifyMd5(path, toLowerCase ? md5.toLowerCase() : md5, false);
    }

}
