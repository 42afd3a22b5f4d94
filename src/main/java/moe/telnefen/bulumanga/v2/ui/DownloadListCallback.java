/*
 * Takes the result of an asynchronous greenDAO query for downloads. It marks every chapter of the
 * fragment that has a matching download record and redraws the grid. A null or empty result leaves
 * the earlier downloads and marks as they were. A failed query is only logged under the fragment's
 * name.
 */
package moe.telnefen.bulumanga.v2.ui;

import java.util.List;

import de.greenrobot.dao.async.AsyncOperation;
import de.greenrobot.dao.async.AsyncOperationListener;
import moe.telnefen.bulumanga.v2.db.bean.Chapter;
import moe.telnefen.bulumanga.v2.db.bean.Download;
import moe.telnefen.bulumanga.v2.util.Logger;

class DownloadListCallback implements AsyncOperationListener {
    final ChapterGridFragment fragment;

    DownloadListCallback(ChapterGridFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAsyncOperationCompleted(AsyncOperation result) {
        if (result.isCompletedSucessfully()) {
            try {
                // The result is cast to a raw List; a result of another type throws, and the catch
                // below drops the whole update.
                List list = (List) result.getResult();
                if (list != null && !list.isEmpty()) {
                    fragment.downloads.clear();
                    fragment.downloads.addAll(list);

                    // For each download, the inner loop stops at the first chapter with the same
                    // id, so when chapter ids repeat only the first is marked; marks are only ever
                    // set here, never cleared.
                    for (Download download : fragment.downloads) {
                        for (Chapter chapter : fragment.chapters) {
                            if (chapter.getChapterId().equals(download.getChapterId())) {
                                chapter.hasDownloaded = true;
                                break;
                            }
                        }
                    }

                    fragment.adapter.notifyDataSetChanged();
                }
            } catch (Exception ignored) {
            }
        } else if (result.isFailed()) {
            Logger.logException("ChapterGridFragment", result.getThrowable());
        }
    }
}
