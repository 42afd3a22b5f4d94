/*
 * Holds the views of one chapter row in ChapterGridAdapter: the chapter button, a status icon and
 * a selection checkbox.
 */
package moe.telnefen.bulumanga.v2.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import moe.telnefen.bulumanga.R;
import moe.telnefen.bulumanga.v2.ui.view.ChapterGridButton;

class ChapterHolder extends RecyclerView.ViewHolder {

    ChapterGridButton chapterButton;
    ImageView statusIcon;
    CheckBox checkBox;

    public ChapterHolder(View itemView) {
        super(itemView);
        chapterButton = (ChapterGridButton) itemView.findViewById(R.id.chapter_grid_button);
        statusIcon = (ImageView) itemView.findViewById(R.id.chapter_status_icon);
        checkBox = (CheckBox) itemView.findViewById(R.id.chapter_grid_checkbox);
        // Starts hidden; ChapterGridAdapter shows it on bind only while selecting.
        checkBox.setVisibility(View.GONE);
    }
}
