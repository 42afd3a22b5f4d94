/*
 * Completes DbHelper.saveHistory on the main thread. Given the History lookup for one manga and
 * source, it either builds a new History from the manga or refreshes the existing one, then queues
 * an insert-or-replace on a new async session.
 */
package moe.telnefen.bulumanga.v2.db;

import de.greenrobot.dao.async.AsyncOperation;
import de.greenrobot.dao.async.AsyncOperationListener;

import java.util.Date;

import moe.telnefen.bulumanga.v2.db.bean.History;
import moe.telnefen.bulumanga.v2.db.bean.Manga;

/**
 * This is a helper class to save History objects
 */
class HistoryUpsertCallback implements AsyncOperationListener {

    final DbHelper instance;
    final String source;
    final Manga manga;
    final int chapter;
    final int page;

    HistoryUpsertCallback(DbHelper dbInstance, String source, Manga manga, int chapter, int page) {
        this.instance = dbInstance;
        this.source = source;
        this.manga = manga;
        this.chapter = chapter;
        this.page = page;
    }

    @Override
    public void onAsyncOperationCompleted(AsyncOperation loadResult) {
        // The result is read before the success check; on a failed lookup it is ignored and
        // nothing is saved.
        History history = (History)loadResult.getResult();
        if(loadResult.isCompletedSucessfully()) {
            // New rows copy the manga's name, author, cover and latest chapter and start at index
            // 0. Their ascend flag is the inverse of manga.ifReverse().
            if(history == null) {
                history = new History();
                history.setSource(source);
                history.setMangaId(manga.getMangaId());
                history.setCurrentChapter(chapter);
                history.setCurrentPageNum(page);
                history.setName(manga.getName());
                history.setAuthor(manga.getAuthor());
                history.setCoverPictureLink(manga.getCoverPictureLink());
                history.setLatestChapter(manga.getLatestChapter());
                history.setIndex(0);
                history.setDate(new Date());
                history.setIfAscend(!manga.ifReverse());
            } else {
                history.setLatestChapter(manga.getLatestChapter());
                history.setCurrentChapter(chapter);
                history.setCurrentPageNum(page);
                history.setDate(new Date());
            }
            instance.getApp().getDaoSession().startAsyncSession().insertOrReplace(history);
        }
    }
}
