/*
 * Installs a loaded manga on the reader activity, doing different work for each type. Type 1 sets
 * the manga and compatible sources and reapplies the reading mode and direction. Type 2 also takes
 * the current source, repairs the chapter id, saves the manga through JsonHelper and starts
 * reading, while type 3 only sets the manga and starts reading. Other types, and an activity that
 * has been collected, are ignored.
 */
package moe.telnefen.bulumanga.v2.ui;

import java.lang.ref.WeakReference;

import moe.telnefen.bulumanga.v2.db.bean.Chapter;
import moe.telnefen.bulumanga.v2.db.bean.Manga;
import moe.telnefen.bulumanga.v2.net.JsonHelper;

class MangaLoadCallback implements MangaListener {
    WeakReference<ReaderActivity> activityRef;

    public MangaLoadCallback(ReaderActivity activity) {
        this.activityRef = new WeakReference(activity);
    }

    @Override
    public void onMangaLoaded(Manga manga, int type) {
        if (this.activityRef.get() != null) {
            if (type == 1) {
                this.activityRef.get().manga = manga;
                this.activityRef.get().sources = manga.getCompatibleSourceList();
                this.activityRef.get().setModeAndDirection(this.activityRef.get().readingMode, this.activityRef.get().deviceDirection);
            } else if (type == 2) {
                this.activityRef.get().manga = manga;
                this.activityRef.get().source = manga.getCurrentSource();
                // Fall back to the first chapter when no valid chapter id is set
                if ((this.activityRef.get().chapter.getChapterId() == null || this.activityRef.get().chapter.getChapterId() == -1 || this.activityRef.get().chapter.getChapterId() == 1) && manga.getChapters() != null && manga.getChapters().size() > 0) {
                    // For example, a chapter id of -1 with a first chapter id of 42 becomes 42,
                    // and this happens before initReading runs.
                    this.activityRef.get().chapter.setChapterId(manga.getChapters().get(0).getChapterId());
                }

                JsonHelper.saveManga(manga);
                this.activityRef.get().initReading(manga);
                this.activityRef.get().updateFragmentManga(manga);
            } else if (type == 3) {
                // Type 3, the saved manga read offline, keeps the current source.
                this.activityRef.get().manga = manga;
                this.activityRef.get().initReading(manga);
                this.activityRef.get().updateFragmentManga(manga);
            }

        }
    }

}
