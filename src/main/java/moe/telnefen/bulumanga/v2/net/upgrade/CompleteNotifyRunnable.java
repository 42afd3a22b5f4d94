/*
 * Delivers a completion event to the owner task's uiListener; DownloadTask posts it to its
 * Handler, so the call runs on that Handler's thread.
 */
package moe.telnefen.bulumanga.v2.net.upgrade;

class CompleteNotifyRunnable implements Runnable {
    final DownloadTask owner;
    final DownloadTask task;

    CompleteNotifyRunnable(DownloadTask owner, DownloadTask task) {
        this.owner = owner;
        this.task = task;
    }

    @Override
    public void run() {
        owner.uiListener.onTaskComplete(task);
    }
}
