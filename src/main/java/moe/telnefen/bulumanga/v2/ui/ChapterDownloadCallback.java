/*
 * Receives the result of an asynchronous greenDAO operation and, on success, passes it to a
 * DownloadedChaptersTask together with the chapter list and manga this callback was built with, so
 * the task can match downloads to chapters.
 */
package moe.telnefen.bulumanga.v2.ui;

import java.util.List;

import moe.telnefen.bulumanga.v2.db.bean.Manga;

class ChapterDownloadCallback implements de.greenrobot.dao.async.AsyncOperationListener {
    final DownloadedDetailActivity activity;
    final List chapters;
    final Manga manga;

    ChapterDownloadCallback(DownloadedDetailActivity activity, List chapters, Manga manga) {
        super();
        this.activity = activity;
        this.chapters = chapters;
        this.manga = manga;
    }

    @Override
    public void onAsyncOperationCompleted(de.greenrobot.dao.async.AsyncOperation operation) {
        // When operation.isCompletedSucessfully() is false, no matching task starts.
        if(!operation.isCompletedSucessfully()) {
            return;
        }

        // The task reads the operation's result off the main thread and reaches the chapters and
        // manga through this callback's fields.
        new DownloadedChaptersTask(this, operation).execute(new Void[0]);
    }
}
