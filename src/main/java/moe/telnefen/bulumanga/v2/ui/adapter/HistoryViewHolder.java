package moe.telnefen.bulumanga.v2.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import moe.telnefen.bulumanga.R;

@SuppressWarnings("JavaDoc")
class HistoryViewHolder extends RecyclerView.ViewHolder {
    /**
     * CheckBox item
     */
    CheckBox checkBox;

    /**
     * Row button; its click resumes reading
     */
    Button deleteButton;

    /**
     * View for touch toggle select
     */
    ImageView selectView;

    /**
     * Image, mainly for manga cover
     */
    ImageView coverView;

    /**
     * Title, serve as primary description
     */
    TextView titleView;

    /**
     * Manga author
     */
    TextView authorView;

    /**
     * Manga latest chapter
     */
    TextView latestChapterView;

    /**
     * Expects the common_manga_bricks layout, which SelectableViewHolder also uses. An id missing
     * from the layout leaves its field null, and HistoryAdapter binds every field without null
     * checks.
     */
    public HistoryViewHolder(View itemView) {
        super(itemView);
        checkBox = (CheckBox) itemView.findViewById(R.id.entry_check_box);
        deleteButton = (Button) itemView.findViewById(R.id.secondary_action_button);
        coverView = (ImageView) itemView.findViewById(R.id.image_view);
        selectView = (ImageView) itemView.findViewById(R.id.select_view);
        titleView = (TextView) itemView.findViewById(R.id.name_view);
        authorView = (TextView) itemView.findViewById(R.id.subtitle_view);
        latestChapterView = (TextView) itemView.findViewById(R.id.footnote_view);
    }
}
