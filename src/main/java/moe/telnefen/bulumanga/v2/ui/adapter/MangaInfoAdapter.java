/*
 * Shows a single info row for one Manga. setManga copies the manga's genre, summary, latest
 * chapter and update date into strings, turning missing ones into empty text. bindInfo then hides
 * or fills each section depending on whether those strings are empty.
 */
package moe.telnefen.bulumanga.v2.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.text.SimpleDateFormat;
import java.util.Locale;

import moe.telnefen.bulumanga.R;
import moe.telnefen.bulumanga.v2.db.bean.Manga;

public class MangaInfoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;

    /**
     * Shared by all instances; it formats dates as year.month.day, with a four-digit year and a
     * two-digit month and day.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault());

    private String genre;
    private String summary;
    /**
     * Unlike the other fields, this may stay null; TextUtils.isEmpty treats null as empty in
     * bindInfo.
     */
    private String latestChapter;
    private String lastUpdate;

    private Manga manga;

    public MangaInfoAdapter(Manga manga) {
        this.manga = manga;
        // A null manga leaves every text field null, which bindInfo treats as empty, so all
        // sections hide and the summary shows no_summary.
        setManga(manga);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Kept for bindInfo, which formats the date line from a resource string.
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.item_manga_info, parent, false);
        return new MangaInfoHolder(view);
    }

    @Override
    public int getItemCount() {
        // Always exactly one row, even when no manga has been set.
        return 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MangaInfoHolder) {
            bindInfo((MangaInfoHolder) holder);
        }
    }

    public void setManga(Manga manga) {
        // Null input is ignored and the previous values are kept; nothing is redrawn here, so the
        // list shows the change only after notifyDataSetChanged.
        if (manga != null) {
            this.manga = manga;
            this.genre = manga.getGenre() == null ? "" : manga.getGenre();
            if (manga.getSummary() != null)
                this.summary = manga.getSummary();
            else
                this.summary = "";
            this.latestChapter = manga.getLatestChapter();
            if (manga.getLastUpdate() != null)
                this.lastUpdate = dateFormat.format(manga.getLastUpdate());
            else
                this.lastUpdate = "";
        }
    }

    private void bindInfo(MangaInfoHolder holder) {
        if (!TextUtils.isEmpty(genre)) {
            holder.genreView.setText(genre);
            holder.genreView.setVisibility(View.VISIBLE);
            holder.genreLabelView.setVisibility(View.VISIBLE);
        } else {
            holder.genreView.setVisibility(View.GONE);
            holder.genreLabelView.setVisibility(View.GONE);
        }

        if (TextUtils.isEmpty(summary)) {
            holder.summaryView.setText(R.string.no_summary);
        } else {
            holder.summaryView.setText(summary);
        }

        // The date line needs both a date and a latest chapter; if either is missing, it and its
        // label are hidden.
        if (!TextUtils.isEmpty(lastUpdate) && !TextUtils.isEmpty(latestChapter)) {
            holder.dateView.setText(String.format(context.getResources().getString(R.string.latest_chapter_with_date), latestChapter, lastUpdate));
            holder.dateView.setVisibility(View.VISIBLE);
            holder.infoLabelView.setVisibility(View.VISIBLE);
        } else {
            holder.dateView.setVisibility(View.GONE);
            holder.infoLabelView.setVisibility(View.GONE);
        }
    }


}
