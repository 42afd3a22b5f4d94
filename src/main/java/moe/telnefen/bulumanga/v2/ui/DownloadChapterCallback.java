/*
 * Runs after the download records for a manga are queried: it numbers the manga's chapters, marks
 * at most one as selected and hands the sorted list to DetailDownloadActivity. It reaches the
 * activity through the DownloadMangaCallback that created it and replaces the activity's chapters
 * list with the sorted result.
 */
package moe.telnefen.bulumanga.v2.ui;

import de.greenrobot.dao.async.AsyncOperationListener;
import de.greenrobot.dao.async.AsyncOperation;

import java.util.List;

import moe.telnefen.bulumanga.v2.db.bean.Chapter;
import moe.telnefen.bulumanga.v2.util.Logger;

class DownloadChapterCallback implements AsyncOperationListener {
    final int chapterId;
    final DownloadMangaCallback owner;

    DownloadChapterCallback(DownloadMangaCallback owner, int latestChapterId) {
        this.owner = owner;
        this.chapterId = latestChapterId;
    }

    @Override
    public void onAsyncOperationCompleted(AsyncOperation result) {
        boolean canPurchase = true;
        boolean purchased = false;
        if (result.isCompletedSucessfully()) {
            try {
                List items = (List) result.getResult();
                if (items != null) {
                    if (!items.isEmpty()) {
                        // Any non-empty result counts as purchased; a failed cast is swallowed and
                        // leaves purchased false.
                        purchased = true;
                    }
                }
            } catch (Exception e) {
            }
        } else if (result.isFailed()) {
            Logger.logException("DetailDownloadActivity", result.getThrowable());
        }
        int order = 0;
        for (Chapter c : this.owner.activity.manga.getChapters()) {
            c.setOrder(order++);
            // A chapter is selected only if chapterId is not -1, its id equals chapterId and the
            // query found nothing; e.g. chapterId 57 with an empty result marks chapter 57.
            if (!(this.chapterId == -1 || !c.getChapterId().equals(this.chapterId) || purchased)) {
                c.hasSelected = true;
            }
        }
        // canPurchase is true here, so the flag passed to sort is false for a reversed manga and
        // true otherwise.
        List<Chapter> sortedList = Chapter.sort(this.owner.activity.manga.getChapters(), this.owner.activity.manga.ifReverse().booleanValue() ? false : canPurchase);
        this.owner.activity.chapters.clear();
        this.owner.activity.chapters.addAll(sortedList);
        this.owner.activity.showManga(this.owner.activity.manga, sortedList);
    }
}
