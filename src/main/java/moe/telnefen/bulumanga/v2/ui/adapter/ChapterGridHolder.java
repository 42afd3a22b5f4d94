/*
 * Holds a chapter grid row's button and checkbox, both found by id, along with the ChapterAdapter
 * it was created for.
 */
package moe.telnefen.bulumanga.v2.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;

import moe.telnefen.bulumanga.R;
import moe.telnefen.bulumanga.v2.ui.view.ChapterGridButton;

class ChapterGridHolder extends RecyclerView.ViewHolder {

    public ChapterGridButton chapterButton;
    public CheckBox checkBox;
    /**
     * Kept so code working on this holder can reach its owning adapter.
     */
    final ChapterAdapter adapter;

    public ChapterGridHolder(ChapterAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        chapterButton = (ChapterGridButton) itemView.findViewById(R.id.chapter_grid_button);
        checkBox = (CheckBox) itemView.findViewById(R.id.chapter_grid_checkbox);
    }
}
