/*
 * Lists one entry's items as cover cards whose layout and size depend on layoutType. The value 3
 * inflates the carousel layout with three tall covers per screen width, and 2 or any other value
 * inflates the single layout with two wide covers. Binding sizes the card and cover, fills the
 * titles, attaches a RefType click handler and loads the cover through Glide at exactly the
 * computed size.
 */
package moe.telnefen.bulumanga.v2.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

import moe.telnefen.bulumanga.R;
import moe.telnefen.bulumanga.v2.AppInfo;
import moe.telnefen.bulumanga.v2.db.bean.Entry;
import moe.telnefen.bulumanga.v2.db.bean.EntryItem;
import moe.telnefen.bulumanga.v2.db.bean.RefType;
import moe.telnefen.bulumanga.v2.image.ImageUrl;
import moe.telnefen.bulumanga.v2.util.DensityUtils;

public class EntryAdapter extends RecyclerView.Adapter {

    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((EntryHolder) holder, position);
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createEntryHolder(parent, viewType);
    }

    private List<EntryItem> items;
    private Context context;
    /**
     * Chooses both the inflated layout and the size formula, and stays fixed for the adapter's
     * lifetime.
     */
    private int layoutType;
    /**
     * The entry whose title is passed to click handlers and which marks out the "Hot Manga"
     * carousel.
     */
    private Entry entry;

    public EntryAdapter(Context context, Entry entry, List<EntryItem> items, int layoutType) {
        this.context = context;
        this.entry = entry;
        this.items = items;
        this.layoutType = layoutType;
    }

    /**
     * viewType is ignored; every holder uses the layout chosen by layoutType.
     */
    public EntryHolder createEntryHolder(ViewGroup parent, int viewType) {
        View view;
        switch (layoutType) {
            case 2:
                view = LayoutInflater.from(context).inflate(R.layout.view_single_entry, parent, false);
                break;
            case 3:
                view = LayoutInflater.from(context).inflate(R.layout.view_carousel_entry, parent, false);
                break;
            default:
                view = LayoutInflater.from(context).inflate(R.layout.view_single_entry, parent, false);
        }
        return new EntryHolder(this, view);
    }

    public void bindViewHolder(EntryHolder holder, int position) {
        float width;
        float height;

        switch (layoutType) {
            case 2:
                // Two cards per row: with a 1080 px screen and 36 dp converting to 108 px, width
                // is 486 and height is 364.5, applied as 364.
                width = (AppInfo.SCREEN_WIDTH - DensityUtils.dp2px(context, 36f)) / 2f;
                height = width * 3 / 4;
                break;
            case 3:
                // Three cards per row with an 8:5 height: with 1080 px and 48 dp as 144 px, width
                // is 312 and height is 499.2, applied as 499.
                width = (AppInfo.SCREEN_WIDTH - DensityUtils.dp2px(context, 48f)) / 3f;
                height = 8f * width / 5f;
                break;
            default:
                width = (AppInfo.SCREEN_WIDTH - DensityUtils.dp2px(context, 36f)) / 2f;
                height = width * 3 / 4;
        }

        // Both sizes are truncated to whole pixels when they are written into the existing layout
        // params.
        holder.itemView.getLayoutParams().width = (int) width;
        holder.coverView.getLayoutParams().height = (int) height;

        final EntryItem item = items.get(position);

        bindTitles(holder.container, holder.titleView, holder.latestView, item);

        // Items without a ref type get no click handler set here.
        if (item.getRefType() != null) {

            holder.itemView.setOnClickListener(
                    RefType.generateOnClick(
                            context,
                            entry.getTitle(),
                            item.getTitle(),
                            item.getRefType(),
                            item.getHref()
                    )
            );
        }

        // An empty or null image link skips loading entirely.
        if (!TextUtils.isEmpty(item.getImgLink())) {
            // The first three items of the carousel titled "Hot Manga" add Priority.HIGH;
            // otherwise both chains match. Both request the computed width and height.
            if (layoutType == 3 && "Hot Manga".equals(entry.getTitle()) && position < 3) {
                Glide.with(context)
                        .load(new ImageUrl(item.getImgLink()))
                        .centerCrop().priority(Priority.HIGH).dontAnimate()
                        .placeholder(R.drawable.bulu_place_holder)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .override((int) width, (int) height)
                        .into(holder.coverView);
            } else {
                Glide.with(context)
                        .load(new ImageUrl(item.getImgLink()))
                        .centerCrop().dontAnimate()
                        .placeholder(R.drawable.bulu_place_holder)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .override((int) width, (int) height)
                        .into(holder.coverView);
            }
        }
    }

    public long getItemId(int position) {
        // Reports the position as the ID, so IDs follow positions rather than items.
        return position;
    }

    public int getItemCount() {
        return items.size();
    }

    /**
     * Hides the whole title container when the title is empty or null. Otherwise it shows the
     * title and, only when the latest chapter is non-null, a latest line formatted with the
     * latest_manga string.
     */
    private void bindTitles(View container, TextView titleView, TextView latestView, EntryItem item) {
        if (!TextUtils.isEmpty(item.getTitle())) {
            container.setVisibility(View.VISIBLE);

            titleView.setText(item.getTitle());
            if (item.getLastestChapter() != null) {
                latestView.setVisibility(View.VISIBLE);
                latestView.setText(String.format(context.getResources().getString(R.string.latest_manga), item.getLastestChapter()));
            } else {
                latestView.setVisibility(View.GONE);
            }
        } else {
            container.setVisibility(View.GONE);
        }
    }
}
