/*
 * Holds the cover, title, author and status views of one manga row. MangaListAdapter uses it for
 * both the grid and the list layouts, so both layouts must contain these four ids.
 */
package moe.telnefen.bulumanga.v2.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import moe.telnefen.bulumanga.R;

class MangaItemHolder extends RecyclerView.ViewHolder {
    ImageView coverView;
    TextView titleView;
    TextView authorView;
    TextView statusView;

    public MangaItemHolder(View itemView) {
        super(itemView);
        coverView = (ImageView) itemView.findViewById(R.id.image_view);
        titleView = (TextView) itemView.findViewById(R.id.name_view);
        authorView = (TextView) itemView.findViewById(R.id.subtitle_view);
        statusView = (TextView) itemView.findViewById(R.id.footnote_view);
    }
}
