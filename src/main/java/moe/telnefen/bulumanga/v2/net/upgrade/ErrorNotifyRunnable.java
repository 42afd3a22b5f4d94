/*
 * Carries a failed task and the DownloadError the worker filled to the owner's uiListener once
 * DownloadTask posts it to its Handler.
 */
package moe.telnefen.bulumanga.v2.net.upgrade;

class ErrorNotifyRunnable implements Runnable {
    final DownloadTask owner;
    final DownloadTask task;
    final DownloadError error;

    ErrorNotifyRunnable(DownloadTask owner, DownloadTask task, DownloadError error) {
        this.owner = owner;
        this.task = task;
        this.error = error;
    }

    @Override
    public void run() {
        owner.uiListener.onTaskError(task, error);
    }
}
