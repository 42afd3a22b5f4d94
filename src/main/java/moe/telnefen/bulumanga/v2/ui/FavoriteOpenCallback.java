/*
 * Opens the reader for a favorite once the database lookup of its reading history finishes. A
 * successful result is stored in the fragment's history field. If a history is present, the reader
 * resumes at its chapter, page and source. Otherwise the reader starts with chapter id -1, page 1
 * and the favorite's own source.
 */
package moe.telnefen.bulumanga.v2.ui;

import de.greenrobot.dao.async.AsyncOperationListener;
import de.greenrobot.dao.async.AsyncOperation;

import android.content.Intent;

import moe.telnefen.bulumanga.v2.db.bean.Chapter;
import moe.telnefen.bulumanga.v2.db.bean.Favorite;
import moe.telnefen.bulumanga.v2.db.bean.History;

class FavoriteOpenCallback implements AsyncOperationListener {
    final FavoriteListFragment fragment;
    /**
     * Supplies the manga id for the Chapter in both branches and the source for the default start.
     */
    final Favorite favorite;

    FavoriteOpenCallback(FavoriteListFragment fragment, Favorite favorite) {
        super();
        this.fragment = fragment;
        this.favorite = favorite;
    }

    @Override
    public void onAsyncOperationCompleted(AsyncOperation operation) {
        if(operation.isCompletedSucessfully()) {
            try {
                // A failed cast is swallowed, as is an unsuccessful operation, and in both cases
                // the fragment's previous history value stays in place and is used below.
                this.fragment.history = (History) operation.getResult();
            }
            catch(Exception e) {
            }
        }

        // When operation.isFailed() is true, or history is null, control falls through to the
        // default start below.
        if(!operation.isFailed()) {
            if(this.fragment.history != null) {
                Intent intent = new Intent(this.fragment.context, ReaderActivity.class);
                Chapter chapter = new Chapter();
                chapter.setMangaId(this.favorite.getMangaId());
                // Only the manga and chapter ids are set on this Chapter; the reader receives it
                // as the "chapter" extra, along with "pageId" and "source".
                chapter.setChapterId(this.fragment.history.getCurrentChapter());
                intent.putExtra("chapter", chapter);
                intent.putExtra("pageId", this.fragment.history.getCurrentPageNum());
                intent.putExtra("source", this.fragment.history.getSource());
                this.fragment.context.startActivity(intent);
                return;
            }
        }

        Intent intent = new Intent(this.fragment.context, ReaderActivity.class);
        Chapter chapter = new Chapter();
        chapter.setMangaId(this.favorite.getMangaId());
        // Chapter id -1 with page 1 is what the reader gets when no history is available.
        chapter.setChapterId(-1);
        intent.putExtra("chapter", chapter);
        intent.putExtra("pageId", 1);
        intent.putExtra("source", this.favorite.getSource());
        this.fragment.context.startActivity(intent);
    }
}
