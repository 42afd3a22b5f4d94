/*
 * Pager adapter that walks the reader fragment's page list through neighbours: the pager asks each
 * page for the page before or after it, and the fragment builds the views. A destroyed view is
 * cleared, and its page's pending preload is released.
 */
package moe.telnefen.bulumanga.v2.ui;

import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;

import moe.telnefen.bulumanga.v2.db.bean.Page;
import moe.telnefen.bulumanga.v2.ui.other.PageImageRenderer;
import moe.telnefen.bulumanga.v2.ui.view.ImageLoadingLayout;
import moe.telnefen.bulumanga.v2.ui.view.PagerItemAdapter;
import moe.telnefen.bulumanga.v2.ui.view.ViewItem;

class ReaderPageAdapter implements PagerItemAdapter {
    final ReadingFragment reader;

    ReaderPageAdapter(ReadingFragment reader) {
        this.reader = reader;
    }

    @Override
    public Object getItems() {
        return getNullPage();
    }

    /**
     * getPositionOf answers with the page after the given one, and getItemAt answers with the page
     * before it.
     */
    @Override
    public Object getPositionOf(Object item) {
        return getNextPage(item);
    }

    @Override
    public Object getItemAt(Object position) {
        return getPrevPage(position);
    }

    public Page getPrevPage(Object position) {
        if (position instanceof Page) {
            // For pages [A, B, C], B gives A and A gives null; a page not in the list has index
            // -1, so the result is -2 and null is returned.
            int utpos = reader.pages.indexOf(position) - 1;
            return utpos < 0 ? null : reader.pages.get(utpos);
        }
        return null;
    }

    public Page getNextPage(Object position) {
        if (position instanceof Page) {
            int utpos = reader.pages.indexOf(position);
            // The pre-increment moves from the found index to the next one, so B gives C, while C
            // and pages missing from the list give null.
            if (utpos == -1 || ++utpos >= reader.pages.size()) {
                return null;
            }
            return reader.pages.get(utpos);
        }
        return null;
    }

    public Page getNullPage() {
        return null;
    }

    @Override
    public ViewItem instantiateItem(ViewGroup parent, Object item) {
        ViewItem addView = reader.createPageView(parent.getContext(), (Page) item);
        return addView;
    }

    @Override
    public void destroyItem(ViewGroup from, Object key, View view) {
        if (view instanceof ImageLoadingLayout) {
            ((ImageLoadingLayout) view).reset();
            // A view drawn by PageImageRenderer is recycled through the renderer; any other
            // drawable is cleared through Glide.
            if (((ImageLoadingLayout)view).imageView.getDrawable() instanceof PageImageRenderer) {
                ((PageImageRenderer) ((ImageLoadingLayout) view).imageView.getDrawable()).recycle();
            } else {
                Glide.clear(((ImageLoadingLayout) view).imageView);
            }
        }
        if (key instanceof Page) {
            // The list's own instance of the page, found through equals, is wrapped in a request
            // with no target and passed to releasePreloadTarget.
            int indexOf = reader.pages.indexOf(key);
            if (indexOf != -1) {
                Page newItem = reader.pages.get(indexOf);
                reader.releasePreloadTarget(new PageLoadRequest(reader, null, newItem));
            }
        }
    }
}
