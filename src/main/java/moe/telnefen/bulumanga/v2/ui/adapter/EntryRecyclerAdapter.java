/*
 * Builds a feed in which each Entry's type picks both the row layout and the holder: 10 is a
 * banner ViewPager, 0 a section header with three text links and click targets, 2 and 3 are nested
 * grids, and 1 or any other value is a single card. Each banner bind creates a handler and an
 * auto-scroll task. BannerAutoScroll adds them to this adapter's lists once the pages load, and
 * BannerPageChangeListener pauses and resumes them while the user drags. The owner must call
 * releaseBanners when the feed goes away, so that the collected handlers stop posting.
 * bannerListener, if set, receives the banners' drag start and stop events.
 */
package moe.telnefen.bulumanga.v2.ui.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.List;

import moe.telnefen.bulumanga.R;
import moe.telnefen.bulumanga.v2.AppInfo;
import moe.telnefen.bulumanga.v2.db.bean.Entry;
import moe.telnefen.bulumanga.v2.db.bean.EntryItem;
import moe.telnefen.bulumanga.v2.db.bean.RefType;

public class EntryRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    /**
     * Filled by BannerAutoScroll as each banner's pages finish loading; releaseBanners cancels and
     * clears these handlers.
     */
    List<AdapterHandler> bannerHandlers = new ArrayList<>();
    /**
     * Kept in step with bannerHandlers; it is cleared only by releaseBanners.
     */
    List<AutoScrollTask> autoScrollRunnables = new ArrayList<>();
    /**
     * Optional; BannerPageChangeListener checks it for null before relaying drag start and stop.
     */
    TouchStateListener bannerListener;
    private List<Entry> entries;

    public EntryRecyclerAdapter(Context context, List<Entry> entries) {
        this.context = context;
        this.entries = entries;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // The switch keys are Entry types as returned by getItemViewType; an unknown type falls
        // back to the card layout, the same as type 1.
        switch (viewType) {
            case 0:
                View view = LayoutInflater.from(context).inflate(R.layout.item_section, parent, false);
                holder = new SectionViewHolder(this, view);
                break;
            case 10:
                View view4 = LayoutInflater.from(context).inflate(R.layout.item_banner, parent, false);
                holder = new ViewPagerHolder(view4);
                break;
            case 2:
                View view2 = LayoutInflater.from(context).inflate(R.layout.item_grid, parent, false);
                holder = new SectionRecyclerHolder(view2);
                break;
            // Types 2 and 3 share the holder class but inflate different layouts; the type also
            // sets the grid column count during binding.
            case 3:
                View view3 = LayoutInflater.from(context).inflate(R.layout.item_daily, parent, false);
                holder = new SectionRecyclerHolder(view3);
                break;
            case 1:
                View view1 = LayoutInflater.from(context).inflate(R.layout.item_manga_card, parent, false);
                holder = new CardViewHolder(view1);
                break;
            default:
                View view5 = LayoutInflater.from(context).inflate(R.layout.item_manga_card, parent, false);
                holder = new CardViewHolder(view5);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final Entry entry = entries.get(position);
        final List<EntryItem> entryItems = entry.getItems();
        if (holder instanceof ViewPagerHolder) {
            ViewPagerHolder pagerHolder = ((ViewPagerHolder) holder);
            // Banner height is half the screen width, for example 540 px on a 1080 px screen.
            pagerHolder.pager.getLayoutParams().height = AppInfo.SCREEN_WIDTH / 2;
            // A fresh task and handler are made on every bind. The ones from earlier binds stay in
            // the adapter's lists until releaseBanners runs.
            AutoScrollTask task = new AutoScrollTask(pagerHolder);
            AdapterHandler handler = new AdapterHandler();
            // Auto-scroll does not start here; it starts only when the pager adapter calls
            // BannerAutoScroll.onLoaded.
            pagerHolder.pager.setAdapter(new FeaturePagerAdapter(context, entry, entryItems,
                    new BannerAutoScroll(this, handler, task)));
            // Starts near page 5000, rounded down to a multiple of the item count so the first
            // item shows. Example: 3 items gives 4998. An empty list starts at 5000.
            pagerHolder.pager.setCurrentItem(!entryItems.isEmpty() && 5000 % entryItems.size() != 0 ? 5000 - 5000 % entryItems.size() : 5000);
            // Clearing first ensures a recycled pager drops the listener tied to an earlier bind's
            // handler and task before the new one is added.
            pagerHolder.pager.clearOnPageChangeListeners();
            pagerHolder.pager.addOnPageChangeListener(new BannerPageChangeListener(this, handler, task));
        } else if (holder instanceof SectionViewHolder) {
            SectionViewHolder sectionHolder = (SectionViewHolder) holder;

            // Titles are copied only when there are exactly three items. The loop indexes
            // entryItems by text view, so it relies on textViews holding no more than three views.
            // An empty title leaves the view's previous text in place.
            if (entryItems != null && entryItems.size() == 3) {
                for (int i = 0; i < sectionHolder.textViews.size(); i++) {
                    if (!TextUtils.isEmpty(entryItems.get(i).getTitle())) {
                        sectionHolder.textViews.get(i).setText(entryItems.get(i).getTitle());
                    }
                }
            }

            sectionHolder.footer.setOnClickListener(new UpdateSectionClickListener(this));
            sectionHolder.subtitle.setOnClickListener(new CategoryClickListener(this));
            sectionHolder.title.setOnClickListener(new RankClickListener(this));
        } else if (holder instanceof CardViewHolder) {
            CardViewHolder cardViewHolder = (CardViewHolder) holder;
            // A card shows only the first item, so a card entry needs at least one item.
            EntryItem cardItem = entryItems.get(0);
            // bindEntry hides the divider when the ref type is null; the block below then decides
            // the divider's visibility again.
            bindEntry(cardViewHolder.badgeView, cardViewHolder.titleView, cardViewHolder.dividerView, entry);

            // The divider is shown and made clickable only when the entry has both a ref type and
            // a non-empty href.
            if (entry.getRefType() != null && !TextUtils.isEmpty(entry.getHref())) {
                cardViewHolder.dividerView.setVisibility(View.VISIBLE);
                if (entry.getRefType() != null) {
                    cardViewHolder.dividerView.setOnClickListener(RefType.generateOnClick(context, entry.getTitle(), entry.getTitle(),
                            entry.getRefType(), entry.getHref()));
                }
            } else {
                cardViewHolder.dividerView.setVisibility(View.GONE);
            }

            // The cover height matches the half-screen size that loadImage requests from Glide.
            cardViewHolder.coverView.getLayoutParams().height = AppInfo.SCREEN_WIDTH / 2;

            if (!TextUtils.isEmpty(cardItem.getImgLink())) {
                loadImage(cardViewHolder.coverView, cardItem.getImgLink());
            }

            // With a null ref type, no click listener is set on the cover during this bind.
            if (cardItem.getRefType() != null) {
                cardViewHolder.coverView.setOnClickListener(RefType.generateOnClick(context, entry.getTitle(), cardItem.getTitle(),
                        cardItem.getRefType(), cardItem.getHref()));
            }
            bindItem(cardViewHolder.footerView, cardViewHolder.authorView, cardViewHolder.statusView, cardItem);
        } else if (holder instanceof SectionRecyclerHolder) {
            SectionRecyclerHolder sectionHolder = (SectionRecyclerHolder) holder;

            if (entry.getRefType() != null && !TextUtils.isEmpty(entry.getHref())) {
                sectionHolder.dividerView.setVisibility(View.VISIBLE);
                if (entry.getRefType() != null) {
                    sectionHolder.dividerView.setOnClickListener(RefType.generateOnClick(context, entry.getTitle(), entry.getTitle(),
                            entry.getRefType(), entry.getHref()));
                }
            } else {
                // Clearing the listener stops a recycled divider from still opening the previous
                // entry's link.
                sectionHolder.dividerView.setOnClickListener(null);
                sectionHolder.dividerView.setVisibility(View.GONE);
            }
            bindEntry(sectionHolder.actionView, sectionHolder.titleView, sectionHolder.dividerView, entry);
            // The entry type doubles as the column count: type 2 gives a two-column grid and type
            // 3 a three-column grid.
            sectionHolder.recyclerView.setLayoutManager(new GridLayoutManager(context, entry.getType()));
            sectionHolder.recyclerView.setAdapter(new EntryAdapter(context, entry, entryItems, entry.getType()));
        }
    }

    /**
     * Cancels every pending post on each collected banner handler, then empties both lists.
     */
    public void releaseBanners() {
        for (int i = 0; i < bannerHandlers.size(); i++) {
            AdapterHandler handler = bannerHandlers.get(i);
            handler.removeCallbacksAndMessages(null);
        }
        bannerHandlers.clear();
        autoScrollRunnables.clear();
    }

    @Override
    public int getItemViewType(int position) {
        return entries.get(position).getType();
    }

    @Override
    public int getItemCount() {
        return entries.size();
    }

    /**
     * Shows the footer view only when the item has a title. The subtitle then shows the latest
     * chapter through the manga_chapter format string, or is hidden when the chapter is null.
     */
    private void bindItem(View view, TextView textView, TextView subtitleView, EntryItem item) {
        if (!TextUtils.isEmpty(item.getTitle())) {
            view.setVisibility(View.VISIBLE);
            textView.setText(item.getTitle());
            if (item.getLastestChapter() != null) {
                subtitleView.setVisibility(View.VISIBLE);
                subtitleView.setText(String.format(context.getResources().getString(R.string.manga_chapter), item.getLastestChapter()));
            } else {
                subtitleView.setVisibility(View.GONE);
            }
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the whole action view when the entry title is empty. With a title, it hides the
     * divider when the ref type is null but never shows it, leaving that to the callers.
     */
    private void bindEntry(View actionView, TextView titleView, View dividerView, Entry entry) {
        String title = entry.getTitle();
        if (!TextUtils.isEmpty(title)) {
            actionView.setVisibility(View.VISIBLE);
            titleView.setText(title);
            if (entry.getRefType() == null) {
                dividerView.setVisibility(View.GONE);
            }
        } else {
            actionView.setVisibility(View.GONE);
        }
    }

    private void loadImage(ImageView img, String imageUrl) {
        // Requests an image of full screen width by half height, the same size the card cover is
        // given; dontAnimate makes recycled covers switch without a fade.
        Glide.with(context).load(imageUrl).diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().placeholder(R.drawable.no_image).dontAnimate().override(AppInfo.SCREEN_WIDTH, AppInfo.SCREEN_WIDTH / 2).into(img);
    }

    /**
     * May be null; relayed events are skipped when it is.
     */
    public void setBannerListener(TouchStateListener bannerListener) {
        this.bannerListener = bannerListener;
    }
}
