/*
 * Caches a grid cell's cover image and three text views by id, once at construction, so each bind
 * can reuse them.
 */
package moe.telnefen.bulumanga.v2.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import moe.telnefen.bulumanga.R;

class MangaGridViewHolder extends RecyclerView.ViewHolder {

    ImageView cover;
    TextView title;
    TextView subtitle;
    TextView status;

    public MangaGridViewHolder(View itemView) {
        super(itemView);
        cover = (ImageView) itemView.findViewById(R.id.iv_badge);
        title = (TextView) itemView.findViewById(R.id.tv_name);
        subtitle = (TextView) itemView.findViewById(R.id.tv_status);
        status = (TextView) itemView.findViewById(R.id.tv_status2);
    }
}
