/*
 * Caches the views of one selectable row, each found once by id: a checkbox for selection mode, a
 * button, two images and three text views. CheckToggleClickListener either flips this checkbox or
 * reports the row click, depending on the adapter's selection mode.
 */
package moe.telnefen.bulumanga.v2.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import moe.telnefen.bulumanga.R;

class SelectableViewHolder extends RecyclerView.ViewHolder {
    CheckBox checkBox;
    Button button;
    ImageView cover;
    ImageView icon;
    TextView title;
    TextView subtitle;
    TextView status;

    public SelectableViewHolder(View itemView) {
        super(itemView);
        // The checkbox's change listener reports check and uncheck events for the row's manga.
        checkBox = (CheckBox) itemView.findViewById(R.id.cb_check);
        button = (Button) itemView.findViewById(R.id.btn_download);
        cover = (ImageView) itemView.findViewById(R.id.iv_badge);
        icon = (ImageView) itemView.findViewById(R.id.iv_badge2);
        title = (TextView) itemView.findViewById(R.id.tv_name);
        subtitle = (TextView) itemView.findViewById(R.id.tv_status);
        status = (TextView) itemView.findViewById(R.id.tv_status2);
    }
}
