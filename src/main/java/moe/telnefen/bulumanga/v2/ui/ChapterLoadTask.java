/*
 * Loads a manga's cached chapter list off the main thread and hands it to DetailDownloadActivity.
 * doInBackground reads and parses the cached JSON for the activity's manga id and source.
 * onPostExecute shows that list, or else falls back to the chapters already on the manga object,
 * and hides the loading view in every case.
 */
package moe.telnefen.bulumanga.v2.ui;

import android.os.AsyncTask;

import java.util.List;

import moe.telnefen.bulumanga.v2.db.bean.Chapter;
import moe.telnefen.bulumanga.v2.net.JsonHelper;

class ChapterLoadTask extends AsyncTask<Void, Void, List<Chapter>> {
    final DetailDownloadActivity activity;

    ChapterLoadTask(DetailDownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    protected List<Chapter> doInBackground(Void... params) {
        return loadChapters(params);
    }

    @Override
    protected void onPostExecute(List<Chapter> chapters) {
        showChapters(chapters);
    }

    protected List<Chapter> loadChapters(Void... voids) {
        List<Chapter> list;
        try {
            String str = JsonHelper.readCachedChapters(this.activity.manga.getMangaId(), this.activity.source);
            list = JsonHelper.parseChapters(new com.google.gson.JsonParser().parse(str).getAsJsonArray());
            for (Chapter c : list) {
                c.clearUserField();
            }
        } catch (Exception e) {
            list = null;
        }
        return list;
    }

    protected void showChapters(List<Chapter> chapters) {
        if (chapters == null || chapters.isEmpty()) {
            // Fallback: the manga's own chapters are shown only when the manga exists and has at
            // least one; otherwise nothing new is shown.
            if (!(this.activity.manga == null || this.activity.manga.getChapters() == null || this.activity.manga.getChapters().size() <= 0)) {
                this.activity.showChapters(this.activity.manga.getChapters());
            }
        } else {
            this.activity.showChapters(chapters);
        }
        this.activity.hideLoading();
    }
}
