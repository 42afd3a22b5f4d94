/*
 * Collects download settings with clamped values and produces a DownloadManager that copies them.
 * build forces at least one thread and creates a fixed pool sized to threadCount unless the
 * manager is serial or an executor was supplied.
 */
package moe.telnefen.bulumanga.v2.net.upgrade;

import android.content.Context;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

public class DownloadManagerBuilder {
    public int retryCount = 2;
    public boolean keepPartial;
    public int threadCount = 1;
    public ThreadPoolExecutor executor;
    public boolean resumable = true;
    public boolean stopOnFinish;
    public Context context;
    public List<DownloadTask> pendingTasks = new LinkedList<>();
    public boolean serial;

    public DownloadManagerBuilder(Context context) {
        this.context = context;
    }

    public DownloadManagerBuilder setRetryCount(int retryCount) {
        // Negative counts become 0; with 0 the worker's retry loop makes no attempt at all.
        this.retryCount = retryCount < 0 ? 0 : retryCount;
        return this;
    }

    public DownloadManagerBuilder setSerial(boolean serial) {
        this.serial = serial;
        return this;
    }

    public DownloadManagerBuilder setResumable(boolean resumable) {
        this.resumable = resumable;
        return this;
    }

    public DownloadManagerBuilder setThreadCount(int count) {
        this.threadCount = count <= 0 ? 1 : count;
        return this;
    }

    public DownloadManagerBuilder setStopOnFinish(boolean stop) {
        this.stopOnFinish = stop;
        return this;
    }

    public DownloadManager build() {
        // threadCount is public and can be set without setThreadCount, so it is clamped again
        // here.
        if (this.threadCount <= 0) {
            this.threadCount = 1;
        }
        // A serial manager runs its single worker on the calling thread and never touches the
        // executor, so none is created for it.
        if (executor == null && !serial) {
            executor = (ThreadPoolExecutor) Executors.newFixedThreadPool(threadCount);
        }
        return new DownloadManager(this);
    }
}
