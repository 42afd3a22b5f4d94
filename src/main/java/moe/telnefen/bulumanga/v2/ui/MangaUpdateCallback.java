/*
 * Retrofit callback that updates DownloadedDetailActivity with a manga fetched for one source. A
 * successful body goes to onMangaLoaded when the activity has no manga yet, or when both
 * last-update values exist and the fetched one compares greater. Errors and failures are ignored.
 */
package moe.telnefen.bulumanga.v2.ui;

import moe.telnefen.bulumanga.v2.db.bean.Manga;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class MangaUpdateCallback implements Callback<Manga> {
    final DownloadedDetailActivity activity;
    final String source;

    MangaUpdateCallback(DownloadedDetailActivity activity, String source) {
        super();
        this.activity = activity;
        this.source = source;
    }

    @Override
    public void onFailure(Call<Manga> call, Throwable throwable) {
    }

    @Override
    public void onResponse(Call<Manga> call, Response<Manga> response) {
        if(response.isSuccessful()) {
            Manga manga = response.body();
            if(manga != null) {
                if(this.activity.manga == null) {
                    this.activity.onMangaLoaded(manga, this.source);
                }
                else if(manga.getLastUpdate() != null && (this.activity.manga.getLastUpdate() != null) && manga.getLastUpdate().compareTo(this.activity.manga.getLastUpdate()) > 0) {
                    this.activity.onMangaLoaded(manga, this.source);
                }
            }
        }
    }
}
