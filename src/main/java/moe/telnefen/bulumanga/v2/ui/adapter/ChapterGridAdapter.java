/*
 * Shows a chapter list under one count header, so adapter position p maps to chapters index p
 * minus one. Binding marks the chapter matching readingChapterId as reading and, in selection
 * mode, shows a checkbox that mirrors each chapter's hasSelected flag. Each chapter row gets a
 * fresh ChapterGridClickListener on both its button and its checkbox.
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
import moe.telnefen.bulumanga.v2.ui.view.ChapterGridButton;

public class ChapterGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Receives onChapterDeselected for each unselected chapter that is bound while selecting.
     */
    ChapterGridActionListener listener;

    private final int TYPE_HEADER = 0;
    private final int TYPE_CHAPTER = 1;

    private List<Chapter> chapters;
    /**
     * Zero or below means no chapter is highlighted, because binding requires a positive ID.
     */
    private int readingChapterId;      // ID of chapter currently reading.

    private Context context;

    /**
     * Package-private, so other classes in this package can read it directly.
     */
    boolean selecting;

    public ChapterGridAdapter(List<Chapter> chapters, ChapterGridActionListener listener) {
        this.chapters = chapters;
        this.listener = listener;
    }

    public void setChapters(List<Chapter> chapters) {
        this.chapters = chapters;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Captured here for onBindViewHolder, which needs it to format the header text.
        context = parent.getContext();
        RecyclerView.ViewHolder holder;
        View view;
        switch (viewType) {
            case TYPE_HEADER:
                view = LayoutInflater.from(context).inflate(R.layout.item_chapter_count, parent, false);
                holder = new ChapterCountHolder(view);
                break;
            case TYPE_CHAPTER:
                view = LayoutInflater.from(context).inflate(R.layout.item_chapter, parent, false);
                holder = new ChapterHolder(view);
                break;
            default:
                view = LayoutInflater.from(context).inflate(R.layout.item_chapter, parent, false);
                holder = new ChapterHolder(view);
                break;
        }
        return holder;
    }

    @Override
    public int getItemCount() {
        // One extra slot for the header: 12 chapters give 13 items, and an empty list still shows
        // the header with a count of 0.
        return chapters.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return (isHeaderPosition(position)) ? TYPE_HEADER : TYPE_CHAPTER;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ChapterCountHolder) {
            ChapterCountHolder countHolder = (ChapterCountHolder) holder;

            countHolder.countView.setText(String.format(context.getString(R.string.caption_chapter_count), chapters.size()));
        }

        if (holder instanceof ChapterHolder) {
            ChapterHolder chapterHolder = (ChapterHolder) holder;
            // Skips the header slot, so position 5 shows chapters.get(4).
            Chapter chapter = chapters.get(position - 1);
            ChapterGridButton button = chapterHolder.chapterButton;
            button.setText(chapter.getWholeTitle());

            // The flag is recomputed and written back into the Chapter on every bind, so a changed
            // readingChapterId takes effect only when the row is bound again.
            if (readingChapterId > 0 && chapter.getChapterId().equals(readingChapterId)) {
                chapter.isReading = true;
            } else {
                chapter.isReading = false;
            }

            if (chapter.isReading) {
                button.setState(1);
            } else {
                button.setState(0);
            }

            if (selecting) {
                chapterHolder.checkBox.setVisibility(View.VISIBLE);
                chapterHolder.checkBox.setChecked(chapter.hasSelected);

                if (chapter.hasSelected) {
                    button.setSelected(true);
                } else {
                    button.setSelected(false);
                    // Fires on every bind of an unselected chapter while selecting, so the
                    // listener can see the same chapter many times.
                    listener.onChapterDeselected(chapter);
                }
            } else {
                chapterHolder.checkBox.setVisibility(View.GONE);
                button.setSelected(false);
            }

            // A new listener per bind ties the recycled views to the chapter now shown.
            ChapterGridClickListener clickListener = new ChapterGridClickListener(this, chapter, button, chapterHolder);
            chapterHolder.checkBox.setOnClickListener(clickListener);
            button.setOnClickListener(clickListener);
        }
    }


    public boolean isHeaderPosition(int position) {
        return position == 0;
    }

    public void setSelecting(boolean selecting) {
        this.selecting = selecting;
        notifyDataSetChanged();
    }

    public void setReadingChapterId(int readingChapterId) {
        // Does not redraw; the new highlight appears once rows are bound again.
        this.readingChapterId = readingChapterId;
    }
}
