/*
 * Interprets gestures for the reader activity, reading and writing its panelState and buttonRect
 * along with the shared flags. A central area from computeTapRect decides whether a gesture
 * changes the panel state. When panelState is nonzero, a double tap or a scroll that starts inside
 * that area sets it to 0, and a confirmed single tap inside the area toggles it between 0 and 1.
 * Taps outside the area while panelState is 0 go to handleTapZone. The flinging flag set by
 * onFling makes the next confirmed single tap only clear that flag.
 */
package moe.telnefen.bulumanga.v2.ui;

import android.view.GestureDetector;
import android.view.MotionEvent;

import moe.telnefen.bulumanga.v2.util.Logger;

/**
 * Turns gestures on the reader into panel toggles, edge scrolling and fling tracking. It shares
 * the flinging, userInteracted and menuRequested flags with the activity.
 */
class ReaderGestureListener extends GestureDetector.SimpleOnGestureListener {
    final ReaderActivity activity;

    ReaderGestureListener(ReaderActivity activity) {
        super();
        this.activity = activity;
    }

    public boolean onDown(MotionEvent event) {
        return super.onDown(event);
    }

    /**
     * Both flags are reset first. With panelState 0, a double tap toggles fullscreen and returns
     * the base result, which is false for SimpleOnGestureListener.
     */
    public boolean onDoubleTap(MotionEvent event) {
        boolean handled = false;
        this.activity.flinging = false;
        this.activity.userInteracted = false;
        if (this.activity.panelState == 0) {
            this.activity.toggleFullscreen();
            handled = super.onDoubleTap(event);
        } else {
            // The area is stored on the activity so later gestures see the same value, and a
            // double tap outside it returns false.
            this.activity.buttonRect = this.activity.computeTapRect(this.activity.orientation, this.activity.panelState);
            if (this.activity.buttonRect != null && event.getX() > (float) this.activity.buttonRect.left && event.getX() < (float) this.activity.buttonRect.right && event.getY() > (float) this.activity.buttonRect.top && event.getY() < (float) this.activity.buttonRect.bottom) {
                Logger.logVerbose("onDoubleTap", "onDoubleTap");
                this.activity.panelState = 0;
                this.activity.applyPanelState(this.activity.panelState);
                handled = true;
            }
        }

        return handled;
    }

    public boolean onFling(MotionEvent start, MotionEvent end, float velocityX, float velocityY) {
        Logger.logDebug("onFling", "reader activity is flinging: velocityX---velocityY " + this.activity.flinging + velocityX + "---" + velocityY);
        // Only a single-pointer fling while readingMode is "1" sets the flag; a fling with more
        // than one pointer clears it.
        if (end.getPointerCount() <= 1 && this.activity.readingMode.equals("1")) {
            this.activity.flinging = true;
        } else {
            this.activity.flinging = false;
        }

        this.activity.userInteracted = false;
        return super.onFling(start, end, velocityX, velocityY);
    }

    /**
     * With panelState 0, scrolling is left to the base class. Otherwise only a scroll whose first
     * point lies inside the area resets the panel state to 0, and other scrolls return false.
     */
    public boolean onScroll(MotionEvent start, MotionEvent end, float distanceX, float distanceY) {
        boolean handled = false;
        Logger.logVerbose("onScroll", "onScroll start");
        this.activity.flinging = false;
        this.activity.userInteracted = false;
        if (this.activity.panelState == 0) {
            handled = super.onScroll(start, end, distanceX, distanceY);
        } else {
            this.activity.buttonRect = this.activity.computeTapRect(this.activity.orientation, this.activity.panelState);
            if (this.activity.buttonRect != null && start.getX() > (float) this.activity.buttonRect.left && start.getX() < (float) this.activity.buttonRect.right && start.getY() > (float) this.activity.buttonRect.top && start.getY() < (float) this.activity.buttonRect.bottom) {
                Logger.logVerbose("onScroll", "onScroll end");
                this.activity.panelState = 0;
                this.activity.applyPanelState(this.activity.panelState);
                handled = super.onScroll(start, end, distanceX, distanceY);
            }
        }

        return handled;
    }

    public boolean onSingleTapConfirmed(MotionEvent event) {
        boolean handled = true;
        Logger.logVerbose("onSingleTap", "orientation: " + this.activity.orientation);
        Logger.logVerbose("onSingleTap", "mode: " + this.activity.panelState);
        Logger.logDebug("state", "onSingleTapConfirmed: " + this.activity.flinging);
        // The first confirmed tap after a fling only clears the flag and still reports the tap as
        // handled.
        if (this.activity.flinging) {
            this.activity.flinging = false;
        } else if (this.activity.isTouchInRects(this.activity.currentPageRects(), event)) {
            Logger.logDebug("rect", "btn been click ");
        } else {
            this.activity.buttonRect = this.activity.computeTapRect(this.activity.orientation, this.activity.panelState);
            // This branch runs for a tap inside the area, or for any tap while panelState is
            // nonzero. With panelState 1, a tap outside the area clears the flags and returns
            // false without reaching handleTapZone.
            if (event.getX() > (float) this.activity.buttonRect.left && event.getX() < (float) this.activity.buttonRect.right && event.getY() > (float) this.activity.buttonRect.top && event.getY() < (float) this.activity.buttonRect.bottom || this.activity.panelState != 0) {
                if (this.activity.userInteracted) {
                    this.activity.userInteracted = false;
                }

                if (this.activity.menuRequested) {
                    this.activity.menuRequested = false;
                }

                // A tap inside the center area toggles the panels
                if (event.getX() > (float) this.activity.buttonRect.left && event.getX() < (float) this.activity.buttonRect.right && event.getY() > (float) this.activity.buttonRect.top && event.getY() < (float) this.activity.buttonRect.bottom) {
                    Logger.logVerbose("onSingleTap", "onSingleTap");
                    if (this.activity.panelState == 0) {
                        this.activity.panelState = 1;
                    } else {
                        this.activity.panelState = 0;
                    }

                    this.activity.applyPanelState(this.activity.panelState);
                } else {
                    handled = false;
                }
            } else {
                // Reached only with panelState 0 and the tap outside the area. A pending
                // menuRequested or userInteracted skips the tap-zone action, and both flags are
                // cleared either way.
                if (!this.activity.menuRequested && !this.activity.userInteracted) {
                    this.activity.handleTapZone(event, this.activity.orientation, this.activity.panelState, this.activity.buttonRect);
                }

                this.activity.menuRequested = false;
                this.activity.userInteracted = false;
            }
        }

        return handled;
    }
}
