/*
 * Filters a manga's chapters down to those that have a download record, then refreshes the
 * activity. matchDownloads runs in doInBackground and rewrites the activity's chapters and
 * downloads lists side by side; showDownloadedChapters then runs in onPostExecute and hands the
 * chapters list to updateChapters.
 */
package moe.telnefen.bulumanga.v2.ui;

import de.greenrobot.dao.async.AsyncOperation;

import android.os.AsyncTask;

import java.util.HashMap;
import java.util.List;

import moe.telnefen.bulumanga.v2.db.bean.Chapter;
import moe.telnefen.bulumanga.v2.db.bean.Download;

class DownloadedChaptersTask extends AsyncTask<Void, Void, Void> {
    final ChapterDownloadCallback callback;
    /**
     * Holds the completed database operation; its result is read as the list of Download records.
     */
    final AsyncOperation dialog;

    DownloadedChaptersTask(ChapterDownloadCallback callback, AsyncOperation dialog) {
        super();
        this.callback = callback;
        this.dialog = dialog;
    }

    @Override
    protected Void doInBackground(Void... params) {
        return this.matchDownloads(params);
    }

    @Override
    protected void onPostExecute(Void result) {
        this.showDownloadedChapters(result);
    }

    protected Void matchDownloads(Void ... params) {
        List downloads = (List)this.dialog.getResult();
        if(downloads != null) {
            // A null or empty result returns early and leaves the activity's lists untouched, so
            // updateChapters still runs with whatever they held before.
            if(downloads.isEmpty()) {
                return null;
            }

            this.callback.activity.chapters.clear();
            this.callback.activity.downloads.clear();
            // Keys downloads by chapter id so each chapter needs one lookup; if two downloads
            // share a chapter id, the later one in the list wins.
            HashMap downloadsByChapter = new HashMap();
            for(Download download : (List<Download>) downloads) {
                downloadsByChapter.put(download.getChapterId(), download);
            }

            for(Chapter chapter : (List<Chapter>) this.callback.chapters) {
                chapter.setMangaId(this.callback.manga.getMangaId());
                Download download = (Download) downloadsByChapter.get(chapter.getChapterId());
                // Each kept chapter is added together with its download, so index i of chapters
                // and of downloads refers to the same chapter. For example, chapters 1, 2, 3 with
                // downloads for 1 and 3 give chapters [1, 3] and downloads [d1, d3].
                if(download != null) {
                    this.callback.activity.chapters.add(chapter);
                    this.callback.activity.downloads.add(download);
                }
            }

            return null;
        }

        return null;
    }

    protected void showDownloadedChapters(Void result) {
        this.callback.activity.updateChapters(this.callback.activity.chapters);
    }
}
