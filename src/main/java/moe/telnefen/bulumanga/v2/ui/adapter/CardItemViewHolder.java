/*
 * Holds a card row's CardView, cover image and title, each looked up once by id in the
 * constructor, so later binding code can set them without searching the view tree again.
 */
package moe.telnefen.bulumanga.v2.ui.adapter;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import moe.telnefen.bulumanga.R;

public class CardItemViewHolder extends RecyclerView.ViewHolder {
    CardView card;
    ImageView cover;
    TextView title;

    public CardItemViewHolder(View itemView) {
        super(itemView);
        card = (CardView) itemView.findViewById(R.id.cv_card);
        cover = (ImageView) itemView.findViewById(R.id.iv_card_cover);
        title = (TextView) itemView.findViewById(R.id.tv_card_title);
    }
}
