/*
 * Holds the views of one card row, looked up once in the constructor so that binding code can set
 * the cover, title and footer texts without calling findViewById again.
 */
package moe.telnefen.bulumanga.v2.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import moe.telnefen.bulumanga.R;

@SuppressWarnings("JavaDoc")
class CardViewHolder extends RecyclerView.ViewHolder {
    /**
     * Footer container view
     */
    View footerView;

    /**
     * Divider view
     */
    View dividerView;

    /**
     * Badge container view
     */
    View badgeView;

    /**
     * Cover image
     */
    ImageView coverView;

    /**
     * Title text
     */
    TextView titleView;

    /**
     * Footer title text
     */
    TextView statusView;

    /**
     * Footer subtitle text
     */
    TextView authorView;

    public CardViewHolder(View itemView) {
        super(itemView);
        // The field names do not match the ids: titleView comes from badge_title, statusView from
        // footer_title and authorView from footer_subtitle.
        titleView = (TextView) itemView.findViewById(R.id.badge_title);
        authorView = (TextView) itemView.findViewById(R.id.footer_subtitle);
        statusView = (TextView) itemView.findViewById(R.id.footer_title);
        dividerView = itemView.findViewById(R.id.divider);
        badgeView = itemView.findViewById(R.id.container_badge);
        footerView = itemView.findViewById(R.id.container_footer);
        coverView = (ImageView) itemView.findViewById(R.id.manga_cover);
    }
}
