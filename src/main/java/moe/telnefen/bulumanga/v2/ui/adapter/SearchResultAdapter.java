/*
 * Shows search results as RecyclerView rows: one header, then grid rows of up to three
 * SearchDetail items each, then one footer. Adapter positions map to item indices by removing the
 * header and multiplying the row by three. Each column's tag carries its item index, so a click
 * can report it to the AdapterListener. onEditModeChanged finds the footer on screen, caches it,
 * and sets it to a loading, load-failed, network-error or hidden state; showLoadingFooter reuses
 * that cached footer.
 */
package moe.telnefen.bulumanga.v2.ui.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

import moe.telnefen.bulumanga.R;
import moe.telnefen.bulumanga.v2.db.bean.SearchDetail;
import moe.telnefen.bulumanga.v2.image.ImageUrl;
import moe.telnefen.bulumanga.v2.ui.a.AdapterListener;
import moe.telnefen.bulumanga.v2.ui.a.ToggleCallback;
import moe.telnefen.bulumanga.v2.util.AppUtils;
import moe.telnefen.bulumanga.v2.util.Logger;

public class SearchResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener, ToggleCallback {
    /**
     * The row count and footer position are worked out from this list's size on every call, so
     * changes need a notify call before they show.
     */
    List<SearchDetail> items;
    LinearLayoutManager layoutManager;
    AdapterListener listener;
    Context context;
    /**
     * Set only by onEditModeChanged, from the holder at the last visible position. It is null when
     * the footer was off screen at that moment.
     */
    FooterViewHolder footer;
    /**
     * onEditModeChanged clears this on every call.
     */
    boolean loading;
    /**
     * onEditModeChanged declares a local lastVisiblePosition that hides this field, so the field
     * is not updated there.
     */
    int lastVisiblePosition, totalItems;
    int loadThreshold = 5;
    /**
     * Total supplied by the caller.
     */
    private int totalCount;
    /**
     * query fills the header text, and language chooses which header view is shown.
     */
    private String query;
    private String language;
    private RecyclerView recyclerView;

    /**
     * getItemViewType returns these and onCreateViewHolder switches on them. Any other value
     * yields a null holder.
     */
    public static final int VIEW_TYPE_HEADER = 0;
    public static final int VIEW_TYPE_ITEM = 1;
    public static final int VIEW_TYPE_FOOTER = 2;


    /**
     * The scroll listener is added, and the layout manager kept, only when the RecyclerView
     * already has a LinearLayoutManager (GridLayoutManager extends it). Otherwise layoutManager
     * stays null, and onEditModeChanged reads it, so the layout manager must be set before this
     * constructor runs.
     */
    public SearchResultAdapter(Context context, List<SearchDetail> items, RecyclerView recyclerView, int totalCount, String query, String language){
        this.context = context;
        this.items = items;
        this.recyclerView = recyclerView;
        this.totalCount = totalCount;
        this.query = query;
        this.language = language;
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            layoutManager = (LinearLayoutManager)recyclerView.getLayoutManager();
            recyclerView.addOnScrollListener(new SearchResultScrollListener(this));
        }
    }

    /**
     * Without a listener, onClick drops column, retry and toggle clicks.
     */
    public void setListener(AdapterListener listener) {
        this.listener = listener;
    }

    @Override
    public void onEditModeChanged(boolean editMode, boolean isDataLoaded) {
        // Network state is read once, here, and picks between the load-failed and network-error
        // texts.
        boolean isNetWorkConnected = AppUtils.isNetworkConnected(this.context);
        loading = false;
        int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
        // The footer is found only if it is laid out at the last visible position. For example,
        // with 7 items the footer is adapter position 4, so nothing changes unless position 4 is
        // on screen.
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForLayoutPosition(lastVisiblePosition);
        // This is cleared first, so a footer cached by an earlier call is never reused once it has
        // left the screen.
        footer = null;
        if (holder instanceof FooterViewHolder) {
            footer = (FooterViewHolder) holder;
        }
        if (footer != null) {
            // There are three outcomes: edit mode without data shows a failure message, leaving
            // edit mode hides the footer, and edit mode with data shows the loading spinner.
            if (!isDataLoaded && editMode) {
                if (isNetWorkConnected) {
                    footer.loadingLayout.setVisibility(View.VISIBLE);
                    footer.titleView.setText(context.getResources().getString(R.string.load_failed));
                    footer.retryView.setText(context.getResources().getString(R.string.retry_label));
                    footer.detailView.setText(context.getResources().getString(R.string.click_retry_label));
                    footer.moreView.setText(context.getResources().getString(R.string.more_label));

                    footer.progressBar.setVisibility(View.GONE);
                    footer.titleView.setVisibility(View.VISIBLE);
                    footer.retryView.setVisibility(View.VISIBLE);
                    footer.detailView.setVisibility(View.VISIBLE);
                    footer.moreView.setVisibility(View.VISIBLE);
                } else {
                    // Without network, retryView shows the more label and moreView is blanked but
                    // still visible.
                    footer.loadingLayout.setVisibility(View.VISIBLE);
                    footer.titleView.setText(context.getResources().getString(R.string.network_error));
                    footer.retryView.setText(context.getResources().getString(R.string.more_label));
                    footer.detailView.setText(context.getResources().getString(R.string.check_network_label));
                    footer.moreView.setText("");

                    footer.progressBar.setVisibility(View.GONE);
                    footer.titleView.setVisibility(View.VISIBLE);
                    footer.retryView.setVisibility(View.VISIBLE);
                    footer.detailView.setVisibility(View.VISIBLE);
                    footer.moreView.setVisibility(View.VISIBLE);
                }
            } else if (!editMode) {
                footer.loadingLayout.setVisibility(View.GONE);
            } else {
                // showLoadingFooter also needs a connection. Without one, the footer keeps its
                // previous state.
                showLoadingFooter();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Columns, the header toggle and the footer texts all share this listener, so the view id
        // tells them apart.
        switch (v.getId()){
            case R.id.list_view_row_container:
            case R.id.list_view_row_container2:
            case R.id.list_view_row_container3:
                if (listener != null){
                    // The tag is the item index written by bindGridRow, such as 7 for the middle
                    // column of the third grid row (p 6 + 1). Unused columns carry -1 but are
                    // GONE, so they are never clicked.
                    int position = (int)v.getTag();
                    Logger.logDebug("position", "position: " + position);
                    listener.onAdapterChanged(position, this);
                }
                break;

            case R.id.tv_auto_error:
            case R.id.fail_footer:
            case R.id.operation_fail_server_footer:
                // The clicked view itself is passed on, and its id is one of these three.
                if (listener != null) listener.onTextClick(v);
                break;
        }
    }

    public void showLoadingFooter(){
        // This does nothing unless onEditModeChanged cached a visible footer and the device is
        // online.
        if (footer != null && AppUtils.isNetworkConnected(context)){
            footer.loadingLayout.setVisibility(View.VISIBLE);
            footer.progressBar.setVisibility(View.VISIBLE);
            footer.titleView.setVisibility(View.VISIBLE);
            footer.retryView.setVisibility(View.GONE);
            footer.detailView.setVisibility(View.GONE);
            footer.moreView.setVisibility(View.GONE);
            footer.titleView.setText(context.getResources().getString(R.string.now_loading));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The holder stays null for any viewType other than the three constants.
        RecyclerView.ViewHolder holder = null;
        if(viewType == VIEW_TYPE_HEADER){
            View header = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_search_result_header, parent, false);
            holder = new HeaderViewHolder(this, header);
        } else if(viewType == VIEW_TYPE_FOOTER){
            // This local footer hides the field of the same name, and the field is not set here.
            View footer = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_footer, parent, false);
            holder = new FooterViewHolder(this, footer);
        } else if(viewType == VIEW_TYPE_ITEM) {
            View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_grid_row, parent, false);
            holder = new GridRowViewHolder(this, row);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof HeaderViewHolder) {
            ((HeaderViewHolder) holder).actionText.setText(context.getResources().getString(R.string.search_result_display, query));
            // language must not be null. Only exactly "en" shows headerLayout; any other value
            // shows the toggle container instead.
            if (language.equals("en")) {
                ((HeaderViewHolder) holder).headerLayout.setVisibility(View.VISIBLE);
                ((HeaderViewHolder) holder).buttonContainer.setVisibility(View.GONE);
            } else {
                ((HeaderViewHolder) holder).headerLayout.setVisibility(View.GONE);
                ((HeaderViewHolder) holder).buttonContainer.setVisibility(View.VISIBLE);
            }
        } else if (holder instanceof FooterViewHolder) {
            ((FooterViewHolder) holder).errorLayout.setVisibility(View.GONE);
        } else if(holder instanceof GridRowViewHolder) {
            // Adapter position 1 is grid row 0, so subtracting 1 removes the header.
            bindGridRow((GridRowViewHolder) holder, position-1);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The header is checked first. With an empty list, position 0 is the header and position 1
        // is the footer.
        return isHeaderPosition(position)
                ? VIEW_TYPE_HEADER
                : isFooterPosition(position)
                ? VIEW_TYPE_FOOTER
                : VIEW_TYPE_ITEM;
    }

    private boolean isHeaderPosition(int position) {
        return position == 0;
    }

    private boolean isFooterPosition(int position) {
        // The footer follows the header and all grid rows. With 7 items, ceil(7 / 3) = 3 rows, so
        // the footer is position 4. Float division matters here, since integer 7 / 3 would give 2.
        return position == (int)Math.ceil((items.size()+0.0F) / 3.0F)+1;
    }

    @Override
    public int getItemCount() {
        // This counts the rows plus the header and footer: 7 items give 3 + 2 = 5, and an empty
        // list gives 2.
        return (int)Math.ceil((items.size()+0.0F) / 3.0F)+2;
    }


    /**
     * position is a grid row index, not an item index, and p becomes the index of the row's first
     * item.
     */
    private void bindGridRow(GridRowViewHolder holder, int position) {
        int count;
        int p;

        p = position * 3;

        // the last row holds only the remaining items
        if (p + 3 > items.size() - 1) {
            // With 7 items, row 2 gives p 6 and count 1. Row 1 gives p 3, and 6 > 6 is false, so
            // count is 3.
            count = items.size() - p;
        } else {
            // For a full row, p + 3 stays within the last index. For example, with 10 items, row 1
            // has p 3, and 6 > 9 is false.
            count = 3;
        }

        // totalCount is read only in this debug output.
        Logger.logDebug("count", "position: " + position);
        Logger.logDebug("count", "count: " + count);
        Logger.logDebug("count", "startPos: " + p);
        Logger.logDebug("count", "mTotalCount: " + totalCount);
        // Each branch rebinds all three columns, so a recycled row never keeps titles, tags or
        // covers from an earlier bind. A failed bounds check leaves the row exactly as it was.
        if(count == 1){
            int column1 = p;
            if (column1 >= 0 && column1 < items.size()) {
                holder.column1.setVisibility(View.VISIBLE);
                holder.column2.setVisibility(View.GONE);
                holder.column3.setVisibility(View.GONE);

                // Unused columns get tag -1, so a stale item index never survives recycling.
                holder.column1.setTag(column1);
                holder.column2.setTag(-1);
                holder.column3.setTag(-1);

                holder.title1.setText(items.get(column1).getName());
                holder.title2.setText("");
                holder.title3.setText("");

                holder.status1.setText(String.valueOf(items.get(column1).getOngoingStatus()));
                holder.status2.setText("");
                holder.status3.setText("");

                Glide.with(context).load(new ImageUrl(items.get(column1).getCoverPictureLink())).centerCrop()
                        .placeholder(R.drawable.side_nav_bar_bg)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(holder.cover1);
                // Clearing cancels any pending load into the hidden covers and removes their old
                // images.
                Glide.clear(holder.cover2);
                Glide.clear(holder.cover3);
            }
        }
        else if(count == 2){
            int column1 = p;
            int column2 = p + 1;
            if (column1 >= 0 && column2 < items.size()) {
                holder.column1.setVisibility(View.VISIBLE);
                holder.column2.setVisibility(View.VISIBLE);
                holder.column3.setVisibility(View.GONE);

                holder.column1.setTag(column1);
                holder.column2.setTag(column2);
                holder.column3.setTag(-1);

                holder.title1.setText(items.get(column1).getName());
                holder.title2.setText(items.get(column2).getName());
                holder.title3.setText("");

                holder.status1.setText(String.valueOf(items.get(column1).getOngoingStatus()));
                holder.status2.setText(String.valueOf(items.get(column2).getOngoingStatus()));
                holder.status3.setText("");

                Glide.with(context).load(new ImageUrl(items.get(column1).getCoverPictureLink())).centerCrop()
                    .into(holder.cover1);
                // column1 + 1 is the same index as column2.
                Glide.with(context).load(new ImageUrl(items.get(column1+1).getCoverPictureLink())).centerCrop()
                    .into(holder.cover2);
                Glide.clear(holder.cover3);
            }

        } else if (count == 3) {
            int column1 = p;
            int column2 = p + 1;
            int column3 = p + 2;
            // 多列的时候
            if (column1 >= 0 && column3 < items.size()) {
                // Since column3 is the largest index and column1 is not negative, the check above
                // keeps all three in range.
                holder.column1.setVisibility(View.VISIBLE);
                holder.column2.setVisibility(View.VISIBLE);
                holder.column3.setVisibility(View.VISIBLE);

                holder.column1.setTag(column1);
                holder.column2.setTag(column2);
                holder.column3.setTag(column3);

                holder.title1.setText(items.get(column1).getName());
                holder.title2.setText(items.get(column2).getName());
                holder.title3.setText(items.get(column3).getName());

                holder.status1.setText(String.valueOf(items.get(column1).getOngoingStatus()));
                holder.status2.setText(String.valueOf(items.get(column2).getOngoingStatus()));
                holder.status3.setText(String.valueOf(items.get(column3).getOngoingStatus()));

                Glide.with(context).load(new ImageUrl(items.get(column1).getCoverPictureLink())).centerCrop()
                        .into(holder.cover1);
                Glide.with(context).load(new ImageUrl(items.get(column2).getCoverPictureLink())).centerCrop()
                        .into(holder.cover2);
                Glide.with(context).load(new ImageUrl(items.get(column3).getCoverPictureLink())).centerCrop()
                        .into(holder.cover3);
            }
        }


    }

}
