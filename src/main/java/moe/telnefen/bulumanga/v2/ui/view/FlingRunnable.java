/*
 * Runs a fling of a ZoomListView: the constructor starts an OverScroller at the view's current
 * position, bounded by the canvas and view sizes, and each run() pushes the next position into the
 * view and reposts itself until the scroller finishes. stop() ends it early.
 */
package moe.telnefen.bulumanga.v2.ui.view;

import android.view.animation.LinearInterpolator;
import android.widget.OverScroller;
import moe.telnefen.bulumanga.v2.util.Logger;

class FlingRunnable implements Runnable {
    final ZoomListView view;

    OverScroller scroller;
    int startX;
    int startY;

    FlingRunnable(ZoomListView view, float velocityX, float velocityY) {
        this.view = view;
        scroller = new OverScroller(view.getContext(), new LinearInterpolator());
        scroller.setFriction(view.lastFriction / 0.45f);
        view.matrix.getValues(view.matrixValues);
        int startX = (int) view.posX;
        Logger.logVerbose("debug", "mPosX: " + view.posX);
        int startY = (int) view.posY;
        // The lowest position is where the canvas's far edge meets the view's far edge; the
        // offsets shift both limits.
        int minX = (int) -(view.canvasWidth - view.viewWidth + view.offsetX);
        int maxX = (int) -view.offsetX;
        int minY = (int) -(view.canvasHeight - view.viewHeight + view.offsetY);
        int maxY = (int) -view.offsetY;
        Logger.logVerbose("debug", "minX: " + minX);
        Logger.logVerbose("debug", "maxX: " + maxX);
        // Allows 25 px of horizontal overscroll and none vertically.
        scroller.fling(startX, startY,
                (int) velocityX,
                (int) velocityY,
                minX, maxX, minY, maxY, 25, 0);

        this.startX = startX;
        this.startY = startY;
    }

    public void stop() {
        if (scroller != null) {
            scroller.forceFinished(true);
        }
    }

    @Override
    public void run() {
        // Once finished, the scroller is dropped and the method does not repost, which ends the
        // loop.
        if (scroller.isFinished()) {
            scroller.forceFinished(true);
            scroller = null;
            return;
        }
        int newX, newY;
        if (scroller == null || !scroller.computeScrollOffset()) {
            return;
        } else {
            newX = scroller.getCurrX();
            newY = scroller.getCurrY();
        }
        view.setMPosX(newX);
        view.setMPosY(newY);

        view.post(this);
    }
}
