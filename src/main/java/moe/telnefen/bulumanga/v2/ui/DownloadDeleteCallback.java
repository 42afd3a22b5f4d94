/*
 * Deleting a manga takes two asynchronous steps: onDeleteManga asks DbHelper for the manga's
 * download rows with this object as listener, and onAsyncOperationCompleted hands the loaded list
 * to a new MangaDeleteTask.
 */
package moe.telnefen.bulumanga.v2.ui;

import java.util.List;

import de.greenrobot.dao.async.AsyncOperation;
import de.greenrobot.dao.async.AsyncOperationListener;

import moe.telnefen.bulumanga.v2.db.DbHelper;
import moe.telnefen.bulumanga.v2.db.bean.Download;
import moe.telnefen.bulumanga.v2.db.bean.Manga;
import moe.telnefen.bulumanga.v2.net.download.MangaDeleteTask;

/**
 * Deletes a downloaded manga: its download rows are loaded, then MangaDeleteTask removes the
 * rows and the manga's folder in every storage dir.
 */
class DownloadDeleteCallback implements AsyncOperationListener {

    /**
     * The callback keeps no state between calls, so one instance can serve any number of deletes.
     */
    void onDeleteManga(Manga manga) {
        DbHelper.getInstance().loadDownloadsByManga(manga, this);
    }

    @Override
    public void onAsyncOperationCompleted(AsyncOperation result) {
        // A failed load, a null list or an empty list deletes nothing, and nothing is reported
        // back to the caller.
        if (result.isCompletedSucessfully()) {
            List<Download> downloads = (List<Download>) result.getResult();
            // MangaDeleteTask takes the manga id from the first download.
            if (downloads != null && !downloads.isEmpty()) {
                new MangaDeleteTask().execute(downloads);
            }
        }
    }
}
