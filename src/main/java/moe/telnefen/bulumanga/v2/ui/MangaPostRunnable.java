/*
 * Delivers an offline-loaded manga to the loader's listener on the main handler with loadSource 3
 * (ReaderMangaCallback passes 2), rechecking the weak activity reference because it can be cleared
 * between posting and running.
 */
package moe.telnefen.bulumanga.v2.ui;

import moe.telnefen.bulumanga.v2.db.bean.Manga;
import moe.telnefen.bulumanga.v2.util.Logger;

class MangaPostRunnable implements Runnable {
    final MangaLoadRunnable loader;
    final Manga manga;

    MangaPostRunnable(MangaLoadRunnable loader, Manga manga) {
        this.loader = loader;
        this.manga = manga;
    }

    @Override
    public void run() {
        Logger.logDebug("WeakRunnable", "after: " + loader.activityRef.get());
        if (loader.activityRef.get() != null) {
            //noinspection MagicNumber
            loader.listener.onMangaLoaded(manga, 3);
        }
    }
}
