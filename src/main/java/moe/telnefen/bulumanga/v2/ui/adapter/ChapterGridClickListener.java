/*
 * One listener is built per bound chapter and attached to both of its views. The listener reads
 * the adapter's selecting mode and its listener at the moment of the click, so a mode change
 * affects listeners that are already attached.
 */
package moe.telnefen.bulumanga.v2.ui.adapter;

import android.view.View;

import moe.telnefen.bulumanga.v2.db.bean.Chapter;
import moe.telnefen.bulumanga.v2.ui.view.ChapterGridButton;

/**
 * Shared by a chapter's button and checkbox. In select mode a click toggles hasSelected and
 * reports the change; otherwise it opens the chapter.
 */
class ChapterGridClickListener implements View.OnClickListener {

    final Chapter chapter;
    final ChapterGridButton button;
    /**
     * The holder is kept so a click on the button can also update the check box drawn next to it.
     */
    final ChapterHolder holder;
    final ChapterGridAdapter adapter;

    ChapterGridClickListener(ChapterGridAdapter adapter, Chapter chapter, ChapterGridButton button, ChapterHolder holder) {
        this.adapter = adapter;
        this.chapter = chapter;
        this.button = button;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // Read at click time rather than at bind time, so switching the mode needs no rebinding.
        if (adapter.selecting) {
            // The flag is stored on the Chapter itself, so it survives when the holder is rebound
            // to another chapter.
            chapter.hasSelected = !chapter.hasSelected;
            button.setSelected(chapter.hasSelected);
            // Keeps the box in line with the flag whichever of the two views was clicked.
            holder.checkBox.setChecked(chapter.hasSelected);

            if (chapter.hasSelected)
                adapter.listener.onChapterSelected(chapter);
            else
                adapter.listener.onChapterDeselected(chapter);
        } else {
            adapter.listener.onChapterOpened(chapter);
        }
    }
}
