/*
 * Holds a section row's title, subtitle and footer texts together with the owning
 * EntryRecyclerAdapter, so code working with the row can reach adapter state such as its context.
 */
package moe.telnefen.bulumanga.v2.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import moe.telnefen.bulumanga.R;

@SuppressWarnings("JavaDoc")
class SectionViewHolder extends RecyclerView.ViewHolder {
    /**
     * Title view
     */
    TextView title;

    /**
     * Subtitle view
     */
    TextView subtitle;

    /**
     * Footer view
     */
    TextView footer;

    /**
     * The three text views of this holder
     */
    List<TextView> textViews = new ArrayList<>();

    final EntryRecyclerAdapter adapter;

    public SectionViewHolder(EntryRecyclerAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;

        title = (TextView) itemView.findViewById(R.id.title_text);
        subtitle = (TextView) itemView.findViewById(R.id.subtitle_text);
        footer = (TextView) itemView.findViewById(R.id.footer_text);

        // The list keeps the order title, subtitle, footer, so index 0 is always the title; code
        // can loop over it to treat all three text views the same way.
        textViews.add(title);
        textViews.add(subtitle);
        textViews.add(footer);
    }
}
