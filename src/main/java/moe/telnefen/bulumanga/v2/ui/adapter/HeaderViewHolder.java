/*
 * Holds the search result header row: a header layout and a button container, of which
 * SearchResultAdapter shows one when binding. It also holds the action text that the adapter fills
 * with the query.
 */
package moe.telnefen.bulumanga.v2.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import moe.telnefen.bulumanga.R;

class HeaderViewHolder extends RecyclerView.ViewHolder{
    final SearchResultAdapter adapter;

    /**
     * headerLayout and buttonContainer are shown alternately, depending on the adapter's language.
     */
    LinearLayout headerLayout, buttonContainer, actionButton;

    TextView actionText;

    public HeaderViewHolder(SearchResultAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
        this.headerLayout = (LinearLayout) view.findViewById(R.id.ll_header);
        this.buttonContainer = (LinearLayout) view.findViewById(R.id.rl_frame_layout_toggle);
        // The toggle and its text live inside buttonContainer and are hidden with it. Toggle
        // clicks reach adapter.onClick as tv_auto_error.
        this.actionButton = (LinearLayout) buttonContainer.findViewById(R.id.tv_auto_error);
        this.actionText = (TextView) buttonContainer.findViewById(R.id.tv_toggle);
        this.actionButton.setOnClickListener(adapter);
    }
}
