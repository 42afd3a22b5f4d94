package moe.telnefen.bulumanga.v2.ui;

import com.bumptech.glide.g.b.m;
import com.bumptech.glide.g.h;
import com.bumptech.glide.load.resource.a.b_2;

/**
 * Shows a loaded page image in the owner's page view, but only while the fragment is still alive.
 */
class StringImageListener implements h<String, b_2> {
    final PageLoadListener owner;

    StringImageListener(PageLoadListener owner) {
        this.owner = owner;
    }

    @Override
    public boolean a(b_2 resource, String model, m<b_2> target, boolean fromMemoryCache, boolean firstResource) {
        if (!this.owner.fragment.isDestroyed()) {
            // Only images that did not come from the memory cache are animated in.
            if (!fromMemoryCache) {
                this.owner.pageView.showImageAnimated(resource);
            } else {
                this.owner.pageView.showImage(resource);
            }
        }
        return true;
    }

    @Override
    public boolean a(Exception e, String model, m<b_2> target, boolean firstResource) {
        return true;
    }
}
