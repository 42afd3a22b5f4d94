/*
 * Shows a paged manga list in a RecyclerView and triggers loading of further pages during
 * scrolling. The constructor attaches a LoadMoreScrollListener, which writes totalItemCount and
 * lastVisiblePosition into this adapter and calls loadMoreListener when the end is near. The
 * loading flag is set there and cleared by the host through setLoading; it stops the call from
 * firing again until the flag is cleared. Null entries in the list become start rows, and other
 * entries become grid rows whose status line depends on the list type.
 */
package moe.telnefen.bulumanga.v2.ui.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;

import java.util.List;

import moe.telnefen.bulumanga.R;
import moe.telnefen.bulumanga.v2.db.bean.Manga;
import moe.telnefen.bulumanga.v2.image.ImageUrl;

public class MangaListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * List type chosen by the caller; it only decides which text the status line shows.
     */
    private int type;

    /**
     * The last visible position in list
     */
    int lastVisiblePosition;

    /**
     * The threshold value for load more, default value is 1
     */
    int loadMoreThreshold = 1;

    /**
     * The total of manga item list
     */
    int totalItemCount;

    /**
     * Whether this adapter is still loading data
     */
    boolean loading;

    /**
     * Load more
     */
    OnLoadMoreListener loadMoreListener;

    private List<Manga> mangas;

    /**
     * Taken from the parent in onCreateViewHolder and shared with MangaClickListener for starting
     * activities.
     */
    Context context;

    public MangaListAdapter(RecyclerView recyclerView, List<Manga> mangas, OnLoadMoreListener loadMoreListener, int type) {
        this.type = type;
        this.mangas = mangas;
        this.loadMoreListener = loadMoreListener;

        // Grab linear scroll position
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            // Only a LinearLayoutManager, or a subclass such as GridLayoutManager, gets the scroll
            // listener. The layout manager must therefore be set before this adapter is built, or
            // load-more never fires.
            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            recyclerView.addOnScrollListener(new LoadMoreScrollListener(this, linearLayoutManager));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        RecyclerView.ViewHolder holder;
        // View type 0 inflates the grid layout and type 1 the start layout; getItemViewType only
        // returns these two values.
        switch (viewType) {
            case 0:
                View gridView = LayoutInflater.from(context).inflate(R.layout.manga_grid_item, parent, false);
                holder = new MangaItemHolder(gridView);
                break;
            case 1:
                View empty = LayoutInflater.from(context).inflate(R.layout.manga_item_start, parent, false);
                holder = new EmptyViewHolder(empty);
                break;
            default:
                View listView = LayoutInflater.from(context).inflate(R.layout.manga_item, parent, false);
                holder = new MangaItemHolder(listView);
                break;
        }

        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry marks a placeholder row, which is shown with the start layout.
        return mangas.get(position) == null ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final Manga manga = mangas.get(position);
        // An EmptyViewHolder skips all binding, which is why a null manga at this position is
        // never dereferenced.
        if (holder instanceof MangaItemHolder) {
            final MangaItemHolder mHolder = (MangaItemHolder) holder;

            Glide
                    .with(context)
                    .load(new ImageUrl(manga.getCoverPictureLink()))
                    .centerCrop()
                    .placeholder(R.drawable.bg_cover_loading)
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                    .into(mHolder.coverView);

            mHolder.titleView.setText(manga.getName());
            mHolder.authorView.setText(manga.getAuthor());

            // Display latest chapter text contextually
            switch (type) {
                // Types 0, 3 and 5 show the ongoing status, and 1 and 4 show the latest chapter.
                // Other types leave the status text unset, so a recycled view keeps its previous
                // text. An empty latest chapter clears the status text.
                case 0:
                case 3:
                case 5:
                    mHolder.statusView.setText(String.valueOf(manga.getOngoingStatus()));
                    break;

                case 1:
                case 4:
                    // Do not display text when its empty
                    if (!TextUtils.isEmpty(manga.getLatestChapter())) {
                        mHolder.statusView.setText(String.format(context.getString(R.string.manga_latest_chapter), manga.getLatestChapter()));
                    } else {
                        mHolder.statusView.setText("");
                    }
                    break;

                default:
                    break;
            }

            // A new listener on each bind keeps the click tied to the manga currently shown in
            // this row.
            mHolder.itemView.setOnClickListener(new MangaClickListener(this, manga));
        }
    }

    @Override
    public int getItemCount() {
        return mangas.size();
    }

    /**
     * Clearing the flag lets the next scroll that passes the threshold call onLoadMore again.
     */
    public void setLoading(boolean loading) {
        this.loading = loading;
    }
}
