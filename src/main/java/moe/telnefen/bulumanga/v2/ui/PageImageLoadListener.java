/*
 * Glide listener for a single page image in the reader fragment. On failure it clears the page's
 * preload mark, shows the loading state and passes the error to the fragment. On success it shows
 * the image and reports the timing once. Both callbacks do nothing once the fragment is invalid.
 */
package moe.telnefen.bulumanga.v2.ui;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import moe.telnefen.bulumanga.v2.db.bean.Page;
import moe.telnefen.bulumanga.v2.ui.view.ImageLoadingLayout;
import moe.telnefen.bulumanga.v2.util.AppUtils;
import moe.telnefen.bulumanga.v2.util.Logger;

class PageImageLoadListener implements RequestListener<Page, GlideDrawable> {
    final ReadingFragment reader;
    final ImageLoadingLayout imageView;

    PageImageLoadListener(ReadingFragment reader, ImageLoadingLayout imageView) {
        this.reader = reader;
        this.imageView = imageView;
    }


    /**
     * Returning true tells Glide that the listener has handled the target, so Glide does not apply
     * its own error handling to the view.
     */
    @Override
    public boolean onException(Exception e, Page model, Target<GlideDrawable> target, boolean isFirstResource) {
        if (!reader.isInvalid()) {
            model.setHasBeenPreLoad(false);
            imageView.showLoading();
            Logger.logDebug("code", "status code: " + model.getCode());
            Logger.logError("code", "Glide onException: ", e);
            reader.reportPageError(e, model);
            reader.onPageLoadFailed(model, e, imageView);
        }
        return true;
    }

    @Override
    public boolean onResourceReady(GlideDrawable resource, Page model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
        if (!reader.isInvalid()) {
            Logger.logDebug("response", "start glide proceed");
            Logger.logDebug("preload", "page-" + model.getNum() + ": has been loaded in the view");
            // Fresh loads fade in through showImageAnimated, while images served from Glide's
            // memory cache are shown at once.
            if (!isFromMemoryCache) {
                imageView.showImageAnimated(resource);
            } else {
                imageView.showImage(resource);
            }
            // A code of 200 marks a page whose load time has not yet been reported; resetting it
            // to 0 keeps a later display of the same page from reporting again.
            if (model.getCode() == 200) {
                model.setCode(0);
                AppUtils.saveMangaPageLoadingToUmeng(reader.getContext(), "null", AppUtils.getNetworkType(), model.getLoadingTime());
                AppUtils.reportConnectionError(reader.getContext(), null, "null", model.getLoadingTime(), "reader_image");
            }
        }
        return true;
    }
}
