/*
 * Carries one progress event to the owner's uiListener on the Handler's thread. total is the
 * number of bytes written so far in the current transfer, and current is the size of the latest
 * chunk.
 */
package moe.telnefen.bulumanga.v2.net.upgrade;

class ProgressNotifyRunnable implements Runnable {
    final DownloadTask owner;
    final DownloadTask task;
    final long total;
    final long current;

    ProgressNotifyRunnable(DownloadTask owner, DownloadTask task, long total, long current) {
        this.owner = owner;
        this.task = task;
        this.total = total;
        this.current = current;
    }

    @Override
    public void run() {
        owner.uiListener.onTaskProgress(task, total, current);
    }
}
