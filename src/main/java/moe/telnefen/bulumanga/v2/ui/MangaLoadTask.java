/*
 * Fetches manga details for a list of downloads on a background thread through JsonHelper. Back on
 * the main thread, it replaces the contents of the fragment's mangaList with the result and
 * redraws its adapter.
 */
package moe.telnefen.bulumanga.v2.ui;

import android.os.AsyncTask;

import java.util.List;

import moe.telnefen.bulumanga.v2.db.bean.Manga;
import moe.telnefen.bulumanga.v2.net.JsonHelper;

class MangaLoadTask extends AsyncTask<Void, Void, List<Manga>> {

    final DownloadFinishedFragment fragment;

    final List mangas;

    MangaLoadTask(DownloadFinishedFragment fragment, List mangas) {
        this.fragment = fragment;
        this.mangas = mangas;
    }

    @Override
    protected List<Manga> doInBackground(Void... params) {
        return JsonHelper.fetchMangasForDownloads(mangas);
    }

    @Override
    protected void onPostExecute(List<Manga> mangas) {
        // The list is cleared and refilled rather than replaced, so the fragment's list reference
        // stays the same.
        fragment.mangaList.clear();
        fragment.mangaList.addAll(mangas);
        fragment.adapter.notifyDataSetChanged();
    }
}
