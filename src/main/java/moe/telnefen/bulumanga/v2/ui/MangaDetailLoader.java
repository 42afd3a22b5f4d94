/*
 * Loads a manga for one source through JsonHelper.fetchManga off the main thread, then applies it
 * to DownloadedDetailActivity. On the main thread it stores the manga and source, binds it and
 * loads its chapters. It then calls activity.fetchManga when that source is not yet in
 * visitedSources.
 */
package moe.telnefen.bulumanga.v2.ui;

import android.os.AsyncTask;

import java.util.List;

import moe.telnefen.bulumanga.v2.db.bean.Chapter;
import moe.telnefen.bulumanga.v2.db.bean.Manga;
import moe.telnefen.bulumanga.v2.net.JsonHelper;

class MangaDetailLoader extends AsyncTask<Void, Void, Manga> {
    final DownloadedDetailActivity activity;
    final int mangaId;
    final String source;

    MangaDetailLoader(DownloadedDetailActivity activity, int mangaId, String source) {
        super();
        this.activity = activity;
        this.mangaId = mangaId;
        this.source = source;
    }

    @Override
    protected Manga doInBackground(Void... params) {
        return this.fetchManga(params);
    }

    @Override
    protected void onPostExecute(Manga manga) {
        this.applyManga(manga);
    }

    protected Manga fetchManga(Void ... params) {
        return JsonHelper.fetchManga(this.mangaId, this.source);
    }

    protected void applyManga(Manga manga) {
        // A null manga skips binding, but the visitedSources check below still runs, so an
        // unvisited source is fetched anyway.
        if (manga != null) {
            this.activity.manga = manga;
            this.activity.currentSource = this.source;
            List<Chapter> chapters = this.activity.manga.getChapters();
            // A manga without a chapter list is stored but neither bound nor used to load
            // chapters.
            if (chapters != null) {
                this.activity.bindManga(this.activity.manga, chapters);
                this.activity.loadChaptersForSource(this.activity.manga, this.source, chapters);
            }
        }

        if (this.activity.visitedSources.indexOf(this.source) < 0) {
            this.activity.fetchManga(this.mangaId, this.source);
        }
    }
}
