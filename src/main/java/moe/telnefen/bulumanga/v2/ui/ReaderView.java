package moe.telnefen.bulumanga.v2.ui;

import moe.telnefen.bulumanga.v2.db.bean.Manga;
import moe.telnefen.bulumanga.v2.ui.view.FlingCallback;

/**
 * Callbacks that a reader host provides to its fragments, covering the loaded manga, page changes,
 * fullscreen and menu state, and event logging; it also inherits FlingCallback.
 */
public interface ReaderView extends FlingCallback {
    Manga getManga();
    void onPageChanged(int index, int chapterIndex, int pageCount);

    boolean isFinishingSafe();
    void setFullscreen(boolean fullscreen);
    void hideMenu();
    boolean isFullscreen();
    boolean isMenuShown();

    void logEvent(String eventId, int chapterId, int pageIndex, int pageCount);
}
