/*
 * Listens to Glide preload requests for pages. Whether the image arrived or failed, it sets the
 * page's preloaded flag to match and schedules a PagePreloadTask for the page with the reader.
 * Pages with code -2 only add a log line, and nothing is done once the reader is invalid.
 */
package moe.telnefen.bulumanga.v2.ui;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import moe.telnefen.bulumanga.v2.db.bean.Page;
import moe.telnefen.bulumanga.v2.util.Logger;

class PagePreloadListener implements RequestListener<Page, GlideDrawable> {
    final MangaReaderFragment reader;

    PagePreloadListener(MangaReaderFragment reader) {
        this.reader = reader;
    }

    @Override
    public boolean onResourceReady(GlideDrawable resource, Page page, Target<GlideDrawable> target, boolean fromMemoryCache, boolean firstResource) {
        if (!this.reader.isInvalid()) {
            page.setHasBeenPreLoad(true);
            this.reader.schedulePreload(new PagePreloadTask(this.reader, target, page));
            if (page.getCode() == -2) {
                Logger.logDebug("preload", "chapter-" + page.getChapterId() + ",page-" + page.getNum() + " has been download, no need to preload");
            }
        }
        // Returning true tells Glide the event is handled, so the target's own onResourceReady is
        // not called.
        return true;
    }

    @Override
    public boolean onException(Exception e, Page page, Target<GlideDrawable> target, boolean firstResource) {
        if (!this.reader.isInvalid()) {
            page.setHasBeenPreLoad(false);
            this.reader.schedulePreload(new PagePreloadTask(this.reader, target, page));
            if (page.getCode() == -2) {
                Logger.logDebug("preload", "chapter-" + page.getChapterId() + ",page-" + page.getNum() + " has been download, no need to preload");
            }
        }
        // Returning true likewise keeps Glide from calling the target's failure handler.
        return true;
    }
}
