/*
 * Holds one entry card's cover image, title, latest-chapter text and title container, which
 * EntryAdapter resizes and fills on bind.
 */
package moe.telnefen.bulumanga.v2.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import moe.telnefen.bulumanga.R;

public class EntryHolder extends RecyclerView.ViewHolder {

    ImageView coverView;
    TextView titleView;
    TextView latestView;
    View container;

    /**
     * The adapter that created this holder; the holder itself does not read it.
     */
    final EntryAdapter adapter;

    public EntryHolder(EntryAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;

        container = itemView.findViewById(R.id.container_entry_title);
        coverView = (ImageView) itemView.findViewById(R.id.entry_cover);
        titleView = (TextView) itemView.findViewById(R.id.entry_title);
        latestView = (TextView) itemView.findViewById(R.id.entry_latest);
    }
}
