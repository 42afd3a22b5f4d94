/*
 * Receives the manga detail request for DetailActivity through the context reference kept by
 * WeakContextCallback; a null or non-DetailActivity context is skipped. On success it stores the
 * manga, fills in a missing source name, sets chapter order from the reading history and redraws
 * the views. On an error, or on finish, it shows the network error view as long as no manga has
 * been loaded.
 */
package moe.telnefen.bulumanga.v2.ui;

import android.content.Context;

import moe.telnefen.bulumanga.v2.db.bean.Manga;
import moe.telnefen.bulumanga.v2.net.WeakContextCallback;
import moe.telnefen.bulumanga.v2.util.Logger;

import retrofit2.Call;

class DetailMangaLoadCallback extends WeakContextCallback<Manga> {
    public DetailMangaLoadCallback(Call<Manga> call, Context context) {
        super(call, context);
    }

    @Override
    public void onSuccess(Manga manga) {
        if (this.contextRef.get() != null && (this.contextRef.get() instanceof DetailActivity)) {
            DetailActivity activity = (DetailActivity) this.contextRef.get();
            Logger.logDebug("DetailActivity", "reference.get() :" + this.contextRef.get());
            // The base class's onSuccess runs before any of the activity's fields change.
            super.onSuccess(manga);
            activity.showContentOnly();
            activity.manga = manga;
            if (activity.sourceName == null) {
                activity.sourceName = activity.manga.getCurrentSource();
            }
            // Order is reversed only when a history exists and its ascend flag is false; a null
            // history or a null flag keeps normal order. E.g. ascend=false gives reverse=true.
            activity.manga.setOrderReverse(activity.history == null ? false : activity.history.getIfAscend() == null ? false : !activity.history.getIfAscend().booleanValue());
            // Runs after manga, sourceName and the order flag are assigned, so the views read the
            // new data.
            activity.populateViews();
            if (activity.refreshLayout != null) {
                activity.refreshLayout.setRefreshing(false);
            }
        }
    }

    /**
     * Also runs after an unsuccessful HTTP answer (such as 404 for an unknown id), which reaches
     * neither onSuccess nor onError: the error view then shows, as long as no manga was loaded.
     */
    @Override
    public void onFinish() {
        if (this.contextRef.get() instanceof DetailActivity && ((DetailActivity) this.contextRef.get()).manga == null) {
            ((DetailActivity) this.contextRef.get()).showNetworkError();
        }
    }

    @Override
    public void onError(Call call, Throwable t) {
        if (this.contextRef.get() != null && (this.contextRef.get() instanceof DetailActivity)) {
            DetailActivity activity = (DetailActivity) this.contextRef.get();
            super.onError(call, t);
            activity.showContentOnly();
            // The error view appears only when no earlier load left a manga in place; a failed
            // refresh keeps the old content.
            if (activity.manga == null) {
                activity.showNetworkError();
            }
        }
    }
}
