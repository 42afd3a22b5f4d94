package moe.telnefen.bulumanga.v2.ui;

import com.bumptech.glide.g.b.m;
import com.bumptech.glide.g.h;
import com.bumptech.glide.load.resource.a.b_2;

import moe.telnefen.bulumanga.v2.db.bean.Page;
import moe.telnefen.bulumanga.v2.util.Logger;

/**
 * Reacts to a page preload finishing or failing. The page is marked, then a new preload task is
 * queued, unless the reader is destroyed.
 */
class PagePreloadListener implements h<Page, b_2> {
    final MangaReaderFragment reader;

    PagePreloadListener(MangaReaderFragment reader) {
        this.reader = reader;
    }

    @Override
    public boolean a(b_2 resource, Page page, m<b_2> target, boolean fromMemoryCache, boolean firstResource) {
        if (!this.reader.isDestroyed()) {
            // Success marks the page as preloaded and failure marks it as not preloaded, but both
            // schedule a task for the page.
            page.setHasBeenPreLoad(true);
            MangaReaderFragment.schedulePreload(this.reader, new PagePreloadTask(this.reader, target, page));
            // Code -2 only changes logging here.
            if (page.getCode() == -2) {
                Logger.logDebug("preload", "chapter-" + page.getChapterId() + ",page-" + page.getNum() + " has been download, no need to preload");
            }
        }
        return true;
    }

    @Override
    public boolean a(Exception e, Page page, m<b_2> target, boolean firstResource) {
        if (!this.reader.isDestroyed()) {
            page.setHasBeenPreLoad(false);
            MangaReaderFragment.schedulePreload(this.reader, new PagePreloadTask(this.reader, target, page));
            if (page.getCode() == -2) {
                Logger.logDebug("preload", "chapter-" + page.getChapterId() + ",page-" + page.getNum() + " has been download, no need to preload");
            }
        }
        return true;
    }
}
