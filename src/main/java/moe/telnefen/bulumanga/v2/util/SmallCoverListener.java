package moe.telnefen.bulumanga.v2.util;

import android.graphics.Bitmap;
import android.widget.RemoteViews;

import moe.telnefen.bulumanga.v2.image.ImageUrl;

/**
 * On a failed cover load, puts the fallback resource into the collapsed view's cover slot. Both
 * callbacks return false.
 */
final class SmallCoverListener implements com.bumptech.glide.g.h<ImageUrl, Bitmap> {
    final RemoteViews views;

    SmallCoverListener(RemoteViews views) {
        this.views = views;
    }

    @Override
    public boolean a(Exception e, ImageUrl model, com.bumptech.glide.g.b.m<Bitmap> target, boolean isFirstResource) {
        views.setImageViewResource(2131623999, 2130903040);
        return false;
    }

    @Override
    public boolean a(Bitmap resource, ImageUrl model, com.bumptech.glide.g.b.m<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
        return false;
    }
}
