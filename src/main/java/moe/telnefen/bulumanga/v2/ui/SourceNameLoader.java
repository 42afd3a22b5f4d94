/*
 * Builds a display name for each source key of DownloadedDetailActivity off the main thread, then
 * opens the source dialog if any names were built. Each name comes from Manga.convertSourceName,
 * using the language of the manga fetched for that key, or an empty language when the fetch
 * returns null.
 */
package moe.telnefen.bulumanga.v2.ui;

import android.os.AsyncTask;

import moe.telnefen.bulumanga.v2.db.bean.Manga;
import moe.telnefen.bulumanga.v2.net.JsonHelper;

class SourceNameLoader extends AsyncTask<Void, Void, Void> {
    final DownloadedDetailActivity activity;

    SourceNameLoader(DownloadedDetailActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    protected Void doInBackground(Void... params) {
        return this.loadSourceNames(params);
    }

    @Override
    protected void onPostExecute(Void result) {
        this.refreshSourceNames(result);
    }

    protected Void loadSourceNames(Void ... params) {
        // Cleared first so repeated runs do not append duplicates; names follow sourceKeys order,
        // so index i names sourceKeys[i].
        this.activity.sourceNames.clear();
        for(String sourceKey : this.activity.sourceKeys) {
            Manga manga = JsonHelper.fetchManga(this.activity.mangaId, sourceKey);
            String sourceName = manga != null ? Manga.convertSourceName(sourceKey, manga.getLanguage()) : Manga.convertSourceName(sourceKey, "");
            this.activity.sourceNames.add(sourceName);
        }

        return null;
    }

    protected void refreshSourceNames(Void result) {
        if(this.activity.sourceNames.size() > 0) {
            this.activity.showSourceDialog();
        }
    }
}
