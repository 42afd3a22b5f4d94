/*
 * Holds the views of a detail header row: a title container, the title, an action button, a date
 * text and a progress label, each looked up by id when the holder is created.
 */
package moe.telnefen.bulumanga.v2.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import moe.telnefen.bulumanga.R;

class DetailHeaderHolder extends RecyclerView.ViewHolder {

    public FrameLayout container;
    public TextView titleView;
    public ImageButton actionButton;
    public TextView dateView;
    public TextView progressLabel;

    public DetailHeaderHolder(View itemView) {
        super(itemView);
        titleView = (TextView) itemView.findViewById(R.id.detail_title);
        actionButton = (ImageButton) itemView.findViewById(R.id.detail_action_btn);
        container = (FrameLayout) itemView.findViewById(R.id.detail_title_container);
        dateView = (TextView) itemView.findViewById(R.id.navi_back);
        progressLabel = (TextView) itemView.findViewById(R.id.detail_progress_label);
    }
}
