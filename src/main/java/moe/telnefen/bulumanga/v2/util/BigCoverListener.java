/*
 * Glide listener for the cover in the expanded notification layout. When the load fails, it puts
 * the launcher icon into that layout's image. In both callbacks it returns false, so Glide still
 * delivers the result to its target as usual.
 */
package moe.telnefen.bulumanga.v2.util;

import android.graphics.Bitmap;
import android.widget.RemoteViews;

import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import moe.telnefen.bulumanga.v2.R;
import moe.telnefen.bulumanga.v2.image.ImageUrl;

final class BigCoverListener implements RequestListener<ImageUrl, Bitmap> {
    /**
     * The expanded-layout views whose image slot is set to the launcher icon when loading fails.
     */
    final RemoteViews views;

    BigCoverListener(RemoteViews views) {
        this.views = views;
    }

    @Override
    public boolean onException(Exception e, ImageUrl model, Target<Bitmap> target, boolean isFirstResource) {
        // Changes only this RemoteViews object; the screen shows it once the notification is
        // posted or updated again.
        views.setImageViewResource(R.id.image, R.mipmap.ic_launcher);
        return false;
    }

    @Override
    public boolean onResourceReady(Bitmap resource, ImageUrl model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
        return false;
    }
}
