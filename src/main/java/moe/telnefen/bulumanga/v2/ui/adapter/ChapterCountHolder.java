/*
 * Holds the header row's text view, found by the detail_title id, into which ChapterGridAdapter
 * writes the chapter count.
 */
package moe.telnefen.bulumanga.v2.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import moe.telnefen.bulumanga.R;

class ChapterCountHolder extends RecyclerView.ViewHolder {

    public TextView countView;

    public ChapterCountHolder(View itemView) {
        super(itemView);
        countView = (TextView) itemView.findViewById(R.id.detail_title);
    }
}
