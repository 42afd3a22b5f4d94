/*
 * A pending page load that pairs a page with its Glide target and is ordered by the page's place
 * in the reader's page list.
 */
package moe.telnefen.bulumanga.v2.ui;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.target.Target;

import moe.telnefen.bulumanga.v2.db.bean.Page;

class PageLoadRequest implements Comparable<PageLoadRequest> {
    Page page;
    Target<GlideDrawable> target;
    final ReadingFragment reader;
    
    public PageLoadRequest(ReadingFragment reader, Target modelLoadFactory, Page page) {
        this.reader = reader;
        this.page = page;
        this.target = modelLoadFactory;
    }

    public int compareTo(PageLoadRequest request) {
        return compareByPosition(request);
    }

    /**
     * Equality depends only on the page, so a request built with a null target, as
     * ReaderPageAdapter builds one, equals a request for the same page that has a real target.
     */
    @Override
    public boolean equals(Object o) {
        if((o instanceof PageLoadRequest) && ((PageLoadRequest) o).page.equals(this.page)) {
            return true;
        }
        return false;
    }

    /**
     * Index difference in reader.pages, reversed when isLtr is false: indices 2 and 5 give -3 left
     * to right and 3 right to left.
     */
    public int compareByPosition(PageLoadRequest b) {
        if (reader.isLtr) {
            return reader.pages.indexOf(this.page) - reader.pages.indexOf(b.page);
        }
        return reader.pages.indexOf(b.page) - reader.pages.indexOf(this.page);
    }
}
