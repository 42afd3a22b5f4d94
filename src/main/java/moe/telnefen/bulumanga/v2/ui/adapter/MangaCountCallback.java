/*
 * Receives the result of the finished-downloads query that starts when a favorite row is bound. A
 * non-empty result list passes its size to adapter.loadChapterCount, which starts a second query.
 * An empty or null list clears the row's status text. A failed operation changes nothing, and any
 * exception thrown while handling the result is swallowed.
 */
package moe.telnefen.bulumanga.v2.ui.adapter;

import java.util.List;

import de.greenrobot.dao.async.AsyncOperation;
import de.greenrobot.dao.async.AsyncOperationListener;

import moe.telnefen.bulumanga.v2.db.bean.Manga;

class MangaCountCallback implements AsyncOperationListener {
    final MultiTypeMangaAdapter adapter;
    final MangaItemViewHolder holder;
    final Manga manga;

    MangaCountCallback(MultiTypeMangaAdapter adapter, MangaItemViewHolder holder, Manga manga) {
        this.adapter = adapter;
        this.holder = holder;
        this.manga = manga;
    }

    @Override
    public void onAsyncOperationCompleted(AsyncOperation task) {
        boolean done = task.isCompletedSucessfully();
        try {
            if (done) {
                // Check if result list is empty
                List<?> result = (List<?>) task.getResult();
                if (result != null && !result.isEmpty()) {
                    adapter.loadChapterCount(holder, manga, result.size());
                } else {
                    holder.status.setText("");
                }
            }
        } catch (Exception e) {
            // Simply ignore here
        }
    }
}
