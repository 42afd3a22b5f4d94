/*
 * Loads the manga for the reader while holding the ReaderActivity only weakly, so the task does
 * nothing once the activity is collected. Offline, it fetches through JsonHelper and posts the
 * result via MangaPostRunnable. Online, it delegates to requestManga with the same listener.
 */
package moe.telnefen.bulumanga.v2.ui;

import java.lang.ref.WeakReference;

import moe.telnefen.bulumanga.v2.db.bean.Manga;
import moe.telnefen.bulumanga.v2.net.JsonHelper;
import moe.telnefen.bulumanga.v2.util.AppUtils;
import moe.telnefen.bulumanga.v2.util.Logger;

/**
 * 显示阅读界面时用于加载漫画信息的后台任务类。
 */
class MangaLoadRunnable implements Runnable {
    WeakReference<ReaderActivity> activityRef;
    MangaListener listener;
    int mangaId;
    String sourceName;

    public MangaLoadRunnable(ReaderActivity activity, MangaListener listener, int mangaId, String sourceName) {
        activityRef = new WeakReference<>(activity);
        this.listener = listener;
        this.mangaId = mangaId;
        this.sourceName = sourceName;
    }

    @Override
    public void run() {
        if (activityRef.get() != null) {
            // Without a network connection the manga comes from JsonHelper and is posted to the
            // main handler. With one, loading is handed to the activity's requestManga.
            if (!AppUtils.isNetworkConnected(activityRef.get())) {
                // A null sourceName is passed here as an empty string, while requestManga receives
                // it unchanged.
                Manga manga = JsonHelper.fetchManga(mangaId, sourceName == null ? "" : sourceName);
                // A null result posts nothing, so the listener is not called for it.
                if (manga != null) {
                    Logger.logDebug("WeakRunnable", "before: " + activityRef.get());
                    AppUtils.getMainHandler().post(new MangaPostRunnable(this, manga));
                }
            } else {
                activityRef.get().requestManga(mangaId, sourceName, listener);
            }
        }
    }
}
