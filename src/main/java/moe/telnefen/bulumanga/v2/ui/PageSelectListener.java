/*
 * Passes pager selection events to ReadingFragment: anything that is not a Page found in
 * fragment.pages is ignored, otherwise the fragment updates its position from the page's index.
 */
package moe.telnefen.bulumanga.v2.ui;

import moe.telnefen.bulumanga.v2.db.bean.Page;
import moe.telnefen.bulumanga.v2.ui.view.ItemChangeListener;

class PageSelectListener implements ItemChangeListener{

    final ReadingFragment fragment;

    PageSelectListener(ReadingFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onItemChanged(Object item) {
        if (!(item instanceof Page)) {
            return;
        }

        int index = fragment.pages.indexOf(item);

        if (index == -1) {
            return;
        }
        fragment.onPageSelected(index);
        // Only type 0 pages are reported to the host; the type 1 end page is not.
        if (fragment.host != null && ((Page) item).getType() == 0 ) {
            fragment.host.onPageChanged(((Page) item).getChapterId(), fragment.pageCount, fragment.currentPage);
        }
    }
}
