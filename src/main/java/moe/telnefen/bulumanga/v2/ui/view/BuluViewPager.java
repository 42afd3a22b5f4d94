/*
 * A horizontal pager that places its children side by side at a fixed stride of display width plus
 * margin, and moves between them by scrolling itself. It keeps a sliding window of
 * offscreenPageLimit pages: populate asks the adapter for neighbours of the current item and adds
 * or destroys children at either end, shifting the scroll offset so the visible page stays put.
 * dispatchTouchEvent handles all gestures. It forwards events to children, decides on each move
 * whether a child scrolls or the pager drags, and on release either flings or snaps through
 * onLastPointerUp. Settling runs through the ScrollerCompat in computeScroll, and a page change is
 * committed by setSelectedPage, which repopulates and notifies the listener.
 */
package moe.telnefen.bulumanga.v2.ui.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewConfigurationCompat;
import android.support.v4.widget.ScrollerCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import java.util.ArrayList;

import moe.telnefen.bulumanga.v2.util.Logger;

public class BuluViewPager extends ViewGroup {
    static final String logTag = BuluViewPager.class.getSimpleName();
    ItemChangeListener pageSelectedListener;
    ViewItem currentItem;
    private PagerItemAdapter<?> adapter;
    private VelocityTracker velocityTracker;
    private long lastEventTime;
    /**
     * Fraction of a page stride the scroll must pass beyond the current page on release before
     * onLastPointerUp switches pages. With 0.12 and a 1000 px stride, a drag of more than 120 px
     * changes page.
     */
    private float scrollIntensityFactor = 0.12f;
    private int touchSlop;
    /**
     * -1 marks the size as not yet read; initPager fills both from the display metrics.
     */
    private int screenHeight = -1;
    private int pageWidth = -1;
    private int minFlingVelocity;
    private int maxFlingVelocity;
    private boolean flingPending = false;
    private float initialDownY;
    private float lastMotionY;
    private float initialDownX;
    private float lastMotionX;
    private int activePointerId = -1;
    /**
     * Total number of children kept attached, current page included; populate grows or trims the
     * window to this size, and getMidPos derives the current page's preferred index from it.
     */
    private int offscreenPageLimit = 3;
    private boolean childConsumed;

    /**
     * ViewItem wrappers for the children added through populate, in the order they were added
     * rather than layout order; findItem maps a child view back to its wrapper through this list.
     */
    private final ArrayList<ViewItem> items = new ArrayList<>();
    /**
     * Last gesture recorded by setGesture; previousGesture keeps the one before it, which
     * dispatchTouchEvent checks to spot a quick reversal of a fling.
     */
    private int gesture = GESTURE_NONE;
    private int previousGesture = gesture;

    /**
     * LEFT and RIGHT record the sign of the last drag step. RIGHT_TO_LEFT and LEFT_TO_RIGHT are
     * set only by onFling.
     */
    private static final int GESTURE_LEFT = 1;
    private static final int GESTURE_RIGHT = 2;
    private static final int GESTURE_RIGHT_TO_LEFT = 3;
    private static final int GESTURE_LEFT_TO_RIGHT = 4;
    private static final int GESTURE_NONE = 5;

    private ScrollerCompat scroller;
    private final int STATE_IDLE = 1;
    private final int STATE_DRAGGING = 2;
    private final int STATE_SETTLING = 3;
    /**
     * Set on each pager move: STATE_DRAGGING while the scroll sits left of the current page's
     * offset, STATE_SETTLING while right of it; currentScrollDirection copies it when a child
     * could take the next move.
     */
    private int scrollDirection = STATE_IDLE;
    private int currentScrollDirection = STATE_IDLE;

    public BuluViewPager(Context context) {
        this(context, null);
    }

    public BuluViewPager(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BuluViewPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPager(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BuluViewPager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initPager(context);
    }

    private void initPager(Context context) {
        this.context = context;
        // Pages are sized from the display, not from the measured view, so onLayout and every
        // scroll offset assume display-width pages.
        if (pageWidth == -1)
            pageWidth = context.getApplicationContext().getResources().getDisplayMetrics().widthPixels;
        if (screenHeight == -1)
            screenHeight = context.getApplicationContext().getResources().getDisplayMetrics().heightPixels;

        setPagerMargin(0);

        ViewConfiguration configuration = ViewConfiguration.get(context);
        // The paging slop is the dead zone a release offset must exceed before onLastPointerUp
        // considers another page.
        touchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(configuration);
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        scroller = ScrollerCompat.create(context, new DecelerateInterpolator());
    }

    private Context context;

    /**
     * Turns a fast horizontal release into a one-page move and returns true when it started one.
     * The first event is not read, so dispatchTouchEvent passes null for it.
     */
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        final int current = getCurrentPosition();
        // A scroll outside 0 to the last page's offset is overscroll, which handleOverscroll
        // springs back instead.
        boolean outBorder = getScrollX() < 0 || getScrollX() > Math.abs(-getRightPosX());

        // Rejected when slower than 5% of the maximum fling velocity (for a maximum of 8000 px/s,
        // below 400 px/s), with several pointers down, in overscroll, or when the motion is more
        // vertical than horizontal.
        if (Math.abs(velocityX) < (maxFlingVelocity * 0.05) || e2.getPointerCount() > 1 || outBorder || Math.abs(velocityY) > Math.abs(velocityX))
            return false;

        int newCurrent = current;

        abortScroll();

        // Positive velocity means the finger moved right, so the child to the left, index current
        // - 1, is chosen; selectPage clamps it to the existing children.
        if (velocityX > 0) {
            newCurrent--;
            setGesture(GESTURE_LEFT_TO_RIGHT);
        }

        if (velocityX < 0) {
            newCurrent++;
            setGesture(GESTURE_RIGHT_TO_LEFT);
        }

        selectPage(newCurrent, true);
        // Tells onLastPointerUp that a page move is already animating, so it skips its own
        // snapping.
        flingPending = true;
        Logger.logDebug(logTag, "update---onFling()---findCurrentPos(): " + getCurrentPosition() +
                ", current: " + newCurrent + ", leftBoundary:" + hasPreviousPage() + ", rightBoundary: " + hasNextPage());

        return true;
    }

    /**
     * True when the scroll is more than 5 px off a page boundary and left of the current page's
     * offset. Example with a 1000 px stride and current page 2: scroll 1800 gives remainder 800 >
     * 5 and 1800 < 2000, so the result is true.
     */
    private boolean hasPreviousPage() {
        int mPosX = getScrollX();
        return mPosX % (pageWidth + pageMargin) > 5 && mPosX < getCurrentPosition() * (pageWidth + pageMargin);
    }

    /**
     * Mirror of hasPreviousPage: off a boundary by more than 5 px and right of the current page's
     * offset.
     */
    private boolean hasNextPage() {
        int mPosX = getScrollX();
        return mPosX % (pageWidth + pageMargin) > 5 && mPosX > getCurrentPosition() * (pageWidth + pageMargin);
    }

    /**
     * Gap between adjacent pages; every offset in this class uses the stride pageWidth +
     * pageMargin.
     */
    private int pageMargin;

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        View child;
        for (int i = 0; i < count; i++) {
            child = getChildAt(i);
            // Child i spans i * stride to i * stride + pageWidth across the full height; with
            // width 1080 and margin 0, child 2 covers 2160 to 3240. Which child shows depends only
            // on the scroll offset.
            child.layout((pageWidth * i) + (i != 0 ? pageMargin * i : 0), 0, (i != 0 ? pageMargin * i : 0) + pageWidth * (i + 1), getHeight());
        }
    }

    public void setPagerMargin(int margin) {
        this.pageMargin = margin;
    }

    /**
     * Moves the pager by one finger step while it owns the drag; a running settle animation is
     * stopped first so finger and scroller do not both move the content.
     */
    private void onDrag(MotionEvent event) {
        abortScroll();
        float deltaX;
        final int activePointerIndex = MotionEventCompat.findPointerIndex(event, activePointerId);
        final float x = MotionEventCompat.getX(event, activePointerIndex);
        final float y = MotionEventCompat.getY(event, activePointerIndex);
        deltaX = x - lastMotionX;
        float deltaY = y - lastMotionY;

        //add resistance on the border
        if (getScrollX() < 0 || getScrollX() > Math.abs(-getRightPosX()))
            deltaX /= 15;
        // Within the first seventh of a page from the resting offset (154 px for a 1080 px page),
        // a step that pulls further away from that offset is cut to a third.
        if (Math.abs(getScrollX() - (getCurrentPosition() * (pageWidth + pageMargin))) < (pageWidth / 7)
                && ((deltaX > 0 && hasPreviousPage()) || (deltaX < 0 && hasNextPage()))) {
            deltaX /= 3;
        }

        applyDrag(deltaX, 0);

        invalidate();

        // Updating the last position after scrolling makes each move event apply only its own
        // increment.
        lastMotionX = x;
        lastMotionY = y;
    }

    /**
     * Springs back when the scroll has passed either end, to offset 0 with page 0 or to the last
     * page's offset. The result tells onLastPointerUp to skip fling and snap handling.
     */
    private boolean handleOverscroll(MotionEvent event) {
        boolean handled = false;

        if (getScrollX() < 0) {
            smoothScrollTo(0, 0, true);
            handled = true;
        }

        int rightPosX = getRightPosX();
        if (getScrollX() > Math.abs(rightPosX)) {
            smoothScrollTo(rightPosX, getChildCount() - 1, true);
            handled = true;
        }
        return handled;
    }

    /**
     * Values outside 0 to 1 are ignored; NaN fails both comparisons and is ignored too.
     */
    public void setScrollIntensionFactor(float factor) {
        //min 0, max 1
        if (!(factor <= 1 && factor >= 0))
            return;
        this.scrollIntensityFactor = factor;
    }

    /**
     * Decides where to settle when the last finger lifts. Overscroll is handled first, then a
     * fling already started by onFling; otherwise the distance from the current page's offset
     * picks the target.
     */
    private boolean onLastPointerUp(MotionEvent event, float velocityX) {
        activePointerId = -1;
        if (handleOverscroll(event)) {
            return false;
        }
        if (flingPending) {
            flingPending = false;
            return true;
        }

        int newCurrent = getCurrentPosition();
        int posX = getCurrentPosition() * (pageWidth + pageMargin);
        // sub > 0 means the scroll is left of the current page (toward lower indices), sub < 0
        // right of it; offsets within the touch slop keep the current page.
        int sub = posX - getScrollX();
        if (sub > 0 && sub > touchSlop) {
            //left to right gesture
            if (velocityX < 0 && (-velocityX > minFlingVelocity) || gesture == GESTURE_RIGHT_TO_LEFT) {
                //stay on the current page
            } else {
                // Moves to the lower page only once the scroll has passed the factor's share of a
                // stride. With stride 1000, current 2 and factor 0.12, scroll 1700 gives
                // (int)(0.12 + 1.7) = 1, while scroll 1900 gives (int)(2.02) = 2 and the page
                // stays.
                newCurrent = (int) (scrollIntensityFactor + (posX - sub) / (pageWidth + pageMargin + 0.f));
            }
        } else if (sub < 0 && -sub > touchSlop) {
            //right to left gesture
            if (velocityX > 0 && (velocityX > minFlingVelocity) || gesture == GESTURE_LEFT_TO_RIGHT) {
                //stay on the current page
            } else {
                // Same rule toward higher indices: with stride 1000 and current 2, scroll 2130
                // gives (int)(0.88 + 2.13) = 3, while 2100 gives (int)(2.98) = 2.
                newCurrent = (int) (1.f - scrollIntensityFactor + (posX - sub) / (pageWidth + pageMargin + 0.f));
            }
        }
        // Runs even when the page is unchanged, which animates the pager back onto the current
        // offset.
        selectPage(newCurrent, true);
        Logger.logDebug(logTag, "update---onLastPointerUp()");
        return false;
    }

    /**
     * Clamps to the existing children and scrolls to that page's offset; smoothScrollTo commits
     * the page directly only when not animating.
     */
    private void selectPage(int page, boolean smoothScroll) {
        page = clampPage(page);
        smoothScrollTo((pageWidth + pageMargin) * page, page, smoothScroll);
    }

    /**
     * Runs on each touch-down and commits the page the scroll is nearest to, so a page reached by
     * the last animation becomes current before a new drag begins.
     */
    private void preparePageChange() {
        flingPending = false;
        // Rounds scroll / pageWidth to the nearest index: scroll 1600 with width 1080 gives
        // (int)(1.48 + 0.5) = 1.
        int newCurrent = (int) (Math.abs((getScrollX() + 0.0f) / pageWidth) + 0.5f);
        boolean success = setSelectedPage(newCurrent);
        Logger.logDebug(logTag, "update---prepare(): success: " + success + ", newItem: " + newCurrent + "getScrollX(): " + getScrollX());
    }

    /**
     * Only the horizontal step is applied; deltaY is not read.
     */
    private void applyDrag(float deltaX, float deltaY) {
        setMPosX(deltaX);
    }

    /**
     * A negative page becomes 0 before the upper check, so with no children a negative input
     * returns 0 and any other input returns -1.
     */
    private int clampPage(int page) {
        int maxPage = getChildCount() - 1;
        if (page < 0) {
            page = 0;
        } else if (page > maxPage) {
            page = maxPage;
        }
        return page;
    }

    /**
     * The scroll offset that shows the last child, or 0 when empty; three 1080 px pages with no
     * margin give 2160.
     */
    private int getRightPosX() {
        int count = getChildCount();
        return count == 0 ? 0 : (count - 1) * (pageWidth + pageMargin);
    }

    /**
     * Scrolls by the negated step, so a finger moving right (positive step) lowers the scroll and
     * reveals lower indices. While the scroll is already past either end, the step is dropped.
     */
    public void setMPosX(float posX) {
        if (getScrollX() < 0) {
            posX = 0;
        }

        if (getScrollX() > getRightPosX()) {
            posX = 0;
        }

        scrollBy((int) -posX, 0);
    }

    /**
     * Makes the page at the given child index the current one.
     *
     * @param newCurrent new item in selected view
     * @return whether or not anything changed
     */
    boolean setSelectedPage(int newCurrent) {
        // Rejects out-of-range indices and the page already current. An untracked child also fails
        // below, because findItem then returns currentItem itself.
        if (newCurrent < 0 || newCurrent >= getChildCount() || newCurrent == getCurrentPosition())
            return false;

        View page = getChildAt(newCurrent);

        ViewItem vi = findItem(page);
        if (vi == null || vi == currentItem)
            return false;

        Logger.logDebug(logTag, "computeScroll---tryUpdate()---current: " + newCurrent);
        // Expects currentItem to be set, since its view loses focus before the switch.
        currentItem.view.clearFocus();
        currentItem = vi;

        // Repopulating slides the window so neighbours of the new current page get loaded and far
        // ones destroyed.
        populate();

        if (pageSelectedListener != null && currentItem != null) {
            pageSelectedListener.onItemChanged(currentItem.item);
        }

        return true;
    }

    /**
     * Stops a settle animation where it is; the scroll stays at the last position applied.
     */
    private void abortScroll() {
        if (!scroller.isFinished())
            scroller.abortAnimation();
    }

    /**
     * Moves the content along while the scroller is animating and keeps
     * requesting frames until the animation has finished.
     */
    @Override
    public void computeScroll() {
        if (!scroller.computeScrollOffset())
            return;

        // Positions are applied on every step, the last one included: on that step the scroller
        // has just finished on finalX, so the page boundary is reached and committed. Snapping to
        // finalX when within a pixel lets an earlier step land exactly on a page boundary too.
        int x = scroller.getCurrX();
        float currVelocity = scroller.getCurrVelocity();
        int finalX = scroller.getFinalX();

        // snap to the final position when it is less than a pixel away
        if (Math.abs(Math.abs(finalX) - Math.abs(x)) <= 1) {
            x = finalX;
        }
        scrollTo(x, getScrollY());
        Logger.logDebug(logTag, "computeScroll: " + "currX: " + x + ", currVelocity: " + currVelocity + ", finalX: " + finalX + "getScrollX(): " + getScrollX());
        // The remainder is an int, so this holds when the scroll sits exactly on a multiple of the
        // stride, or when it is negative. The index is then truncated, e.g. scroll 2160 over
        // stride 1080 gives 2, and handed to ScrollPositionRunnable on the UI queue.
        if ((getScrollX() % (pageWidth + pageMargin)) < 0.0000001) {
            float pos = Math.abs((getScrollX() + 0.0f) / (pageWidth + pageMargin));
            boolean[] isPositive = {false};
            int now = (int) (Math.abs(pos) + 0.0000001);
            post(new ScrollPositionRunnable(this, isPositive, now));
        }

        // Keep on drawing until the animation has finished.
        if (!scroller.isFinished())
            ViewCompat.postInvalidateOnAnimation(this);

    }

    /**
     * Moves to targetPosX either at once, committing target as the selected page, or by starting a
     * scroller animation that computeScroll drives frame by frame.
     */
    private void smoothScrollTo(float targetPosX, int target, boolean animate) {
        if (!animate) {
            scrollTo((int) targetPosX, getScrollY());
            setSelectedPage(target);
        } else {
            // The pixel distance is used as the duration in ms, clamped to 200 to 300: 1080 px
            // takes 300 ms, 250 px takes 250 ms, 40 px takes 200 ms.
            int velocity = (int) Math.abs(getScrollX() - targetPosX);

            int duration;
            if (velocity < 200) {
                duration = 200;
            } else if (velocity > 300) {
                duration = 300;
            } else {
                duration = velocity;
            }

            Logger.logDebug(logTag, "computeScroll: getScrollX " + getScrollX() + ", targetPosX: " + targetPosX + ", target: " + target);
            scroller.startScroll(getScrollX(), 0, (int) targetPosX - getScrollX(), 0, duration);

            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    /**
     * Index of the first child whose lookup yields currentItem. An untracked child also matches,
     * because findItem falls back to currentItem; with no match the result is 0.
     */
    private int getCurrentPosition() {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            ViewItem vi = findItem(child);
            if (currentItem == vi)
                return i;
        }
        return 0;
    }

    /**
     * Repopulates around the current item and notifies the listener again without moving.
     */
    public void refresh() {
        if (currentItem != null)
            selectItem(currentItem.item);
    }

    /**
     * Succeeds only when item equals the current page's item; the window is then refreshed and the
     * listener told again. A missing adapter, item or current item returns false with no change.
     */
    private boolean selectItem(Object item) {
        if (adapter == null
                || currentItem == null
                || currentItem.item == null
                || item == null
                || !currentItem.item.equals(item)) {
            return false;
        }
        populate();
        if (pageSelectedListener != null)
            pageSelectedListener.onItemChanged(currentItem.item);
        return true;
    }

    /**
     * Shows vi as the current page. If it is already current, only a refresh happens. If it is a
     * loaded neighbour, the pager jumps to it without animation. Otherwise every page is destroyed
     * and the window rebuilt around vi.
     */
    public void setItem(ViewItem<?> vi) {
        int current;
        if (adapter != null && currentItem != null && currentItem.item != null) {
            if (selectItem(vi.item)) {
                return;
            }

            current = getCurrentPosition();
            // getPositionOf results end up to the right of their source (addItemBefore appends
            // them) and getItemAt results to the left (addItemAfter inserts at index 0), which is
            // why a match on prevItem moves to current + 1.
            Object prevItem = adapter.getPositionOf(currentItem.item);
            Object nextItem = adapter.getItemAt(currentItem.item);
            final int childCount = items.size();
            for (int i = 0; i < childCount; i++) {
                ViewItem childItem = items.get(i);
                // Neighbours are matched by identity, while selectItem uses equals.
                if (childItem.item == vi.item) {
                    if (prevItem == vi.item) {
                        selectPage(current + 1, false);
                        return;
                    }
                    if (nextItem == vi.item) {
                        selectPage(current - 1, false);
                        return;
                    }
                }
            }
        }

        // Remove all itemViews
        if (adapter != null)
            for (int i = 0; i < items.size(); i++) {
                ViewItem ii = items.get(i);
                adapter.destroyItem(this, ii.item, ii.view);
            }
        // Adapter items are released first, then every child view is detached and the tracking
        // list cleared.
        removeAllViews();

        currentItem = vi;

        items.clear();

        // The rebuilt window starts at offset 0; populate shifts it as it inserts pages on the
        // left.
        setScrollX(0);
        setScrollY(0);

        populate();

        if (pageSelectedListener != null && currentItem != null) {
            pageSelectedListener.onItemChanged(currentItem.item);
        }
    }

    /**
     * Values of 3 or less are ignored, so the window holds at least three pages.
     */
    public void setOffsetLimit(int limit) {
        if (limit > 3)
            offscreenPageLimit = limit;
    }

    public Object getCurrentItem() {
        return currentItem == null ? null : currentItem.item;
    }

    public View getCurrentView() {
        return currentItem == null ? null : currentItem.view;
    }

    /**
     * Equals (limit - 1) / 2 in integer arithmetic: limits 3 and 4 give 1, limits 5 and 6 give 2.
     */
    private int getMidPos() {
        return offscreenPageLimit % 2 == 1 ? (offscreenPageLimit / 2) : (offscreenPageLimit / 2 - 1);
    }

    /**
     * Keeps the child window in line with currentItem. With no children it builds the window from
     * scratch, and with a full window it shifts one page toward the current one. With a partial
     * window it adds neighbours until the window is full or the adapter has none left. Without an
     * adapter every child is removed.
     */
    private void populate() {
        if (adapter == null) {
            removeAllViews();
            return;
        }

        // Stops a settle animation, since inserting pages shifts scroll offsets under it.
        abortScroll();
        int childCount = getChildCount();
        if (childCount == 0) {
            // With limit 3 and mid 1: i = 0 adds the current page, i = 1 inserts a left neighbour
            // at index 0 and shifts the scroll one stride, and i = 2 appends a right neighbour,
            // leaving the current page at index 1.
            for (int i = 0; i < offscreenPageLimit; i++) {
                if (i == 0) {
                    ViewItem item;
                    // first one - should be the current one
                    if (currentItem != null && currentItem.item != null) {
                        // An existing current item is reused with the scroll reset to its offset
                        // 0; later inserts on the left shift it.
                        item = currentItem;
                        trackItem(item);
                        addView(item.view, 0);
                        setScrollX(0);
                        continue;
                    }
                    // Without a current item, the adapter's getItems result is instantiated as the
                    // first page; a null result or a null instance leaves the pager with no pages.
                    Object realItem = adapter.getItems();
                    if (realItem == null)
                        return;
                    item = adapter.instantiateItem(this, realItem);
                    if (item == null)
                        return;
                    trackItem(item);
                    addView(item.view, 0);
                    currentItem = item;
                } else {
                    int midPos = getMidPos();
                    if (i <= midPos) {
                        addItemAfter(getChildAt(0));
                    }
                    if (i > midPos) {
                        addItemBefore(getChildAt(getChildCount() - 1));
                    }
                }
            }
            return;
        }

        // Full window: when the current page sits right of mid, a page is appended on the right
        // and child 0 is dropped, with the scroll pulled back a stride. When it sits left of mid,
        // a page is inserted at index 0 and the last child dropped.
        if (childCount == offscreenPageLimit) {
            int newCurrent = getCurrentPosition();
            int mid = getMidPos();
            if (mid < newCurrent) {
                addItemBefore(getChildAt(getChildCount() - 1));
                destroyItem(getChildAt(0), true);
            } else if (mid > newCurrent) {
                addItemAfter(getChildAt(0));
                destroyItem(getChildAt(getChildCount() - 1), false);
            }
        }

        // Partial window, for example near the ends of the adapter's items. Pages go on the side
        // that moves the current page toward mid, or, when already at mid, on whichever side still
        // has an untracked neighbour.
        if (childCount < offscreenPageLimit) {
            int newCurrent = getCurrentPosition();
            int mid = getMidPos();
            boolean addLeft = false;
            boolean addRight = false;

            boolean needPopulate = true;
            //keep adding pages until the limit is reached or nothing more can be added
            while (needPopulate && getChildCount() < offscreenPageLimit) {
                if (mid < newCurrent) {
                    addLeft = addItemBefore(getChildAt(getChildCount() - 1));
                    addRight = false;
                } else if (mid > newCurrent) {
                    addRight = addItemAfter(getChildAt(0));
                    addLeft = false;
                } else {
                    Object prev = adapter.getPositionOf(currentItem.item);
                    Object next = adapter.getItemAt(currentItem.item);
                    if (prev != null && !isItemTracked(prev)) {
                        addLeft = addItemBefore(getChildAt(getChildCount() - 1));
                        addRight = false;
                    } else if (next != null && !isItemTracked(next)) {
                        addRight = addItemAfter(getChildAt(0));
                        addLeft = false;
                    } else {
                        addLeft = false;
                        addRight = false;
                    }
                }
                newCurrent = getCurrentPosition();
                // The loop ends as soon as a round adds nothing, so an adapter with no further
                // neighbours stops it.
                needPopulate = addLeft || addRight;
            }

        }
    }

    /**
     * Compares by identity against every tracked item.
     */
    private boolean isItemTracked(Object realItem) {
        //search the tracked items to see if the realItem already exists
        final int childCount = items.size();
        boolean tracked = false;
        for (int i = 0; i < childCount; i++) {
            ViewItem vi = items.get(i);
            tracked |= vi.item == realItem;
        }
        return tracked;
    }

    /**
     * Skips duplicates, so re-adding the current item during a rebuild keeps one entry.
     */
    private void trackItem(ViewItem<?> view) {
        if (!items.contains(view)) {
            items.add(view);
        }
    }

    /**
     * Removes a child, its tracking entry and its adapter item. Removing the leftmost child (left
     * true) shifts the rest one slot left, so the scroll is pulled back a stride, clamped to 0 to
     * the last offset, to keep the same page on screen.
     */
    private void destroyItem(View child, boolean left) {
        ViewItem item = findItem(child);
        if (item != null) {
            items.remove(item);
            removeView(child);
            adapter.destroyItem(this, item.item, item.view);

            if (left) {
                int scrollTo = getScrollX() - (pageWidth + pageMargin);
                if (scrollTo < 0)
                    scrollTo = 0;
                setScrollX(scrollTo > getRightPosX() ? getRightPosX() : scrollTo);
            }
        }
    }

    /**
     * @return true if item is added
     */
    private boolean addItemAfter(View focused) {
        // Inserts the getItemAt neighbour of focused's item at index 0. Every existing child moves
        // one slot right, so the scroll advances a stride to keep the view steady. Returns false
        // when no item is found for focused or the adapter has no such neighbour.
        boolean added = false;
        ViewItem item = findItem(focused);
        if (item != null) {
            Object realItem = adapter.getItemAt(item.item);
            if (realItem == null)
                return false;
            item = adapter.instantiateItem(this, realItem);
            trackItem(item);
            addView(item.view, 0);

            int scrollTo = getScrollX() + (pageWidth + pageMargin);
            if (scrollTo < 0)
                scrollTo = 0;
            setScrollX(scrollTo > getRightPosX() ? getRightPosX() : scrollTo);
            added = true;
        }
        return added;
    }

    /**
     * Appends the getPositionOf neighbour of focused's item as the last child; nothing to its left
     * moves, so the scroll is left as it is.
     */
    private boolean addItemBefore(View focused) {
        boolean added = false;
        ViewItem item = findItem(focused);
        if (item != null) {
            Object realItem = adapter.getPositionOf(item.item);
            if (realItem == null)
                return false;
            item = adapter.instantiateItem(this, realItem);
            trackItem(item);
            addView(item.view, getChildCount());
            added = true;
        }
        return added;
    }

    /**
     * Maps a child view to its tracked ViewItem. A null view, an empty list or a view with no
     * tracked entry all yield currentItem, which shapes getCurrentPosition and setSelectedPage as
     * noted there.
     */
    private ViewItem findItem(View page) {
        ViewItem result = null;
        if (page == null || items == null || items.size() == 0) {
            result = currentItem;
        } else {
            // The lookup probes with a wrapper holding only the view, so it finds a match only if
            // ViewItem equality compares the view alone.
            int result_index;
            ViewItem ivi;

            // Search for the tracked item that holds the supplied child.
            result_index = items.indexOf(new ViewItem<>(page, null));
            if (result_index == -1) {
                result = currentItem;
            } else {
                ivi = items.get(result_index);
                result = ivi;
            }
        }
        return result;
    }

    /**
     * Replaces the adapter. Pages of the old adapter are destroyed through that adapter, then the
     * window is rebuilt from the new one starting with its getItems result, and the listener hears
     * about the new current item if there is one.
     */
    public void setAdapter(PagerItemAdapter<?> adapter) {
        if (this.adapter != null) {
            // Remove all itemViews
            for (int i = 0; i < items.size(); i++) {
                ViewItem ii = items.get(i);
                this.adapter.destroyItem(this, ii.item, ii.view);
            }
        }
        // Set the new adapter
        items.clear();
        removeAllViews();
        currentItem = null;

        this.adapter = adapter;


        setScrollX(0);
        setScrollY(0);

        populate();

        if (pageSelectedListener != null && currentItem != null) {
            pageSelectedListener.onItemChanged(currentItem.item);
        }
    }

    /**
     * Each child gets the pager's own measure specs, while onLayout still places children at
     * display-width slots.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Children are just made to fill our space.
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    private void setGesture(int gesture) {
        previousGesture = this.gesture;
        this.gesture = gesture;
    }

    /**
     * Handles every touch here rather than in onTouchEvent and returns true, so the whole gesture
     * stays with the pager; with no adapter or no children, events are swallowed unprocessed.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (adapter == null || getChildCount() == 0)
            return true;

        // An optional observer sees each raw event before anything else.
        if (touchListener != null)
            touchListener.onTouchEvent(ev);

        // Children get a copy unless the pager owns a multi-finger drag. A move becomes a down
        // when the current page reports canScrollInside while the pager is off a page boundary,
        // which restarts the child's gesture at that point.
        if (!childConsumed || ev.getPointerCount() <= 1) {
            MotionEvent e = MotionEvent.obtain(ev);
            if (ev.getAction() == MotionEvent.ACTION_MOVE && canScrollInside(getChildAt(getCurrentPosition())) && (hasPreviousPage() || hasNextPage())) {
                e.setAction(MotionEvent.ACTION_DOWN);
            }
            super.dispatchTouchEvent(e);
        }

        //Velocity check must be on the first down to last up
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }

        velocityTracker.addMovement(ev);
        int action = MotionEventCompat.getActionMasked(ev);

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // A new gesture resets pointer tracking and the multitouch flags, and
                // preparePageChange commits the page the previous animation reached.
                lastMotionX = initialDownX = ev.getX();
                lastMotionY = initialDownY = ev.getY();
                activePointerId = MotionEventCompat.getPointerId(ev, 0);
                multiTouch = false;
                childConsumed = false;
                preparePageChange();
                break;

            case MotionEvent.ACTION_POINTER_UP:
                onPointerUp(ev);
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Between releases lastEventTime holds a SystemClock.uptimeMillis reading. Here it
                // becomes the interval since the previous release.
                lastEventTime = (SystemClock.uptimeMillis() - lastEventTime);
                // Velocities come out in px/s, capped at maxFlingVelocity.
                final VelocityTracker velocityTracker = this.velocityTracker;
                final int pointerId = ev.getPointerId(0);
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                final float velocityY = velocityTracker.getYVelocity(pointerId);
                final float velocityX = velocityTracker.getXVelocity(pointerId);

                if (Math.abs(velocityX) > minFlingVelocity) {
                    // A fast release in the direction of the last drag step flings when the pager
                    // is already pulled off the current page on that side.
                    if ((hasPreviousPage() && velocityX > 0 && gesture == GESTURE_RIGHT) || (hasNextPage() && velocityX < 0 && gesture == GESTURE_LEFT)) {
                        onFling(null, ev, velocityX, velocityY);
                    }
                    // A release within 300 ms of the previous release that reverses the direction
                    // of the preceding fling also flings.
                    if (!flingPending && lastEventTime < 300) {
                        if ((hasPreviousPage() && velocityX < 0 && gesture == GESTURE_LEFT && previousGesture == GESTURE_LEFT_TO_RIGHT)
                                || (hasNextPage() && velocityX > 0 && gesture == GESTURE_RIGHT && previousGesture == GESTURE_RIGHT_TO_LEFT)) {
                            onFling(null, ev, velocityX, velocityY);
                        }
                    }
                }

                // The tracker is released here so the next down starts a new one.
                if (this.velocityTracker != null) {
                    this.velocityTracker.recycle();
                    this.velocityTracker = null;
                }

                // Runs after the fling checks so flingPending can stop it from snapping over a
                // started fling.
                onLastPointerUp(ev, velocityX);

                lastEventTime = (SystemClock.uptimeMillis());
                break;

            case MotionEvent.ACTION_MOVE:
                if (ev.getPointerCount() > 1) {
                    if (!childConsumed) {
                    }
                } else {
                    // No active pointer, as after an up, means there is nothing to track.
                    if (activePointerId == -1) {
                        return true;
                    }
                    final int activePointerIndex = MotionEventCompat.findPointerIndex(ev, activePointerId);
                    final float x = MotionEventCompat.getX(ev, activePointerIndex);
                    final float deltaX = x - lastMotionX;
                    final float xDiff = Math.abs(deltaX);
                    final float y = MotionEventCompat.getY(ev, activePointerIndex);
                    final float yDiff = Math.abs(y - initialDownY);


                    // A child under the finger can scroll by this step. If the pager is within one
                    // step of the current page's offset it snaps onto it, and once exactly there
                    // the move is left to the child.
                    if (deltaX != 0 && canScrollChild(this, false, (int) deltaX, (int) x, (int) y)) {
                        currentScrollDirection = scrollDirection;
                        if (currentScrollDirection == STATE_DRAGGING && getScrollX() + Math.abs(deltaX) > getCurrentPosition() * (pageWidth + pageMargin)) {
                            childConsumed = false;
                            setScrollX(getCurrentPosition() * (pageWidth + pageMargin));
                        }
                        if (currentScrollDirection == STATE_SETTLING && getScrollX() - Math.abs(deltaX) < getCurrentPosition() * (pageWidth + pageMargin)) {
                            childConsumed = false;
                            setScrollX(getCurrentPosition() * (pageWidth + pageMargin));
                        }

                        // Resting on the page offset: the position is recorded and the pager
                        // leaves this move to the child.
                        if (getScrollX() == (getCurrentPosition() * (pageWidth + pageMargin))) {
                            lastMotionX = x;
                            lastMotionY = y;
                            childConsumed = false;
                            break;
                        }
                    } else
                        childConsumed = true;

                    // Records which side of the current page's offset the scroll is on, for the
                    // snap checks on the next move.
                    if (getScrollX() < getCurrentPosition() * (pageWidth + pageMargin))//to right
                    {
                        scrollDirection = STATE_DRAGGING;
                    }


                    if (getScrollX() > getCurrentPosition() * (pageWidth + pageMargin))//to left
                    {
                        scrollDirection = STATE_SETTLING;
                    }

                    // The pager drags only when it has taken over the move and no second finger
                    // came down first; each step also records its direction for the fling checks
                    // on release.
                    if (childConsumed && !multiTouch) {
                        if (deltaX > 0) {
                            setGesture(GESTURE_RIGHT);
                        } else if (deltaX < 0) {
                            setGesture(GESTURE_LEFT);
                        }
                        onDrag(ev);
                    }
                }
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger before the pager takes over blocks pager dragging until the next
                // down.
                if (!childConsumed) {
                    multiTouch = true;
                }
                break;
        }

        return true;
    }

    /**
     * touch handler default, pass to children
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Children receive events through dispatchTouchEvent, which already routes them.
        return false;
    }

    private boolean multiTouch;

    /**
     * When the tracked finger lifts, tracking moves to index 1 if that finger was at index 0,
     * otherwise to index 0.
     */
    private void onPointerUp(MotionEvent ev) {
        final int pointerIndex = MotionEventCompat.getActionIndex(ev);
        final int pointerId = MotionEventCompat.getPointerId(ev, pointerIndex);
        if (pointerId == activePointerId) {
            // This was our active pointer going up. Choose a new
            // active pointer and adjust accordingly.
            final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
            lastMotionX = MotionEventCompat.getX(ev, newPointerIndex);
            lastMotionY = MotionEventCompat.getY(ev, newPointerIndex);
            activePointerId = MotionEventCompat.getPointerId(ev, newPointerIndex);
        }
    }

    /**
     * Depth-first, topmost child first, looks for an EdgeState view whose flags allow inner
     * scrolling. For a bottom-edge view the pager must also be more than pageWidth / 15 (72 px for
     * 1080) off the current offset, because && binds tighter than ||.
     */
    private boolean canScrollInside(View v) {
        if (v instanceof ViewGroup) {
            final ViewGroup group = (ViewGroup) v;
            // Count backwards - let topmost views consume scroll distance first.
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                if (canScrollInside(group.getChildAt(i))) {
                    return true;
                }
            }
        }

        if (v instanceof EdgeState) {
            return (((EdgeState) v).isAtLeftEdge() && !((EdgeState) v).isAtRightEdge() && !((EdgeState) v).isAtTopEdge()) || ((EdgeState) v).isAtBottomEdge() && Math.abs(getScrollX() - (getCurrentPosition() * (pageWidth + pageMargin))) > (pageWidth / 15);
        }
        return false;
    }

    /**
     * Tests scrollability within child views of v given a delta of dx.
     *
     * @param v      View to test for horizontal scrollability
     * @param checkV whether v itself may report that it can scroll
     * @param dx     Delta scrolled in pixels
     * @param x      X coordinate of the active touch point
     * @param y      Y coordinate of the active touch point
     * @return true if child views of v can be scrolled by delta of dx.
     */
    private boolean canScrollChild(View v, boolean checkV, int dx, int x, int y) {
        // Walks the children under the touch point, topmost first, converting x to each child's
        // local coordinates; below the first level y is passed as 0.
        if (v instanceof ViewGroup) {
            final ViewGroup group = (ViewGroup) v;
            final int scrollX = v.getScrollX();

            // Count backwards - let topmost views consume scroll distance first.
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                final View child = group.getChildAt(i);

                // Direct children of the pager are hit-tested by their page slot rather than
                // getLeft, matching onLayout's placement.
                int left = group == this ? i * (pageWidth + pageMargin) : child.getLeft();
                int right = group == this ? (i + 1) * (pageWidth + pageMargin) : child.getRight();
                if (x + scrollX >= left && x + scrollX <= right &&
                        canScrollChild(child, true, dx, x + scrollX - left, 0)) {
                    return true;
                }
            }
        }

        if (v instanceof EdgeState) {
            final EdgeState edgeState = (EdgeState) v;
            final boolean atLeftEdge, atRightEdge, atTopEdge;
            atLeftEdge = edgeState.isAtLeftEdge();
            atRightEdge = edgeState.isAtRightEdge();
            atTopEdge = edgeState.isAtTopEdge();

            // Right edge alone passes a leftward step (dx < 0) while the pager is at or past the
            // current offset. Top edge alone passes a rightward step while the pager is before the
            // next offset. Both edges block, and otherwise only a nested view (checkV) at its left
            // edge can scroll.
            if (!atRightEdge || !atTopEdge) {
                if (atRightEdge) {
                    if (dx < 0 && getScrollX() >= (getCurrentPosition() * (pageWidth + pageMargin))) {
                        return true;
                    } else {
                        return false;
                    }
                }
                if (atTopEdge) {
                    if (dx > 0 && getScrollX() < ((getCurrentPosition() + 1) * (pageWidth + pageMargin))) {
                        return true;
                    } else {
                        return false;
                    }
                }
                return checkV && atLeftEdge;
            } else {
                return false;
            }
        }
        return false;
    }

    private TouchCallback touchListener;

    /**
     * The listener receives the current item after a page is committed, after the adapter or item
     * is set, and on refresh.
     */
    public void setOnPageSelectedListener(ItemChangeListener callBack) {
        this.pageSelectedListener = callBack;
    }

}
