/*
 * Shows a list of Category items as square cover cards in a RecyclerView. Every position uses the
 * item_manga_small layout and a CardItemViewHolder. Binding sizes the cover, loads its image
 * through Glide, sets the title and attaches a GenreClickListener for that category. The list is
 * kept by reference, so any change to it must be followed by the usual adapter notify calls.
 */
package moe.telnefen.bulumanga.v2.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

import moe.telnefen.bulumanga.R;
import moe.telnefen.bulumanga.v2.AppInfo;
import moe.telnefen.bulumanga.v2.db.bean.Category;
import moe.telnefen.bulumanga.v2.image.ImageUrl;
import moe.telnefen.bulumanga.v2.util.DensityUtils;

public class CategoryAdapter extends RecyclerView.Adapter {

    Context context;
    List<Category> categories;

    public CategoryAdapter(Context context, List<Category> categories) {
        this.context = context;
        this.categories = categories;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCategoryViewHolder(parent, viewType);
    }

    public CardItemViewHolder createCategoryViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_manga_small, parent, false);
        return new CardItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates CardItemViewHolder
        // instances.
        bindCategoryViewHolder((CardItemViewHolder) holder, position);
    }

    public void bindCategoryViewHolder(CardItemViewHolder holder, final int position) {
        final Category category = categories.get(position);
        // Side length is the screen width minus 48 dp, divided by three. Example: on a 1080 px
        // screen where 48 dp is 144 px, this gives 936 / 3 = 312 px squares.
        int titleHeight = AppInfo.SCREEN_WIDTH - DensityUtils.dpToPx(context, 48.0F);
        int width = (titleHeight / 3);
        int height = width;
        holder.cover.setLayoutParams(new LinearLayout.LayoutParams(width, height));
        // override has Glide decode the image at the cell size, so full-size bitmaps are not kept
        // for small covers.
        Glide.with(context).load(new ImageUrl(category.getImageLink())).centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.no_image).override(width, height).into(holder.cover);
        holder.title.setText(category.getTitle());
        // A new listener is created on each bind so that a recycled card opens its current
        // category, not the one it showed before.
        holder.card.setOnClickListener(new GenreClickListener(this, category));
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }
}
