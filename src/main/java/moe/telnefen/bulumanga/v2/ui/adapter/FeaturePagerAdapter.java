/*
 * Builds one page view per EntryItem when the adapter is created, fills in its text, starts its
 * image load and attaches a click handler from RefType when the item has a ref type. The ViewPager
 * then asks for pages through instantiateItem with virtual positions; a large getCount plus a
 * modulo makes the real pages repeat in a loop. The first two images are preloaded through
 * FeatureImageListener, which raises loadedCount and calls listener.onLoaded once two have arrived
 * or failed. viewPositions remembers which virtual position last attached each shared view, so
 * destroyItem leaves a reused view in place.
 */
package moe.telnefen.bulumanga.v2.ui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import moe.telnefen.bulumanga.R;
import moe.telnefen.bulumanga.v2.AppInfo;
import moe.telnefen.bulumanga.v2.db.bean.Entry;
import moe.telnefen.bulumanga.v2.db.bean.EntryItem;
import moe.telnefen.bulumanga.v2.db.bean.RefType;
import moe.telnefen.bulumanga.v2.image.ImageUrl;
import moe.telnefen.bulumanga.v2.util.Logger;

public class FeaturePagerAdapter extends PagerAdapter {

    private Context context;
    private Entry entry;
    private List<EntryItem> items;
    private List<View> pageViews = new ArrayList<>();
    /**
     * Last virtual position each page view was attached for; written by instantiateItem and read
     * by destroyItem.
     */
    private Map<View, Integer> viewPositions = new HashMap<>();
    /**
     * Raised by FeatureImageListener once per result for the first two images only, so with a
     * single item it stops at 1 and onLoaded is not called.
     */
    int loadedCount = 0;
    OnLoadedListener listener;

    public FeaturePagerAdapter(Context context, Entry entry, List<EntryItem> items, OnLoadedListener listener) {
        this.context = context;
        this.entry = entry;
        this.items = items;
        this.listener = listener;

        // pageViews is filled only here, so later changes to the items list do not change the
        // pages.
        for (int i=0; i<items.size(); ++i) {
            EntryItem item = items.get(i);
            // Inflated without a parent; instantiateItem attaches it to the pager later.
            View itemView = LayoutInflater.from(context).inflate(R.layout.adapter_featured_comic_list_item_no_shadow, null);
            View textPlace = itemView.findViewById(R.id.iea_feature_card_text_place);
            ImageView image = (ImageView) itemView.findViewById(R.id.iea_feature_card_img);
            TextView title = (TextView) itemView.findViewById(R.id.itemTitle);
            TextView subtitle = (TextView) itemView.findViewById(R.id.itemSubtitle);

            bindItemViews(textPlace, title, subtitle, item);
            loadImage(image, item.getImgLink(), i);

            // Items without a ref type get no click handler.
            if (item.getRefType() != null) {
                itemView.setOnClickListener(RefType.generateOnClick(context, entry.getTitle(), item.getTitle(), item.getRefType(), item.getHref()));
            }
            pageViews.add(itemView);
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Maps a virtual position onto a real page: with 5 items, position 7 shows page 2. With no
        // items getCount is 0, so this modulo never divides by 0.
        int virtualPosition = position;
        position %= pageViews.size();
        View v = pageViews.get(position);
        Logger.logVerbose("feature pager", "" + position);
        // One real view can be asked for under two virtual positions: with 2 items, positions 3
        // and 5 both map to page 1. A view can have only one parent, so it is detached from its
        // old place before addView.
        if (v.getParent() != null) {
            container.removeView(v);
        }
        container.addView(v);
        viewPositions.put(v, virtualPosition);
        return v;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // A shared view now shown for a newer position stays in place.
        Integer owner = viewPositions.get(object);
        // The Integer is unboxed for the compare. With 3 items, positions 4 and 7 share page 1; if
        // 4 is destroyed after 7 attached the view, the map holds 7 and the view stays.
        if (owner == null || owner == position) {
            container.removeView((View) object);
        }
    }

    @Override
    public int getCount() {
        // A large fixed count lets the user keep swiping; instantiateItem folds every position
        // back onto the real pages. Without pages there is nothing to show.
        return pageViews.isEmpty() ? 0 : 9999;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    private void bindItemViews(View container, TextView title, TextView subtitle, EntryItem item) {
        // A null or empty title hides the whole text area, subtitle included.
        if (TextUtils.isEmpty(item.getTitle())) {
            container.setVisibility(View.GONE);
        } else {
            container.setVisibility(View.VISIBLE);
            title.setText(item.getTitle());

            if (item.getLastestChapter() != null) {
                subtitle.setVisibility(View.VISIBLE);
                subtitle.setText(String.format(context.getResources().getString(R.string.v2_lastest_chapter), item.getLastestChapter()));
            } else {
                subtitle.setVisibility(View.GONE);
            }
        }
    }

    private void loadImage(final ImageView imageView, String imageUrl, int index) {
        // Pages 0 and 1 are preloaded at high priority with the spinner as background; the
        // listener sets the drawable itself. Other pages load straight into the view at
        // SCREEN_WIDTH by half of it, e.g. 1080 by 540.
        if (index < 2) {
            imageView.setBackgroundResource(R.drawable.v2_gradient_spinner);
            Glide.with(context).load(new ImageUrl(imageUrl)).diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().priority(Priority.HIGH).listener(new FeatureImageListener(this, imageView)).preload();
        } else {
            Glide.with(context).load(new ImageUrl(imageUrl)).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.v2_gradient_spinner).centerCrop().override(AppInfo.SCREEN_WIDTH, AppInfo.SCREEN_WIDTH / 2).into(imageView);
        }
    }
}
