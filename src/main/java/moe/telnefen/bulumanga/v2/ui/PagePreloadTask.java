/*
 * Pairs a page with the Glide target it was preloaded into. Tasks compare by the page's position
 * in the reader's page list and are equal when their pages are equal.
 */
package moe.telnefen.bulumanga.v2.ui;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.target.Target;

import moe.telnefen.bulumanga.v2.db.bean.Page;

class PagePreloadTask implements Comparable {
    final MangaReaderFragment reader;
    Page page;
    Target<GlideDrawable> target;

    @Override
    public int compareTo(Object other) {
        // Comparing with anything other than a PagePreloadTask throws ClassCastException from the
        // cast.
        return this.compareByIndex((PagePreloadTask) other);
    }

    public PagePreloadTask(MangaReaderFragment reader, Target target, Page page) {
        this.reader = reader;
        this.page = page;
        this.target = target;
    }

    @Override
    public boolean equals(Object other) {
        if (other instanceof PagePreloadTask) {
            PagePreloadTask task = (PagePreloadTask) other;
            return task.page.equals(this.page);
        } else {
            return false;
        }
    }

    // Orders tasks by the position of their page in the reader's page list
    public int compareByIndex(PagePreloadTask other) {
        // Indexes 2 and 5 give -3, so the earlier page sorts first. A page no longer in the list
        // has index -1 and sorts before every listed page.
        return this.reader.pages.indexOf(this.page) - this.reader.pages.indexOf(other.page);
    }
}
