/*
 * Retrofit callback that passes a loaded manga to the listener with loadSource 2, holding the
 * ReaderActivity weakly so that a closed reader receives nothing.
 */
package moe.telnefen.bulumanga.v2.ui;

import java.lang.ref.WeakReference;

import moe.telnefen.bulumanga.v2.db.bean.Manga;
import moe.telnefen.bulumanga.v2.util.Logger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 阅读界面加载漫画信息的请求回调。
 */
class ReaderMangaCallback implements Callback<Manga> {
    WeakReference<ReaderActivity> activityRef;
    MangaListener listener;

    public ReaderMangaCallback(ReaderActivity activity, MangaListener listener) {
        activityRef = new WeakReference<>(activity);
        this.listener = listener;
    }

    @Override
    public void onResponse(Call<Manga> call, Response<Manga> response) {
        Logger.logDebug("onResponse", "before activity: " + activityRef.get() + ", mangaListener: " + listener);
        Manga manga = response.body();
        // Retrofit gives a null body for non-2xx responses. Those responses are dropped silently,
        // as are replies that arrive after the activity is collected or when the listener is null.
        if (manga != null && activityRef.get() != null && listener != null) {
            //noinspection MagicNumber
            listener.onMangaLoaded(manga, 2);
        }
    }

    @Override
    public void onFailure(Call<Manga> call, Throwable t) {
        // 不做任何事
    }
}
