/*
 * Caches the views of the manga info row, looked up by id: title, summary, info label, date, genre
 * label and genre.
 */
package moe.telnefen.bulumanga.v2.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import moe.telnefen.bulumanga.R;

class MangaInfoHolder extends RecyclerView.ViewHolder {

    TextView titleView;
    TextView genreView;
    /**
     * Shown and hidden together with genreView.
     */
    TextView genreLabelView;
    /**
     * Shown and hidden together with dateView.
     */
    TextView infoLabelView;
    TextView summaryView;
    TextView dateView;

    public MangaInfoHolder(View itemView) {
        super(itemView);
        titleView = (TextView) itemView.findViewById(R.id.manga_title);
        summaryView = (TextView) itemView.findViewById(R.id.manga_summary);
        infoLabelView = (TextView) itemView.findViewById(R.id.info_label);
        dateView = (TextView) itemView.findViewById(R.id.manga_date);
        genreLabelView = (TextView) itemView.findViewById(R.id.genre_label);
        genreView = (TextView) itemView.findViewById(R.id.manga_genre);
    }
}
