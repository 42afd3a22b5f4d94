/*
 * Holds a section row: a header with title, divider and action area, plus a nested RecyclerView
 * for the section's items, all looked up once when the holder is built.
 */
package moe.telnefen.bulumanga.v2.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import moe.telnefen.bulumanga.R;

class SectionRecyclerHolder extends RecyclerView.ViewHolder {
    View actionView;
    View dividerView;
    TextView titleView;
    RecyclerView recyclerView;

    public SectionRecyclerHolder(View itemView) {
        super(itemView);

        // actionView comes from the badge container, the same id CardViewHolder uses for its
        // badgeView.
        actionView = itemView.findViewById(R.id.container_badge);
        dividerView = itemView.findViewById(R.id.divider);
        titleView = (TextView) itemView.findViewById(R.id.badge_title);
        recyclerView = (RecyclerView) itemView.findViewById(R.id.list_recycler_view);
    }
}
