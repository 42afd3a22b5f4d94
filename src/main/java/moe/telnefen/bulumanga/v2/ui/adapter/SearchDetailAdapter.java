/*
 * Shows search results as a recycler list: a header at position 0, one row per SearchDetail, and a
 * footer at size plus one. A row's data index is therefore its position minus one. Taps on rows
 * and on footer texts come back to this adapter as a single OnClickListener and are forwarded by
 * view id to an AdapterListener. When the list uses a LinearLayoutManager, a scroll listener is
 * attached with this adapter. onEditModeChanged later redraws the footer for network, more-results
 * and edit-mode state, and showLoadingFooter reuses the footer holder it found.
 */
package moe.telnefen.bulumanga.v2.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

import moe.telnefen.bulumanga.R;
import moe.telnefen.bulumanga.v2.db.bean.SearchDetail;
import moe.telnefen.bulumanga.v2.image.ImageUrl;
import moe.telnefen.bulumanga.v2.ui.a.AdapterListener;
import moe.telnefen.bulumanga.v2.ui.a.ToggleCallback;
import moe.telnefen.bulumanga.v2.util.AppUtils;
import moe.telnefen.bulumanga.v2.util.DensityUtils;
import moe.telnefen.bulumanga.v2.util.LocaleUtil;
import moe.telnefen.bulumanga.v2.util.Logger;

public class SearchDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener, ToggleCallback {

    Context context;
    /**
     * Set only when the RecyclerView already had a LinearLayoutManager at construction;
     * onEditModeChanged depends on it.
     */
    LinearLayoutManager layoutManager;
    /**
     * Paging state left package-visible; the scroll listener is given this adapter, so these
     * fields are within its reach.
     */
    int itemCount;
    int lastVisiblePosition;
    int preloadThreshold = 5;
    boolean loadingMore;
    List<SearchDetail> searchDetails;
    /**
     * The footer holder found by the last onEditModeChanged call, or null when the footer was not
     * the last visible item. showLoadingFooter does nothing while this is null.
     */
    SearchDetailFooterHolder footerHolder;
    AdapterListener listener;
    private String keyword;
    /**
     * Starts true, so the footer binds without its end state until onEditModeChanged reports no
     * more results.
     */
    private boolean hasMore = true;
    private RecyclerView recyclerView;
    private int sourceType;
    /**
     * Compared with "en" to choose the header and end-footer layouts; equals is called on it, so
     * it must be non-null.
     */
    private String language;

    public SearchDetailAdapter(Context context, List<SearchDetail> searchDetails, RecyclerView recyclerView, int sourceType, String keyword, String language) {
        this.context = context;
        this.searchDetails = searchDetails;
        this.recyclerView = recyclerView;
        this.sourceType = sourceType;
        this.keyword = keyword;
        this.language = language;
        // Without a LinearLayoutManager, no scroll listener is attached and layoutManager stays
        // null.
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            recyclerView.addOnScrollListener(new SearchDetailScrollListener(this));
        }
    }

    public void setListener(AdapterListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id: three ids go to onTextClick and the row layout goes to
        // onAdapterChanged. Each call is skipped while no listener is set.
        switch (v.getId()) {
            case R.id.subtitle_text:
                if (listener != null) {
                    listener.onTextClick(v);
                }
                break;
            case R.id.search_detail_item_layout:
                if (listener != null) {
                    // The tag holds the data index written by bindItem, not the adapter position;
                    // the row at adapter position 3 carries 2.
                    int position = (int) v.getTag();
                    Logger.logDebug("position", "position: " + position);
                    listener.onAdapterChanged(position, this);
                }
                break;
            case R.id.tv_auto_error:
                if (listener != null) {
                    listener.onTextClick(v);
                }
                break;
            case R.id.fail_footer:
                if (listener != null) {
                    listener.onTextClick(v);
                }
                break;
        }
    }

    /**
     * Notify the adapter loading more completed, to hide the last item: loading more.
     *
     * @param hasMore whether has more newer searchDetails.
     */
    @Override
    public void onEditModeChanged(boolean hasMore, boolean isEditMode) {
        // Network state is read once here and chooses between the next-page and no-network footer
        // texts.
        boolean hasNetwork = AppUtils.isNetworkConnected(context);
        // The flags are stored before any view work, so they update even when the footer is off
        // screen and its next bind reads hasMore.
        this.loadingMore = false;
        this.hasMore = hasMore;

        // The footer is updated only if it is the last visible item; otherwise footerHolder
        // becomes null.
        int position = layoutManager.findLastVisibleItemPosition();
        RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForLayoutPosition(position);
        this.footerHolder = null;
        if (viewHolder instanceof SearchDetailFooterHolder) {
            footerHolder = (SearchDetailFooterHolder) viewHolder;
        }

        if (footerHolder != null) {
            // There are three cases. If there are more results and edit mode is off, a text footer
            // is chosen by network state. If there are no more results, the end state is shown, or
            // the whole content is hidden for English. If there are more results in edit mode, it
            // falls to showLoadingFooter.
            if (!isEditMode && hasMore) {
                if (hasNetwork) {
                    footerHolder.contentLayout.setVisibility(View.VISIBLE);
                    footerHolder.loadingLayout.setVisibility(View.GONE);
                    footerHolder.footerLayout.setVisibility(View.VISIBLE);
                    footerHolder.messageText.setText(context.getResources().getString(R.string.tip_load_next_page));
                    footerHolder.subtitleText.setText(context.getResources().getString(R.string.message_or));
                    footerHolder.hintText.setText(context.getResources().getString(R.string.action_created_message));
                    footerHolder.actionText.setText(context.getResources().getString(R.string.action_reload));
                    footerHolder.progressBar.setVisibility(View.GONE);
                    footerHolder.messageText.setVisibility(View.VISIBLE);
                    footerHolder.subtitleText.setVisibility(View.VISIBLE);
                    footerHolder.hintText.setVisibility(View.VISIBLE);
                    footerHolder.actionText.setVisibility(View.VISIBLE);
                } else {
                    footerHolder.contentLayout.setVisibility(View.VISIBLE);
                    footerHolder.loadingLayout.setVisibility(View.GONE);
                    footerHolder.footerLayout.setVisibility(View.VISIBLE);
                    footerHolder.messageText.setText(context.getResources().getString(R.string.tip_no_network));
                    footerHolder.subtitleText.setText(context.getResources().getString(R.string.action_reload));
                    footerHolder.hintText.setText(context.getResources().getString(R.string.message_check_network));
                    // actionText is emptied but still made visible below.
                    footerHolder.actionText.setText("");
                    footerHolder.progressBar.setVisibility(View.GONE);
                    footerHolder.messageText.setVisibility(View.VISIBLE);
                    footerHolder.subtitleText.setVisibility(View.VISIBLE);
                    footerHolder.hintText.setVisibility(View.VISIBLE);
                    footerHolder.actionText.setVisibility(View.VISIBLE);
                }
            } else if (!hasMore) {
                // loadingLayout is shown only when the language is not "en"; for "en" the whole
                // footer content is hidden.
                if (!language.equals("en")) {
                    footerHolder.contentLayout.setVisibility(View.VISIBLE);
                    footerHolder.loadingLayout.setVisibility(View.VISIBLE);
                    footerHolder.footerLayout.setVisibility(View.GONE);
                } else {
                    footerHolder.contentLayout.setVisibility(View.GONE);
                }
            } else {
                showLoadingFooter();
            }
        }
    }

    /**
     * Needs footerHolder from an earlier onEditModeChanged and a connected network; otherwise
     * nothing changes. It shows the progress bar with the retry tip and hides the other texts.
     */
    public void showLoadingFooter() {
        if (footerHolder != null && AppUtils.isNetworkConnected(context)) {
            footerHolder.contentLayout.setVisibility(View.VISIBLE);
            footerHolder.footerLayout.setVisibility(View.VISIBLE);
            footerHolder.loadingLayout.setVisibility(View.GONE);
            footerHolder.progressBar.setVisibility(View.VISIBLE);
            footerHolder.messageText.setVisibility(View.VISIBLE);
            footerHolder.subtitleText.setVisibility(View.GONE);
            footerHolder.hintText.setVisibility(View.GONE);
            footerHolder.actionText.setVisibility(View.GONE);
            footerHolder.messageText.setText(context.getResources().getString(R.string.tip_retry));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder itemHolder = null;
        // The type 0 header is a 40dp tip text for English results under a non-English device
        // locale, and an empty View otherwise.
        if (viewType == 0) {
            if (language.equals("en") && !LocaleUtil.getLanguage().equals("en")) {
                TextView tip = new TextView(context);
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtils.dpToPx(context, 40));
                tip.setLayoutParams(params);
                tip.setGravity(Gravity.CENTER_VERTICAL);
                // Left padding and a negative bottom padding, both 12dp converted to pixels.
                tip.setPadding(DensityUtils.dpToPx(context, 12), 0, 0, -DensityUtils.dpToPx(context, 12));
                tip.setTextColor(Color.rgb(158, 158, 158));
                tip.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);
                tip.setText(context.getResources().getString(R.string.tip_language_selection));
                // On API 23 and lower, the title text appearance is applied after the size and
                // colour, so its values can replace them.
                if (Build.VERSION.SDK_INT <= 23) {
                    tip.setTextAppearance(context, R.style.Base_TextAppearance_AppCompat_Title);
                }
                itemHolder = new BlankViewHolder(this, tip);
            } else {
                View blankView = new View(context);
                itemHolder = new BlankViewHolder(this, blankView);
            }
        } else if (viewType == 2) {
            View footerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_detail_footer, parent, false);
            itemHolder = new SearchDetailFooterHolder(this, footerView);
        } else if (viewType == 1) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_detail, parent, false);
            itemHolder = new SearchDetailItemHolder(this, itemView);
        }
        // A view type other than 0, 1 or 2 returns null; getItemViewType produces only those
        // three.
        return itemHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The header needs no binding because its content is fixed when it is created.
        if (holder instanceof BlankViewHolder) {

        } else if (holder instanceof SearchDetailFooterHolder) {
            // With no more results, loadingLayout is shown, endLayout is hidden and the no-more
            // text is formatted with the keyword; otherwise loadingLayout is hidden.
            if (!hasMore) {
                ((SearchDetailFooterHolder) holder).loadingLayout.setVisibility(View.VISIBLE);
                ((SearchDetailFooterHolder) holder).endLayout.setVisibility(View.GONE);
                ((SearchDetailFooterHolder) holder).noMoreText.setText(context.getResources().getString(R.string.message_no_more_related, keyword));
            } else {
                ((SearchDetailFooterHolder) holder).loadingLayout.setVisibility(View.GONE);
            }
        } else if (holder instanceof SearchDetailItemHolder) {
            SearchDetailItemHolder h = (SearchDetailItemHolder) holder;
            Logger.logDebug("count", "position: " + position);
            // The pre-decrement turns the adapter position into a data index, so position 1
            // becomes index 0.
            bindItem(h, --position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Example with 3 results: position 0 is type 0, positions 1 to 3 are type 1, and position
        // 4 is type 2.
        return isHeaderPosition(position) ? 0
                : isFooterPosition(position) ? 2 : 1;
    }

    private boolean isHeaderPosition(int position) {
        return position == 0;
    }

    private boolean isFooterPosition(int position) {
        // The footer sits one past the last row because the header shifts every row down by one.
        return position == searchDetails.size() + 1;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        // The header and footer are always counted, so an empty result list still has two items.
        return searchDetails.size() + 2;
    }

    private void bindItem(SearchDetailItemHolder holder, int position) {
        // An out-of-range index returns early and leaves the holder's views as they were.
        if (position < 0 || position >= searchDetails.size()) {
            return;
        }
        String name = searchDetails.get(position).getName();
        // A null from highlightKeyword falls back to the plain text, here and for the author
        // below.
        SpannableString t = AppUtils.highlightKeyword(keyword, name, true);
        // The data index stored here is what onClick reads back from the tag.
        holder.itemLayout.setTag(position);
        holder.nameText.setText(t != null ? t : name);

        String author = searchDetails.get(position).getAuthor();
        SpannableString a = AppUtils.highlightKeyword(keyword, author, true);
        holder.authorText.setText(a != null ? a : author);

        holder.statusText.setText(String.valueOf(searchDetails.get(position).getOngoingStatus()));

        // Loads the cover cropped to fill, with a placeholder while it loads. The ALL disk cache
        // strategy keeps both the source and the resized image.
        Glide.with(context).load(new ImageUrl(searchDetails.get(position).getCoverPictureLink())).centerCrop().placeholder(R.drawable.thumbnail_default_state).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL).into(holder.coverImage);
    }


}
