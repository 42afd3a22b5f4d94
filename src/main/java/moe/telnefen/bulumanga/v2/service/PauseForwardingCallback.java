/*
 * Chains the full-queue pause with an optional caller callback. The pause always runs first, so
 * the callback sees every running and pending row already marked 2.
 */
package moe.telnefen.bulumanga.v2.service;

import moe.telnefen.bulumanga.v2.net.download.TaskCallback;

/**
 * Pauses the whole queue as PauseTaskCallback does, then runs the caller's callback, if any.
 */
final class PauseForwardingCallback implements TaskCallback {

    final DownloadService service;
    final TaskCallback callback;

    PauseForwardingCallback(DownloadService service, TaskCallback callback) {
        this.service = service;
        this.callback = callback;
    }

    @Override
    public void invoke() {
        new PauseTaskCallback(service, true).invoke();
        if (callback != null) {
            callback.invoke();
        }
    }
}
