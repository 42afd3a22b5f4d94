package moe.telnefen.bulumanga.v2.net.download;

/**
 * Runs once the chapter is idle after this task is cancelled, and reports through
 * listener.onPause.
 */
class CancelCallback implements TaskCallback {

    final PageDownloadTask task;

    CancelCallback(PageDownloadTask task) {
        this.task = task;
    }

    @Override
    public void invoke() {
        task.manager.listener.onPause(task.manager.download);
    }
}
