/*
 * Holds a search result row's cover, name, author and status views, found once by id. It makes the
 * adapter the row layout's click handler, so a tap reaches onClick with the data index that
 * bindItem stores in the tag.
 */
package moe.telnefen.bulumanga.v2.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import moe.telnefen.bulumanga.R;

class SearchDetailItemHolder extends RecyclerView.ViewHolder {
    final SearchDetailAdapter adapter;
    ImageView coverImage;
    RelativeLayout itemLayout;
    TextView nameText;
    TextView authorText;
    TextView statusText;

    public SearchDetailItemHolder(SearchDetailAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        itemLayout = (RelativeLayout) itemView.findViewById(R.id.search_detail_item_layout);
        coverImage = (ImageView) itemView.findViewById(R.id.cover_picture_image_view);
        nameText = (TextView) itemView.findViewById(R.id.name_text_view);
        authorText = (TextView) itemView.findViewById(R.id.author_text_view);
        statusText = (TextView) itemView.findViewById(R.id.status_text_view);
        itemLayout.setOnClickListener(adapter);
    }
}
