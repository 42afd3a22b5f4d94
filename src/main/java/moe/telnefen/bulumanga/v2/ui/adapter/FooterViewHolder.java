/*
 * Caches the views of the footer row that SearchResultAdapter shows below its grid rows. The
 * footer has a loading layout with a progress bar and four texts, plus an error layout. The
 * adapter switches these between loading, load-failed, network-error and hidden states by changing
 * their text and visibility.
 */
package moe.telnefen.bulumanga.v2.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import moe.telnefen.bulumanga.R;

class FooterViewHolder extends RecyclerView.ViewHolder{
    /**
     * Receives the clicks from retryView and moreView.
     */
    final SearchResultAdapter adapter;

    public ProgressBar progressBar;

    public LinearLayout errorLayout;

    public RelativeLayout loadingLayout;

    /**
     * Only retryView and moreView take clicks. titleView and detailView just show text.
     */
    public TextView titleView, detailView, retryView, moreView;

    public FooterViewHolder(SearchResultAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        this.loadingLayout = (RelativeLayout) itemView.findViewById(R.id.rl_load_more);
        this.progressBar = (ProgressBar) itemView.findViewById(R.id.progress_bar);
        this.titleView = (TextView) itemView.findViewById(R.id.tv_load_more);
        this.retryView = (TextView) itemView.findViewById(R.id.fail_footer);
        this.detailView = (TextView) itemView.findViewById(R.id.ll_click_retry);
        this.moreView = (TextView) itemView.findViewById(R.id.operation_fail_server_footer);
        this.errorLayout = (LinearLayout) itemView.findViewById(R.id.errorLayout);
        // Retry and more clicks reach adapter.onClick under the ids fail_footer and
        // operation_fail_server_footer, so the adapter must already exist.
        this.retryView.setOnClickListener(adapter);
        this.moreView.setOnClickListener(adapter);
    }
}
