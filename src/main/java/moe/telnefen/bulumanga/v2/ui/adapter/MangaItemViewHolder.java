/*
 * Caches a manga row's images and three text views and reports clicks on the whole row to a
 * MangaActionListener. The holder acts as the row's click listener itself, so no separate listener
 * object is made per row.
 */
package moe.telnefen.bulumanga.v2.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import moe.telnefen.bulumanga.R;

class MangaItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
    ImageView cover;
    ImageView badge;
    TextView title;
    TextView subtitle;
    TextView status;

    MangaActionListener listener;

    public MangaItemViewHolder(View itemView, MangaActionListener listener) {
        super(itemView);
        this.listener = listener;
        cover = (ImageView) itemView.findViewById(R.id.image_view);
        badge = (ImageView) itemView.findViewById(R.id.image_view);
        title = (TextView) itemView.findViewById(R.id.name_view);
        subtitle = (TextView) itemView.findViewById(R.id.subtitle_view);
        status = (TextView) itemView.findViewById(R.id.footnote_view);
        // Clicks go to listener.onItemClick with the clicked view. The listener given to the
        // constructor must be non-null when a click happens.
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        listener.onItemClick(v);
    }
}
