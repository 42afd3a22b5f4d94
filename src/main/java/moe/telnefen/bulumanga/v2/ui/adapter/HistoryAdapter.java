/*
 * Binds reading-history entries to brick rows and routes row events to a HistoryActionListener.
 * Each bind loads the cover with Glide and switches between normal mode, which shows the row
 * button, and selection mode, which shows the check box. It restores the check state from
 * History.isChecked and attaches new click and touch listeners, which read this adapter's
 * selectionMode and listener fields. The context is taken from the parent in onCreateViewHolder,
 * so binding relies on a holder having been created first.
 */
package moe.telnefen.bulumanga.v2.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;

import java.util.List;

import moe.telnefen.bulumanga.R;
import moe.telnefen.bulumanga.v2.db.bean.History;
import moe.telnefen.bulumanga.v2.image.ImageUrl;

public class HistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemActionListener {
    /**
     * Only the reference is stored, so changes the caller makes to this list show once the caller
     * notifies the adapter.
     */
    private List<History> histories;

    /**
     * The context for this adapter
     */
    private Context context;

    /**
     * Whether selection mode is enabled
     */
    boolean selectionMode;

    /**
     * Action listener
     */
    HistoryActionListener listener;

    public HistoryAdapter(List<History> histories, HistoryActionListener l) {
        this.histories = histories;
        this.listener = l;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Kept for binding and for the Glide request; release() clears it.
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.common_manga_bricks, parent, false);
        return new HistoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final History history = histories.get(position);

        final HistoryViewHolder vHolder = (HistoryViewHolder) holder;
        Glide
                .with(context)
                .load(new ImageUrl(history.getCoverPictureLink()))
                .centerCrop()
                .placeholder(R.drawable.bg_cover_loading)
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                .into(vHolder.coverView);

        vHolder.deleteButton.setText(R.string.action_resume);

        // Decide whether selection should be enabled
        if (selectionMode) {
            // In selection mode the check box replaces the row button, so after a bind the two are
            // never visible together.
            vHolder.checkBox.setVisibility(View.VISIBLE);
            vHolder.deleteButton.setVisibility(View.GONE);
        } else {
            vHolder.selectView.setVisibility(View.GONE);
            vHolder.checkBox.setVisibility(View.GONE);
            vHolder.deleteButton.setVisibility(View.VISIBLE);
        }

        // Sidebar touch to select
        vHolder.selectView.setOnTouchListener(new HistoryTouchListener(this, vHolder));

        // Decide whether item is checked
        if (history.isChecked) {
            // The check state lives on the History object, not on the view, so a recycled row
            // shows the state of the item now bound to it.
            vHolder.checkBox.setChecked(true);
        } else {
            vHolder.checkBox.setChecked(false);
        }

        // Clicking behavior
        vHolder.itemView.setOnClickListener(new HistoryItemClickListener(this, history, vHolder));

        // Bind content
        vHolder.titleView.setText(history.getName());
        vHolder.authorView.setText(history.getAuthor());
        vHolder.latestChapterView.setText(String.format(context.getString(R.string.manga_latest_chapter), history.getLatestChapter()));
        // Setting row button (resume) style
        vHolder.deleteButton.setTextColor(context.getResources().getColor(R.color.color_red));
        // The row button listener holds the holder, so the callback receives the row's itemView
        // rather than a position.
        vHolder.deleteButton.setOnClickListener(new HistoryDeleteClickListener(this, holder));
    }

    @Override
    public int getItemCount() {
        // Rows map one to one onto histories, with no header or footer rows.
        return histories.size();
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // Disabled
    }

    @Override
    public void onItemSwipe(int position) {
        // Disabled
    }

    /**
     * Drops the references to the host listener and to the context.
     */
    public void release() {
        if (listener != null) {
            listener = null;
        }

        if (context != null) {
            context = null;
        }
    }

    /**
     * Stores the flag only; rows already bound keep their current layout until they are bound
     * again.
     */
    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
    }
}
