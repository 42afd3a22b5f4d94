/*
 * Describes one download by source URL and target path, and fans its lifecycle events out to two
 * listeners. listener is called directly on the worker's thread, while uiListener is wrapped in a
 * notify runnable and posted to handler, so its callbacks run later on the handler's thread.
 * handler must be non-null whenever uiListener is set.
 */
package moe.telnefen.bulumanga.v2.net.upgrade;

import android.content.Context;
import android.os.Handler;

public class DownloadTask {
    private Context context;
    private String url;
    private String path;
    private DownloadError error;
    private Handler handler;

    protected TaskListener listener;
    protected TaskListener uiListener;

    public DownloadTask(Context context, String url, String path) {
        this.context = context;
        this.url = url;
        this.path = path;
    }

    public String getUrl() {
        return url;
    }

    public String getPath() {
        return path;
    }

    public DownloadError getError() {
        return error;
    }

    /**
     * DownloadManager.enqueue installs a fresh error here; the worker then shares and resets this
     * same object across all tries of the task.
     */
    public void setError(DownloadError error) {
        this.error = error;
    }

    public void setListener(TaskListener listener) {
        this.listener = listener;
    }

    /**
     * The task argument is passed unchanged to both listeners; DownloadWorker always passes this
     * task itself.
     */
    public void notifyStart(DownloadTask task) {
        if (uiListener != null) {
            handler.post(new StartNotifyRunnable(this, task));
        }
        if (listener != null) {
            listener.onTaskStart(task);
        }
    }

    public void notifyProgress(DownloadTask task, long total, long growth) {
        if (uiListener != null) {
            handler.post(new ProgressNotifyRunnable(this, task, total, growth));
        }
        if (listener != null) {
            listener.onTaskProgress(task, total, growth);
        }
    }

    public void notifyComplete(DownloadTask task) {
        if (uiListener != null) {
            handler.post(new CompleteNotifyRunnable(this, task));
        }
        if (listener != null) {
            listener.onTaskComplete(task);
        }
    }

    public void notifyError(DownloadTask task, DownloadError error) {
        if (uiListener != null) {
            handler.post(new ErrorNotifyRunnable(this, task, error));
        }
        if (listener != null) {
            listener.onTaskError(task, error);
        }
    }
}
