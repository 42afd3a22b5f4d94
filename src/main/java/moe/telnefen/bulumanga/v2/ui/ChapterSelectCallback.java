package moe.telnefen.bulumanga.v2.ui;

import java.lang.ref.WeakReference;

import moe.telnefen.bulumanga.v2.db.bean.History;
import moe.telnefen.bulumanga.v2.db.bean.Manga;

/**
 * Opens the chapter list sheet for the loaded manga with the given tag and history. A null manga
 * or a gone activity does nothing.
 */
class ChapterSelectCallback implements MangaListener {
    WeakReference<ReaderActivity> activityRef;
    String tag;
    History history;

    public ChapterSelectCallback(ReaderActivity activity, String tag, History history) {
        this.activityRef = new WeakReference(activity);
        this.tag = tag;
        this.history = history;
    }

    @Override
    public void onMangaLoaded(Manga manga, int type) {
        if (this.activityRef.get() != null && manga != null) {
            ChapterListBottomSheet readingState = ChapterListBottomSheet.newInstance(this.activityRef.get().context, this.tag, manga.getChapters(), manga, this.history);
            readingState.show(this.activityRef.get().getSupportFragmentManager(), "CHAPTERDIALOGFRAGMENT");
        }

    }
}
