/*
 * Lets the chapter grid report taps back to its screen: outside select mode a tap opens a chapter,
 * and in select mode it selects or deselects one.
 */
package moe.telnefen.bulumanga.v2.ui.adapter;

import moe.telnefen.bulumanga.v2.db.bean.Chapter;

/**
 * Callbacks from the chapter grid. onChapterDeselected may also arrive from rebinding, not only
 * from clicks.
 */
public interface ChapterGridActionListener {
    void onChapterOpened(Chapter chapter);

    void onChapterSelected(Chapter chapter);

    void onChapterDeselected(Chapter chapter);
}
