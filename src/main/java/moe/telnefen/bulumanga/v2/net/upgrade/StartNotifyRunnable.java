/*
 * Delivers a task's start event to the owner's uiListener once DownloadTask posts it to its
 * Handler.
 */
package moe.telnefen.bulumanga.v2.net.upgrade;

class StartNotifyRunnable implements Runnable {
    final DownloadTask owner;
    final DownloadTask task;

    StartNotifyRunnable(DownloadTask owner, DownloadTask task) {
        this.owner = owner;
        this.task = task;
    }

    @Override
    public void run() {
        owner.uiListener.onTaskStart(task);
    }
}
