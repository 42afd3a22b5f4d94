package moe.telnefen.bulumanga.v2.net.download;

/**
 * Runs after the manager cancels on a page failure, and reports the download through
 * listener.onError.
 */
class FailCallback implements TaskCallback {

    final PageDownloadTask task;

    FailCallback(PageDownloadTask task) {
        this.task = task;
    }

    @Override
    public void invoke() {
        task.manager.listener.onError(task.manager.download);
    }
}
