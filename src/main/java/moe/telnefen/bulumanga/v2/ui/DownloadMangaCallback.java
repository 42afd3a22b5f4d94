/*
 * Starts the download screen's data chain: on a successful manga response it stores the manga on
 * DetailDownloadActivity with the given order, then queries its downloads, and
 * DownloadChapterCallback finishes the work.
 */
package moe.telnefen.bulumanga.v2.ui;

import moe.telnefen.bulumanga.v2.db.DbHelper;
import moe.telnefen.bulumanga.v2.db.bean.Manga;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class DownloadMangaCallback implements Callback<Manga> {
    final DetailDownloadActivity activity;
    final boolean reverse;

    DownloadMangaCallback(DetailDownloadActivity activity, boolean reverse) {
        this.activity = activity;
        this.reverse = reverse;
    }

    @Override
    public void onResponse(Call<Manga> call, Response<Manga> response) {
        if (response.isSuccessful()) {
            Manga result = response.body();
            if (result != null) {
                this.activity.manga = result;
                this.activity.manga.setOrderReverse(this.reverse);
                // This is -1 when the intent carries no latestChapterId; DownloadChapterCallback
                // then marks no chapter as selected.
                int latestChapterId = this.activity.getIntent().getIntExtra("latestChapterId", -1);
                DbHelper.getInstance().loadDownload(this.activity.manga.getMangaId(), latestChapterId, new DownloadChapterCallback(this, latestChapterId));
            }
        }
    }

    /**
     * Transport failures are ignored, so the screen keeps its current state.
     */
    @Override
    public void onFailure(Call<Manga> call, Throwable t) {
    }
}
