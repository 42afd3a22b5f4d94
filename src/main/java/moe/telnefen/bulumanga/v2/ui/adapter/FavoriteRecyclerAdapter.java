/*
 * Lists favorites, showing header entries as section rows and other entries in one of two row
 * layouts chosen by viewMode. Each bind syncs the favorite's isChecked from checkedItems and loads
 * the cover. It then asks DbHelper for the latest history, and HistoryCallback fills the chapter
 * text and read-button label later. FavoriteClickListener, LongPressTouchListener and
 * MoreButtonClickListener read editMode, viewMode and listener from this adapter at event time.
 * Drag reordering swaps entries in the list the caller passed in. context is taken from the parent
 * in onCreateViewHolder, and release drops both context and listener.
 */
package moe.telnefen.bulumanga.v2.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import butterknife.Bind;
import butterknife.ButterKnife;
import moe.telnefen.bulumanga.R;
import moe.telnefen.bulumanga.v2.db.DbHelper;
import moe.telnefen.bulumanga.v2.db.bean.Favorite;
import moe.telnefen.bulumanga.v2.image.ImageUrl;

public class FavoriteRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemActionListener {

    Context context;
    FavoriteActionListener listener;
    boolean editMode;
    int viewMode = 1;
    private List<Favorite> favorites;
    /**
     * Membership is tested with contains, so Favorite's equals decides which rows count as
     * checked. setEditMode replaces this with a new empty list, while setCheckedItems shares the
     * caller's list.
     */
    private ArrayList<Favorite> checkedItems = new ArrayList<>();

    public FavoriteRecyclerAdapter(List<Favorite> favorites, FavoriteActionListener listener, int viewMode) {
        this.favorites = favorites;
        this.listener = listener;
        this.viewMode = viewMode;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Captured here because the constructor takes no Context; binding uses this value.
        context = parent.getContext();
        // Fallback for an unknown view type, which produces a FavoriteViewHolder whose view
        // lookups find nothing.
        View view = new View(context);
        if (viewType == viewHolderMode) {
            view = LayoutInflater.from(context).inflate(R.layout.item_mangalist_withtag, parent, false);
        } else if (viewType == viewHolderOverlay) {
            view = LayoutInflater.from(context).inflate(R.layout.item_mangalist_overlay, parent, false);
        } else if (viewType == viewHolderSection) {
            View sectionView = LayoutInflater.from(context).inflate(R.layout.item_mangalist_section, parent, false);
            return new SectionViewHolder(sectionView);
        }
        return new FavoriteViewHolder(view);
    }

    /**
     * View-type values: 1 is the row with a tag, 2 the overlay row and 3 the section header. The
     * bind code also compares viewMode against 1 and 3.
     */
    private static final int viewHolderOverlay = 2;
    private static final int viewHolderMode = 1;
    private static final int viewHolderSection = 3;

    @Override
    public int getItemViewType(int position) {
        // Headers always get the section type whatever viewMode is. Other rows get type 1 when
        // viewMode is 1 and type 2 for any other mode; for example, viewMode 3 inflates the
        // overlay layout.
        if (favorites.get(position).isHeader()) {
            return viewHolderSection;
        } else {
            return (viewMode == 1 ? viewHolderMode : viewHolderOverlay);
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final Favorite favorite = favorites.get(position);
        // Recomputed on every bind so that recycled rows reflect checkedItems and not a stale
        // flag.
        favorite.isChecked = checkedItems.contains(favorite);
        if (getItemViewType(position) != viewHolderSection) {
            final FavoriteViewHolder favoriteViewHolder = (FavoriteViewHolder) holder;
            // Registers this holder for the favorite's push updates; onUpdate then writes to its
            // badge.
            favorite.setPushListener(favoriteViewHolder);
            Glide.with(context).load(new ImageUrl(favorite.getCoverPictureLink())).dontAnimate().dontTransform().centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.ALL).into(favoriteViewHolder.coverImage);
            // Clearing first stops a recycled badge from keeping the previous favorite's text.
            // Text is set only when isRead is explicitly false, not when it is null.
            favoriteViewHolder.badge.setText(null);
            if (favorite.getIsRead() != null && !favorite.getIsRead()) {
                favoriteViewHolder.badge.setText("-1");
            }

            // load history
            DbHelper.getInstance().loadLatestHistory(favorite.getMangaId(), new HistoryCallback(this, favorite, favoriteViewHolder));

            // Edit mode shows the checkbox. In view mode 1 it swaps the read button for the more
            // button, and in view mode 3 it hides both. Outside edit mode, mode 1 shows the read
            // button and hides the more button.
            if (editMode) {
                favoriteViewHolder.checkBox.setVisibility(View.VISIBLE);
                if (viewMode == viewHolderMode) {
                    favoriteViewHolder.readButton.setVisibility(View.GONE);
                    favoriteViewHolder.moreButton.setVisibility(View.VISIBLE);
                } else if (viewMode == viewHolderSection) {
                    favoriteViewHolder.readButton.setVisibility(View.GONE);
                    favoriteViewHolder.moreButton.setVisibility(View.GONE);
                }
            } else {
                favoriteViewHolder.checkBox.setVisibility(View.GONE);
                if (viewMode == viewHolderMode) {
                    favoriteViewHolder.moreButton.setVisibility(View.GONE);
                    favoriteViewHolder.readButton.setVisibility(View.VISIBLE);
                } else if (viewMode == viewHolderSection) {
                    favoriteViewHolder.moreButton.setVisibility(View.GONE);
                    favoriteViewHolder.readButton.setVisibility(View.GONE);
                }
            }

            // In mode 1, touching the more button fires a long click on the whole row.
            if (viewMode == viewHolderMode) {
                favoriteViewHolder.moreButton.setOnTouchListener(new LongPressTouchListener(this, favoriteViewHolder));
            } else if (viewMode == viewHolderSection) {
                favoriteViewHolder.moreButton.setVisibility(View.GONE);
            }

            // The checked overlay is toggled only in view mode 3 and only when the layout has one.
            if (favorite.isChecked) {
                favoriteViewHolder.checkBox.setChecked(true);
                if ((viewMode == viewHolderSection) && (favoriteViewHolder.checkedOverlay != null))
                    favoriteViewHolder.checkedOverlay.setVisibility(View.VISIBLE);
            } else {
                favoriteViewHolder.checkBox.setChecked(false);
                if ((viewMode == viewHolderSection) && (favoriteViewHolder.checkedOverlay != null))
                    favoriteViewHolder.checkedOverlay.setVisibility(View.GONE);
            }

            // A fresh listener is created on each bind so that taps act on the favorite currently
            // bound.
            favoriteViewHolder.itemView.setOnClickListener(new FavoriteClickListener(this, favorite, favoriteViewHolder, holder));
            favoriteViewHolder.titleView.setText(favorite.getName());

            // Shows the favorite's stored chapter straight away; HistoryCallback may overwrite it
            // once the lookup finishes.
            favoriteViewHolder.chapterView.setText(String.format(context.getString(R.string.western_manga_chapter), favorite.getLatestChapter()));
            if (viewMode == viewHolderMode) {
                favoriteViewHolder.authorView.setText(favorite.getAuthor());
                favoriteViewHolder.readButton.setTextColor(context.getResources().getColor(R.color.bluMain));
                favoriteViewHolder.readButton.setOnClickListener(new MoreButtonClickListener(this, holder));
            } else if (viewMode == viewHolderSection) {
                favoriteViewHolder.authorView.setVisibility(View.GONE);
                favoriteViewHolder.readButton.setVisibility(View.GONE);
                favoriteViewHolder.readButton.setOnClickListener(null);
            }
        }
        // Section rows only get their header text, taken from the favorite's name.
        if (getItemViewType(position) == viewHolderSection) {
            ((SectionViewHolder) holder).tvSection.setText(favorite.getName());
        }
    }

    @Override
    public int getItemCount() {
        return favorites.size();
    }

    /**
     * Drops the listener and context; the next onCreateViewHolder sets context again, but listener
     * stays null.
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
     * Stores the caller's list itself, so later changes to it affect the next bind.
     */
    public void setCheckedItems(ArrayList<Favorite> checkedItems) {
        this.checkedItems = checkedItems;
    }

    /**
     * Leaving edit mode clears every favorite's flag. In both directions the checked list is
     * replaced with a new empty one, and no notify is issued here.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        if (!this.editMode) {
            for (Favorite favorite : favorites) {
                favorite.isChecked = false;
            }
        }
        checkedItems = new ArrayList<>();
    }


    /**
     * Moves one item by swapping neighbours step by step, shifting the items in between. Example:
     * moving 1 to 4 in [A,B,C,D,E] swaps (1,2), (2,3) and (3,4), giving [A,C,D,E,B].
     */
    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(favorites, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(favorites, i, i - 1);
            }
        }
        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public void onItemSwipe(int position) {
        // we dont have swipe
    }

    /**
     * Scans from the top for the first header whose name starts with the given character code,
     * skipping the header named New Update, and returns -1 if there is none. Every name checked
     * must be non-empty, because charAt(0) is read before the header test.
     */
    public int getPositionForLetter(int sectionChar) {
        for (int i = 0; i < getItemCount(); i++) {
            if (favorites.get(i).getName().charAt(0) == sectionChar
                    && !favorites.get(i).getName().equals("New Update")
                    && favorites.get(i).isHeader()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Holder for header rows; ButterKnife binds tvSection from the item_mangalist_section layout.
     */
    class SectionViewHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.tv_section)
        TextView tvSection;

        SectionViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }

    }
}
