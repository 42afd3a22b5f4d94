/*
 * Android service that runs chapter downloads one at a time from a shared DownloadQueue on a small
 * thread pool, and pauses or resumes the running download when connectivity changes. Bound clients
 * reach the package-level methods through DownloadBinder. Progress and completion flow back
 * through downloadListener. startNextDownload launches a task only when none is active. In the
 * shown code a download is set to status 1 when it starts, 2 when stopped without a running task,
 * and 0 when resumed after a network pause.
 */
package moe.telnefen.bulumanga.v2.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import moe.telnefen.bulumanga.v2.Prefs;
import moe.telnefen.bulumanga.v2.db.bean.Download;
import moe.telnefen.bulumanga.v2.net.download.ChapterDeleteTask;
import moe.telnefen.bulumanga.v2.net.download.ChapterDownloadTask;
import moe.telnefen.bulumanga.v2.net.download.DownloadListener;
import moe.telnefen.bulumanga.v2.net.download.DownloadQueue;
import moe.telnefen.bulumanga.v2.net.download.DownloadUpdateTask;
import moe.telnefen.bulumanga.v2.net.download.TaskCallback;

public class DownloadService extends Service {

    private DownloadBinder binder = new DownloadBinder(this);
    private ThreadPoolExecutor threadPool;
    /**
     * The single active task. While it is non-null, startNextDownload launches nothing, and stop
     * requests are routed to it.
     */
    ChapterDownloadTask downloadTask;
    /**
     * Static, so the queue outlives individual service instances; it is created only if absent on
     * onCreate.
     */
    static DownloadQueue downloadStore;

    private DownloadListener downloadListener = new DownloadStatusCallback(this);

    private BroadcastReceiver connectivityReceiver;

    @Override
    public void onCreate() {
        super.onCreate();
        if (downloadStore == null) {
            downloadStore = new DownloadQueue();
        }
        createThreadPool();
        registerConnectivityReceiver();
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(connectivityReceiver);
        // Stops any running task with toastOnPause set, so the null download is ignored. It then
        // persists the queue's downloads with status 2 before the service goes away.
        stopDownload(null, true, null);
        downloadStore.saveDownloadsWithStatus(2, null);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    private void registerConnectivityReceiver() {
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        connectivityReceiver = new NetworkChangeReceiver(this);
        registerReceiver(connectivityReceiver, intentFilter);
    }

    /**
     * Reads and immediately resets the paused-for-network id to -1, so each pause leads to at most
     * one resume attempt. If the download still exists, its error is cleared, it is set back to
     * status 0 and the queue is advanced.
     */
    final void resumePendingDownload() {
        long downloadId = Prefs.getDownloadPausedForNet();
        Prefs.setDownloadPausedForNet(-1);
        if (downloadId != -1) {
            Download download = downloadStore.findById(downloadId);
            if (download != null) {
                download.setErrorCode(0);
                downloadStore.updateStatus(download, 0);
                startNextDownload();
            }
        }
    }

    /**
     * Records the running download's id so that resumePendingDownload can restart it later, then
     * cancels the task through PauseTaskCallback. Does nothing when no task is running.
     */
    final void cancelCurrentDownload() {
        if (downloadTask != null) {
            Prefs.setDownloadPausedForNet(downloadTask.getDownload().getId());
            stopCurrentTask(new PauseTaskCallback(this));
        }
    }

    /**
     * Fixed pool of 2 threads, or 1 on a single-core device. The unbounded LinkedBlockingQueue
     * means submissions queue up instead of being rejected.
     */
    private void createThreadPool() {
        int count = 2;
        if (Runtime.getRuntime().availableProcessors() < 2) {
            count = 1;
        }
        threadPool = new ThreadPoolExecutor(
                count, count, 0, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<Runnable>());
    }

    /**
     * Only the head of the queue is considered. If a task is already running, nothing changes and
     * the pending item keeps its status. Otherwise the item's error is cleared and it is marked
     * status 1 before the task starts.
     */
    final void startNextDownload() {
        Download download = downloadStore.getNextPending();
        if (download != null && downloadTask == null) {
            download.setErrorCode(0);
            downloadStore.updateStatus(download, 1);
            downloadTask = new ChapterDownloadTask(threadPool, download, downloadListener);
            downloadTask.startDownload();
        }
    }

    /**
     * There are three paths. With toastOnPause set, whatever task is running is stopped through
     * PauseForwardingCallback, whatever download was passed. Otherwise, if the given download is
     * the active one, its task is cancelled with the callback. If it is not active, it is only
     * marked status 2 and the callback runs at once. A null download with toastOnPause false does
     * nothing, and the callback is not invoked.
     */
    final void stopDownload(Download download, boolean toastOnPause, TaskCallback callback) {
        if (toastOnPause) {
            stopCurrentTask(new PauseForwardingCallback(this, callback));
        } else {
            if (download != null) {
                if (downloadTask != null && downloadTask.getDownload().equals(download)) {
                    stopCurrentTask(callback);
                } else {
                    downloadStore.updateStatus(download, 2);
                    if (callback != null) callback.invoke();
                }
            }
        }
    }

    /**
     * The callback is wrapped in NullSafeCallback when a task is cancelled; with no task it runs
     * immediately, so the caller is called back on both paths.
     */
    private void stopCurrentTask(TaskCallback callback) {
        if (downloadTask != null) {
            downloadTask.cancel(new NullSafeCallback(this, callback));
        } else {
            if (callback != null) callback.invoke();
        }
    }

    private void deleteDownloadFiles(List<Download> downloads) {
        new ChapterDeleteTask().execute(new List[]{downloads});
    }

    final void updateDownloads(List<Download> downloads) {
        new DownloadUpdateTask().execute(new List[]{downloads});
    }

    final void removeDownload(Download download) {
        List<Download> list = new ArrayList<>();
        list.add(download);
        removeDownloads(list);
    }

    /**
     * Entries leave the queue before their files are handed to ChapterDeleteTask.
     */
    final void removeDownloads(List<Download> downloads) {
        downloadStore.removeDownloads(downloads);
        deleteDownloadFiles(downloads);
    }
}
