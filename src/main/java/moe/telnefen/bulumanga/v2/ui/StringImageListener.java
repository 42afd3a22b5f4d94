/*
 * Shows an image loaded from a string model in the owning PageLoadListener's page view, unless the
 * owner's fragment is invalid.
 */
package moe.telnefen.bulumanga.v2.ui;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

class StringImageListener implements RequestListener<String, GlideDrawable> {
    final PageLoadListener owner;

    StringImageListener(PageLoadListener owner) {
        this.owner = owner;
    }

    @Override
    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean fromMemoryCache, boolean firstResource) {
        if (!this.owner.fragment.isInvalid()) {
            // Fresh loads are shown through showImageAnimated, and images from the memory cache
            // appear at once through showImage.
            if (!fromMemoryCache) {
                this.owner.pageView.showImageAnimated(resource);
            } else {
                this.owner.pageView.showImage(resource);
            }
        }
        return true;
    }

    @Override
    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean firstResource) {
        // Failures are swallowed: returning true stops Glide from calling the target's failure
        // handler, and the view is left as it is.
        return true;
    }
}
