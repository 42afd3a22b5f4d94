/*
 * Shows a manga's chapters in a recycler list. Position 0 is a header and every later position is
 * one chapter, so a chapter's index is its position minus one. The header shows the chapter count
 * and an order button that uses OrderToggleListener. Each chapter cell is a ChapterGridButton plus
 * a checkbox, and both go to a ChapterClickListener that reports back through the shared listener.
 * Binding stamps the manga id onto each chapter and recomputes its reading flag from
 * readingChapterId. The context is captured in onCreateViewHolder and then used by binding and by
 * the click listeners.
 */
package moe.telnefen.bulumanga.v2.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import moe.telnefen.bulumanga.R;
import moe.telnefen.bulumanga.v2.db.bean.Chapter;
import moe.telnefen.bulumanga.v2.db.bean.Manga;
import moe.telnefen.bulumanga.v2.ui.view.ChapterGridButton;

public class ChapterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * When true, chapter cells show checkboxes and taps toggle selection; when false, taps open
     * the chapter. Only the first constructor sets it.
     */
    boolean selectable;
    ChapterActionListener listener;
    Context context;
    Manga manga;
    /**
     * View type codes returned by getItemViewType; they must match the case labels in
     * onCreateViewHolder.
     */
    private final int chapterType = 1;
    private final int headerType = 0;
    private View.OnClickListener headerClickListener;
    /**
     * Chapter id that binding marks as reading; zero or below marks no chapter.
     */
    private int readingChapterId;
    private boolean showHeaderButton;
    private List<Chapter> chapters;

    /**
     * Selectable constructor; showHeaderButton stays false, so binding leaves the header container
     * and date click as the layout defines them.
     */
    public ChapterAdapter(Manga manga, List<Chapter> chapters,
                          ChapterActionListener listener, boolean selectable) {
        this.manga = manga;
        this.chapters = chapters;
        this.listener = listener;
        this.selectable = selectable;
    }


    /**
     * Header-button constructor: binding shows the header container and routes date taps to
     * headerClickListener, while selectable keeps its default of false.
     */
    public ChapterAdapter(Manga manga, List<Chapter> chapters,
                          ChapterActionListener listener, View.OnClickListener headerClickListener) {
        this.manga = manga;
        this.chapters = chapters;
        this.listener = listener;
        this.headerClickListener = headerClickListener;
        this.showHeaderButton = true;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Kept for onBindViewHolder and the click listeners; a holder is always created before it
        // is bound, so binding finds this set.
        context = parent.getContext();
        switch (viewType) {
            case headerType: {
                View itemView = LayoutInflater.from(context)
                        .inflate(R.layout.item_detail_header, parent, false);
                return new DetailHeaderHolder(itemView);
            }
            case chapterType: {
                View itemView = LayoutInflater.from(context)
                        .inflate(R.layout.item_detail_chapter_grid, parent, false);
                return new ChapterGridHolder(this, itemView);
            }
        }
        // Any other view type falls back to a chapter cell.
        View itemView = LayoutInflater.from(context)
                .inflate(R.layout.item_detail_chapter_grid, parent, false);
        return new ChapterGridHolder(this, itemView);
    }

    @Override
    public int getItemCount() {
        // One extra slot for the header, so an empty chapter list still shows the header.
        return chapters.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return isHeaderPosition(position) ? headerType : chapterType;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof DetailHeaderHolder) {
            DetailHeaderHolder h = (DetailHeaderHolder) holder;
            if (showHeaderButton) {
                h.container.setVisibility(View.VISIBLE);
                h.progressLabel.setText("Chapters");
                h.dateView.setOnClickListener(headerClickListener);
            }
            if (manga.ifReverse()) {
                h.actionButton.setImageResource(R.drawable.ic_action_up_order);
            } else {
                h.actionButton.setImageResource(R.drawable.ic_action_down_order);
            }
            // Example: with 12 chapters, 12 is formatted into the detail_title string.
            h.titleView.setText(String.format(context.getString(R.string.detail_title), chapters.size()));
            // A new listener on every bind ties the click to this holder's button icon.
            h.actionButton.setOnClickListener(new OrderToggleListener(this, h));
        }

        if (holder instanceof ChapterGridHolder) {
            ChapterGridHolder h = (ChapterGridHolder) holder;
            // Position 1 maps to chapters[0] because the header takes position 0.
            Chapter chapter = chapters.get(position - 1);
            chapter.setMangaId(manga.getMangaId());
            // The > 0 test keeps an unset id of 0 from matching. isReading is rewritten on every
            // bind, so a recycled cell loses its old mark.
            if (readingChapterId > 0 && chapter.getChapterId().equals(readingChapterId)) {
                chapter.isReading = true;
            } else {
                chapter.isReading = false;
            }

            ChapterGridButton b = h.chapterButton;
            b.setTextColor(context.getResources().getColor(R.color.grey_dark));
            b.setText(String.valueOf(chapter.getWholeTitle()));
            // The checkbox is reset before the state branches so a recycled cell does not keep
            // another chapter's enabled or checked state.
            h.checkBox.setEnabled(true);
            h.checkBox.setChecked(false);
            if (selectable) {
                h.checkBox.setVisibility(View.VISIBLE);
                // Reading and downloaded gives state 3, reading only gives 1, downloaded only
                // gives 2, and otherwise 0. Downloaded cells lock the checkbox.
                if (chapter.isReading && chapter.hasDownloaded) {
                    b.setState(3);
                    h.checkBox.setEnabled(false);
                } else if (chapter.isReading) {
                    b.setState(1);
                } else if (chapter.hasDownloaded) {
                    b.setState(2);
                    h.checkBox.setEnabled(false);
                    h.checkBox.setChecked(true);
                } else {
                    b.setState(0);
                }

                // This runs after the state branch and overwrites the checked value, so
                // hasSelected decides it even for downloaded chapters.
                if (chapter.hasSelected) {
                    b.setSelected(true);
                    h.checkBox.setChecked(true);
                } else {
                    b.setSelected(false);
                    h.checkBox.setChecked(false);
                }
            } else {
                // In non-selectable mode the checkbox is hidden and only the reading chapter gets
                // the highlighted style.
                h.checkBox.setVisibility(View.GONE);
                b.setSelected(false);
                if (chapter.isReading) {
                    b.applySelectedStyle();
                } else {
                    b.setState(0);
                }
            }
            // One listener serves both the checkbox and the button, so a tap on either follows the
            // same path.
            ChapterClickListener l = new ChapterClickListener(this, b, chapter, h);
            h.checkBox.setOnClickListener(l);
            b.setOnClickListener(l);
        }
    }

    public boolean isHeaderPosition(int position) {
        return position == 0;
    }

    /**
     * Releases the listener and context references so the adapter no longer holds them.
     */
    public void clearReferences() {
        if (listener != null) {
            listener = null;
        }
        if (context != null) {
            context = null;
        }
    }

    /**
     * Read only while binding, so visible cells change after they are rebound.
     */
    public void setReadingChapterId(int readingChapterId) {
        this.readingChapterId = readingChapterId;
    }

    /**
     * Read during binding and by OrderToggleListener when the order is toggled.
     */
    public void setManga(Manga manga) {
        this.manga = manga;
    }
}
