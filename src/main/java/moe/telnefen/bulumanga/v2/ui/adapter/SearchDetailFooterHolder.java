/*
 * Holds the views of the search result footer, each looked up once by id when the holder is
 * created. It registers the adapter as the click handler for the subtitle, the action text and the
 * retry layout. The adapter's onClick sends those ids to onTextClick. Its binding and
 * onEditModeChanged set these views' visibility and text directly through the public fields.
 */
package moe.telnefen.bulumanga.v2.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import moe.telnefen.bulumanga.R;

class SearchDetailFooterHolder extends RecyclerView.ViewHolder {

    final SearchDetailAdapter adapter;
    public TextView messageText;
    public TextView subtitleText;
    public TextView hintText;
    public TextView actionText;
    public ProgressBar progressBar;
    public LinearLayout loadingLayout;
    public LinearLayout footerLayout;
    public LinearLayout retryLayout;
    public LinearLayout endLayout;
    public TextView noMoreText;
    public RelativeLayout contentLayout;

    public SearchDetailFooterHolder(SearchDetailAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        // Each cast expects the layout view with that id to be of that type; a different type
        // throws ClassCastException when the holder is created.
        this.contentLayout = (RelativeLayout) itemView.findViewById(R.id.footer_container);
        this.progressBar = (ProgressBar) itemView.findViewById(R.id.loading_progress_bar);
        this.messageText = (TextView) itemView.findViewById(R.id.message_text);
        this.subtitleText = (TextView) itemView.findViewById(R.id.subtitle_text);
        this.hintText = (TextView) itemView.findViewById(R.id.hint_text);
        // actionText is the fail_footer view and retryLayout is tv_auto_error; onClick switches on
        // those ids.
        this.actionText = (TextView) itemView.findViewById(R.id.fail_footer);
        this.loadingLayout = (LinearLayout) itemView.findViewById(R.id.loading_layout);
        this.footerLayout = (LinearLayout) itemView.findViewById(R.id.footer_layout);
        this.retryLayout = (LinearLayout) itemView.findViewById(R.id.tv_auto_error);
        this.endLayout = (LinearLayout) itemView.findViewById(R.id.end_layout);
        this.noMoreText = (TextView) itemView.findViewById(R.id.no_more_related_text);
        subtitleText.setOnClickListener(adapter);
        actionText.setOnClickListener(adapter);
        retryLayout.setOnClickListener(adapter);
    }
}
