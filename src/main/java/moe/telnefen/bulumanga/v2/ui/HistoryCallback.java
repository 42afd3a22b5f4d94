/*
 * After a successful history lookup, asks the activity to load the manga for its mangaId and this
 * book key, then opens the chapter list with that history through ChapterSelectCallback. A failed
 * lookup or a finishing activity does nothing.
 */
package moe.telnefen.bulumanga.v2.ui;

import de.greenrobot.dao.async.AsyncOperation;
import de.greenrobot.dao.async.AsyncOperationListener;

import moe.telnefen.bulumanga.v2.db.bean.History;

class HistoryCallback implements AsyncOperationListener {
    final ReaderActivity activity;
    final String bookKey;

    HistoryCallback(ReaderActivity activity, String bookKey) {
        this.activity = activity;
        this.bookKey = bookKey;
    }

    @Override
    public void onAsyncOperationCompleted(AsyncOperation result) {
        if (result.isCompletedSucessfully()) {
            History history = (History) result.getResult();
            if (!this.activity.isFinishing()) {
                this.activity.requestManga(this.activity.mangaId, this.bookKey, new ChapterSelectCallback(this.activity, this.bookKey, history));
            }
        }
    }
}
