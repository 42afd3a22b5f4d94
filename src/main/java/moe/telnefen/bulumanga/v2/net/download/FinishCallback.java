package moe.telnefen.bulumanga.v2.net.download;

/**
 * Runs once the chapter is idle after its last page succeeds, and reports the download through
 * listener.onComplete.
 */
class FinishCallback implements TaskCallback {

    final PageDownloadTask task;

    FinishCallback(PageDownloadTask task) {
        this.task = task;
    }

    @Override
    public void invoke() {
        task.manager.listener.onComplete(task.manager.download);
    }
}
