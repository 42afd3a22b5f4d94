/*
 * Wraps an optional TaskCallback so that the service's running task is cleared before the callback
 * runs. A null callback is simply skipped.
 */
package moe.telnefen.bulumanga.v2.service;

import moe.telnefen.bulumanga.v2.net.download.TaskCallback;

/**
 * Runs once a cancelled chapter is idle: the service forgets it, so the next one may start, and
 * the caller's callback runs if there is one.
 */
final class NullSafeCallback implements TaskCallback {

    final DownloadService service;
    final TaskCallback callback;

    NullSafeCallback(DownloadService service, TaskCallback callback) {
        this.service = service;
        this.callback = callback;
    }

    @Override
    public void invoke() {
        // The task is cleared first, so the caller's callback already sees no running task.
        service.downloadTask = null;
        if (callback != null) {
            callback.invoke();
        }
    }
}
