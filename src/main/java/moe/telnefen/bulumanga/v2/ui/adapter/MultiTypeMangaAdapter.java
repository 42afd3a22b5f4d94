/*
 * Binds manga entries in one row style chosen at construction: grid tiles, favorite list rows, or
 * selectable brick rows with remove and download types. Binding a favorite row starts an
 * asynchronous chain: a finished-downloads query reports to MangaCountCallback, which calls
 * loadChapterCount to start a download-sources query. Selectable rows share the selectionMode and
 * checked flags, and their click, touch and check listeners report through this adapter. Drag
 * moves reorder the list in place.
 */
package moe.telnefen.bulumanga.v2.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;

import java.util.Collections;
import java.util.List;

import moe.telnefen.bulumanga.R;
import moe.telnefen.bulumanga.v2.db.DbHelper;
import moe.telnefen.bulumanga.v2.db.bean.Manga;
import moe.telnefen.bulumanga.v2.image.ImageUrl;

@SuppressWarnings("JavaDoc")
public class MultiTypeMangaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemActionListener {
    /**
     * ViewType used for every item
     */
    private int viewType;

    /**
     * Data model
     */
    private List<Manga> mangas;

    /**
     * Context of current adapter
     */
    Context context;

    /**
     * Whether selection mode is enabled
     */
    boolean selectionMode;

    /**
     * Action listener
     */
    MangaActionListener listener;

    /**
     * Whether selectable items are shown checked
     */
    private boolean checked;

    /**
     * The viewType argument fixes the row style for the adapter's whole lifetime, because
     * getItemViewType returns it for every position.
     */
    public MultiTypeMangaAdapter(List<Manga> mangas, int viewType, MangaActionListener l) {
        this.mangas = mangas;
        this.viewType = viewType;
        this.listener = l;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The context comes from the parent and is reused by every later bind and Glide request
        // until release() clears it.
        context = parent.getContext();
        RecyclerView.ViewHolder holder;
        // Types 2 and 3 inflate the same brick layout into a SelectableViewHolder and differ only
        // during binding. Type 1 and any unknown type produce a favorite list row that receives
        // the listener.
        switch (viewType) {
            case 0:
                View gridView = LayoutInflater.from(context).inflate(R.layout.manga_grid_item, parent, false);
                holder = new MangaGridViewHolder(gridView);
                break;
            case 1:
                View listView = LayoutInflater.from(context).inflate(R.layout.manga_item, parent, false);
                holder = new MangaItemViewHolder(listView, listener);
                break;
            case 2:
                View removeView = LayoutInflater.from(context).inflate(R.layout.common_manga_bricks, parent, false);
                holder = new SelectableViewHolder(removeView);
                break;
            case 3:
                View downloadView = LayoutInflater.from(context).inflate(R.layout.common_manga_bricks, parent, false);
                holder = new SelectableViewHolder(downloadView);
                break;
            default:
                View view = LayoutInflater.from(context).inflate(R.layout.manga_item, parent, false);
                holder = new MangaItemViewHolder(view, listener);
                break;
        }
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // Ignores the position: with viewType 1, for example, every row is a MangaItemViewHolder.
        return viewType;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final Manga manga = mangas.get(position);

        // Regular favorite card
        if (holder instanceof MangaItemViewHolder) {
            final MangaItemViewHolder vHolder = (MangaItemViewHolder) holder;

            Glide
                    .with(context)
                    .load(new ImageUrl(manga.getCoverPictureLink()))
                    .centerCrop()
                    .placeholder(R.drawable.bg_cover_loading)
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                    .into(vHolder.badge);

            vHolder.title.setText(manga.getName());
            vHolder.subtitle.setText(manga.getAuthor());

            // The query result arrives later in MangaCountCallback, which writes to the holder and
            // manga it was given and may then call loadChapterCount.
            DbHelper.getInstance().loadFinishedDownloads(manga, new MangaCountCallback(this, vHolder, manga));

            // Only the cover view carries the click, and the click goes to the
            // MangaActionListener.
            vHolder.cover.setOnClickListener(new MangaFavoriteClickListener(this, manga));

        } else if (holder instanceof SelectableViewHolder) {
            final SelectableViewHolder vHolder = (SelectableViewHolder) holder;

            Glide
                    .with(context)
                    .load(new ImageUrl(manga.getCoverPictureLink()))
                    .centerCrop()
                    .placeholder(R.drawable.bg_cover_loading)
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                    .into(vHolder.cover);

            // Decides display content
            switch (viewType) {
                // Both selectable types label the button with the delete string.
                case 2:
                    vHolder.button.setText(R.string.action_delete);
                    break;
                case 3:
                    vHolder.button.setText(R.string.action_delete);
                    break;
                default:
                    break;
            }

            // Decide whether selection should be enabled
            if (selectionMode) {
                vHolder.checkBox.setVisibility(View.VISIBLE);
                vHolder.button.setVisibility(View.GONE);

                // Only remove view enable this
                if (viewType == 2) {
                    // Type 3 rows keep the icon's earlier visibility in selection mode, because
                    // only type 2 sets it here.
                    vHolder.icon.setVisibility(View.VISIBLE);
                }
            } else {
                vHolder.icon.setVisibility(View.GONE);
                vHolder.checkBox.setVisibility(View.GONE);
                vHolder.button.setVisibility(View.VISIBLE);
            }

            // Sidebar touch to select
            vHolder.icon.setOnTouchListener(new MangaTouchListener(this, vHolder));

            // Click to select
            vHolder.itemView.setOnClickListener(new CheckToggleClickListener(this, vHolder));

            // Setup check listener, event will trigger when view selected
            vHolder.checkBox.setOnCheckedChangeListener(new MangaCheckChangeListener(this, manga));

            // Decide whether item is checked
            if (checked) {
                // The check listener is attached before this step, so a change of state here is
                // also reported to MangaCheckChangeListener for this manga. The checked flag
                // applies to every selectable row alike, not to each item.
                vHolder.checkBox.setChecked(true);
            } else {
                vHolder.checkBox.setChecked(false);
            }

            // Bind content
            vHolder.title.setText(manga.getName());
            vHolder.subtitle.setText(manga.getAuthor());
            // Unlike MangaListAdapter, this formats the latest-chapter line even when the chapter
            // is empty.
            vHolder.status.setText(String.format(context.getString(R.string.manga_latest_chapter), manga.getLatestChapter()));

            // The button listener receives the holder rather than a position.
            vHolder.button.setOnClickListener(new ItemButtonClickListener(this, holder));

        } else if (holder instanceof MangaGridViewHolder) {
            final MangaGridViewHolder vHolder = (MangaGridViewHolder) holder;

            Glide
                    .with(context)
                    .load(new ImageUrl(manga.getCoverPictureLink()))
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                    .centerCrop()
                    .placeholder(R.drawable.bg_cover_loading)
                    .into(vHolder.cover);

            vHolder.title.setText(manga.getName());
            vHolder.subtitle.setText(manga.getAuthor());

            // Setting chapter text
            vHolder.status.setText(String.format(context.getString(R.string.manga_latest_chapter), manga.getLatestChapter()));

            // Display detail page
            vHolder.itemView.setOnClickListener(new MangaDetailClickListener(this, manga));
        }
    }

    /**
     * Called from MangaCountCallback with the number of finished downloads. It starts a
     * download-sources query by manga id and hands the count and the holder to
     * ChapterCountCallback.
     */
    final void loadChapterCount(final MangaItemViewHolder holder, final Manga manga, final int mangaCount) {
        DbHelper.getInstance().loadDownloadSources(manga.getMangaId(), new ChapterCountCallback(this, holder, mangaCount));
    }

    @Override
    public int getItemCount() {
        return mangas.size();
    }

    /**
     * Drops the listener and context references held by this adapter.
     */
    public void release() {
        if (listener != null) {
            listener = null;
        }

        if (context != null) {
            context = null;
        }
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // Swap the two items
        Collections.swap(mangas, fromPosition, toPosition);
        // Swapping suits drags that move one step per callback: moving item 2 to 3 swaps those two
        // entries, and notifyItemMoved lets RecyclerView animate the move without rebinding.
        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public void onItemSwipe(int position) {
        // disabled
    }
}
