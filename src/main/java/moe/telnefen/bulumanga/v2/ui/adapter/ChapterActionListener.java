/*
 * Callbacks the chapter grid uses to report selection changes, taps on chapters and flips of the
 * chapter order.
 */
package moe.telnefen.bulumanga.v2.ui.adapter;

import moe.telnefen.bulumanga.v2.db.bean.Chapter;

public interface ChapterActionListener {
    void onChapterSelected(Chapter chapter);
    void onChapterDeselected(Chapter chapter);
    void onChapterClick(Chapter chapter);
    void onOrderChanged();
}
