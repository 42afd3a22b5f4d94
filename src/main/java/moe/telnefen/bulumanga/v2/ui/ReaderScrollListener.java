/*
 * Scroll listener for the list-based reader that tracks the visible page and drives chapter
 * loading. onScrollStateChanged keeps the last two scroll states, clears focus on touch and
 * schedules leaving fullscreen after a fling ends. onScroll detects the list end while the current
 * chapter is lastChapter, updates the current page, requests neighbouring chapters, and rotates
 * the three chapter slots when the first visible page belongs to another chapter.
 */
package moe.telnefen.bulumanga.v2.ui;

import android.view.View;
import android.widget.AbsListView;

import moe.telnefen.bulumanga.v2.AppInfo;
import moe.telnefen.bulumanga.v2.db.bean.Page;
import moe.telnefen.bulumanga.v2.util.Logger;

class ReaderScrollListener implements AbsListView.OnScrollListener {
    final MangaReaderFragment fragment;

    ReaderScrollListener(MangaReaderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // pendingIndex keeps the previous scroll state and lastPosition keeps the new one.
        // The AbsListView states are 0 idle, 1 touch scroll and 2 fling.
        fragment.pendingIndex = fragment.lastPosition;
        fragment.lastPosition = scrollState;
        // A touch scroll clears focus from whatever view holds it; a detached fragment has no
        // activity, so nothing is cleared then.
        if (1 == scrollState) {
            View currentFocus;
            if (fragment.getActivity() == null) {
                currentFocus = null;
            } else {
                currentFocus = fragment.getActivity().getCurrentFocus();
            }
            if (currentFocus != null) {
                currentFocus.clearFocus();
            }
        }
        if (scrollState == 0) {
            // Only an idle state that follows a fling (previous state 2), with a host present and
            // isFinishingSafe true, schedules ScrollIdleRunnable 500 ms later to leave fullscreen;
            // a touch scroll that ends idle does not.
            if (fragment.host != null && fragment.host.isFinishingSafe() && fragment.pendingIndex == 2) {
                fragment.pageList.postDelayed(new ScrollIdleRunnable(this, scrollState), 500);
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // One past the last visible index: first 10 with 3 visible gives 13, which equals
        // totalItemCount exactly when the last item is on screen.
        int lastVisibleItem = firstVisibleItem + visibleItemCount;
        Logger.logDebug("PortraitVerticallyScrollFragment", "onScroll hae been called, firstVisibleItem: " + firstVisibleItem + ", totalItemCount" + totalItemCount + ", lastVisibleItem: " + lastVisibleItem);
        Logger.logVerbose("shunxu", "onScroll has been called, pagesList's size():" + (fragment.pages == null ? 0 : fragment.pages.size()));
        // Cleared on every call and set again only in the end-of-list case below.
        fragment.pageList.setBottomVisible(false);
        // Applies only when the current chapter has the same id as lastChapter and the list's last
        // item is visible.
        if (!(fragment.currentChapter == null || fragment.lastChapter == null || !fragment.currentChapter.getChapterId().equals(fragment.lastChapter.getChapterId()) || lastVisibleItem != totalItemCount)) {
            fragment.pageList.setBottomVisible(true);
            int count = fragment.pageList.getChildCount();
            // The last child's bottom is compared with the screen width when isScrolling() is true
            // and with the screen height otherwise. When it fits, the list is marked at bottom,
            // fullscreen is left, and page tracking below is skipped for this call.
            int lastBottomEnd = fragment.pageList.getChildAt(count - 1).getBottom();
            if (lastBottomEnd <= (fragment.isScrolling() ? AppInfo.SCREEN_WIDTH : AppInfo.SCREEN_HEIGHT)) {
                Logger.logDebug("PortraitVerticallyScrollFragment", "last child view's bottom: " + lastBottomEnd);
                fragment.pageList.setBottom(true);
                if (fragment.host != null) {
                    fragment.host.setFullscreen(false);
                }
                return;
            }
        }
        fragment.pageList.setBottom(false);
        // Tracking runs only when the first visible index is a valid page index and the item count
        // less headers and footers equals the page count (23 items, 2 headers and 1 footer match
        // 20 pages). The first visible page must also differ in chapter or number from the current
        // one, or the end must be reached.
        if (fragment.pages.size() != 0 && firstVisibleItem >= 0 && firstVisibleItem < fragment.pages.size() && fragment.pages.size() == (totalItemCount - fragment.pageList.getHeaderViewsCount()) - fragment.pageList.getFooterViewsCount() && (fragment.pages.get(firstVisibleItem).getChapterId() != fragment.currentChapter.getChapterId().intValue() || fragment.pages.get(firstVisibleItem).getNum() != fragment.currentPage || lastVisibleItem >= totalItemCount)) {
            // currentPage moves only within the current chapter; a first visible page from another
            // chapter is handled by the slot shift below.
            if (!(fragment.pages.get(firstVisibleItem).getChapterId() != fragment.currentChapter.getChapterId().intValue() || fragment.pages.get(firstVisibleItem).getNum() == fragment.currentPage)) {
                fragment.currentPage = fragment.pages.get(firstVisibleItem).getNum();
                fragment.host.onPageChanged(fragment.currentChapter.getChapterId().intValue(), fragment.pageCount, fragment.currentPage);
            }
            // An empty slot 0 is filled by a "previous" request and an empty slot 2 by a "next"
            // request, chosen by which half of the chapter the reader is in. With 20 pages, page
            // 10 meets both tests, and the previous request wins when slot 0 is empty.
            if (fragment.currentPage <= fragment.pageCount / 2 && fragment.chapterSlots[0] == null) {
                fragment.requestAdjacentChapter("previous");
            } else if (fragment.currentPage >= fragment.pageCount / 2 && fragment.chapterSlots[2] == null && !fragment.isShifting) {
                fragment.requestAdjacentChapter("next");
            }
            // Shift the chapter slots when the first visible page belongs to another chapter.
            int nextIndex = fragment.indexOfChapter(fragment.pages.get(firstVisibleItem).getChapterId());
            // Both are indices into the fragment's chapter list; -1 for either one skips the
            // shift.
            int previousIndex = fragment.indexOfChapter(fragment.currentChapter.getChapterId());
            if (nextIndex != -1 && previousIndex != -1) {
                // Scrolling back into an earlier chapter rotates the slots toward the end, so the
                // loaded chapter in slot 0 becomes the middle one; this needs slot 0 filled and no
                // previous load running.
                if (nextIndex < previousIndex && !fragment.previousLoading) {
                    if (fragment.chapterSlots[0] != null) {
                        fragment.shiftChapterSlots("previous");
                        fragment.chapterSlots[2] = fragment.chapterSlots[1];
                        fragment.chapterSlots[1] = fragment.chapterSlots[0];
                        fragment.chapterSlots[0] = null;
                        fragment.previousChapter = fragment.chapterSlots[1].chapter;
                        fragment.nextChapter = fragment.chapterSlots[2].chapter;
                        // The new middle chapter is passed with its page count as both the second
                        // and third arguments, while the forward shift below passes 1 and the page
                        // count.
                        fragment.updateReadingPosition(fragment.chapterSlots[1].chapter, fragment.chapterSlots[1].getPageCount(), fragment.chapterSlots[1].getPageCount(), 1);
                        fragment.host.onPageChanged(fragment.currentChapter.getChapterId().intValue(), fragment.pageCount, fragment.currentPage);
                    }
                } else if (nextIndex > previousIndex && !fragment.nextLoading && !fragment.isShifting && fragment.chapterSlots[2] != null) {
                    fragment.shiftChapterSlots("next");
                    fragment.chapterSlots[0] = fragment.chapterSlots[1];
                    fragment.chapterSlots[1] = fragment.chapterSlots[2];
                    fragment.chapterSlots[2] = null;
                    fragment.previousChapter = fragment.chapterSlots[0].chapter;
                    fragment.nextChapter = fragment.chapterSlots[1].chapter;
                    fragment.updateReadingPosition(fragment.chapterSlots[1].chapter, 1, fragment.chapterSlots[1].getPageCount(), 1);
                    fragment.host.onPageChanged(fragment.currentChapter.getChapterId().intValue(), fragment.pageCount, fragment.currentPage);
                }
            }
        }
    }
}
