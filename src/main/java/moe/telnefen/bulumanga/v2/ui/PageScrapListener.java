/*
 * Recycler listener for the page list. When a page view goes to the scrap heap, it is reset unless
 * it is kept in recycledViews, and a preload is queued for the last visible page.
 */
package moe.telnefen.bulumanga.v2.ui;

import android.view.View;
import android.widget.AbsListView;

import moe.telnefen.bulumanga.v2.db.bean.Page;
import moe.telnefen.bulumanga.v2.ui.view.IndexedImageLoadingLayout;
import moe.telnefen.bulumanga.v2.util.Logger;

class PageScrapListener implements AbsListView.RecyclerListener {
    final MangaReaderFragment fragment;

    PageScrapListener(MangaReaderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onMovedToScrapHeap(View view) {
        if (view instanceof IndexedImageLoadingLayout) {
            if (!fragment.recycledViews.contains(view)) {
                ((IndexedImageLoadingLayout) view).reset();
            }
            Logger.logDebug("tag", "onMovedToScrapHeap: " + view.getTag());
            if (fragment.pages.size() > 0) {
                Page lastPage;
                int lastPosition = fragment.pageList.getLastVisiblePosition();
                // getLastVisiblePosition can be negative or reach past the page list, and such
                // positions queue nothing.
                if (!(lastPosition < 0 || lastPosition >= fragment.pages.size())) {
                    lastPage = fragment.pages.get(lastPosition);
                    fragment.enqueuePreload(new PagePreloadTask(fragment, null, lastPage));
                }
            }
        }
    }
}
