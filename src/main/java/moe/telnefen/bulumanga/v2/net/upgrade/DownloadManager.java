/*
 * Holds download settings and a shared queue of pending tasks that DownloadWorker instances drain.
 * start either runs one worker on the calling thread, returning once the queue is empty, or
 * submits threadCount workers to the executor, where they block waiting for further tasks.
 */
package moe.telnefen.bulumanga.v2.net.upgrade;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;

public class DownloadManager {
    private ThreadPoolExecutor executor;
    private int threadCount = 1;
    int retryCount = 2;
    boolean resumable;
    boolean stopOnFinish;
    boolean serial;

    private List<DownloadWorker> workers = new ArrayList<>();
    LinkedBlockingDeque<DownloadTask> pendingTasks = new LinkedBlockingDeque<>();

    DownloadManager(DownloadManagerBuilder builder) {
        this.retryCount = builder.retryCount;
        this.executor = builder.executor;
        this.stopOnFinish = builder.stopOnFinish;
        this.resumable = builder.resumable;
        this.threadCount = builder.threadCount;
        this.pendingTasks.addAll(builder.pendingTasks);
        this.serial = builder.serial;
    }

    public void enqueue(DownloadTask task) {
        // The worker reads this object with getError and calls reset on it, so every queued task
        // must carry a non-null error.
        task.setError(new DownloadError());
        pendingTasks.add(task);
    }

    public void start() {
        if (serial) {
            new DownloadWorker(this).run();
        } else {
            for (int i = 0; i < threadCount; i++) {
                DownloadWorker worker = new DownloadWorker(this);
                workers.add(worker);
                executor.execute(worker);
            }
        }
    }
}
