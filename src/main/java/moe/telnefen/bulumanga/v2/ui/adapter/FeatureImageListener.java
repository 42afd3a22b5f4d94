package moe.telnefen.bulumanga.v2.ui.adapter;

import android.widget.ImageView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import moe.telnefen.bulumanga.v2.image.ImageUrl;

/**
 * Shows the image for one of the first two pages and tells the adapter once two images have
 * arrived or failed.
 */
class FeatureImageListener implements RequestListener<ImageUrl, GlideDrawable> {
    final ImageView target;
    final FeaturePagerAdapter owner;

    FeatureImageListener(FeaturePagerAdapter owner, ImageView target) {
        this.owner = owner;
        this.target = target;
    }

    @Override
    public boolean onException(Exception e, ImageUrl model, Target<GlideDrawable> target, boolean isFirstResource) {
        // A failed image counts as arrived, so the banner still moves on. Returning false leaves
        // failure handling to Glide.
        if (++owner.loadedCount >= 2)
            owner.listener.onLoaded();
        return false;
    }

    @Override
    public boolean onResourceReady(GlideDrawable resource, ImageUrl model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
        this.target.setBackgroundResource(0);

        ++owner.loadedCount;
        // Fires at the second load and again on any later ready callback.
        if (owner.loadedCount >= 2)
            owner.listener.onLoaded();

        this.target.setScaleType(ImageView.ScaleType.CENTER_CROP);

        this.target.setImageDrawable(resource);
        // True tells Glide the drawable has already been set here.
        return true;
    }
}
