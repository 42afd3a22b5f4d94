/*
 * Animates a fling of a BuluImageView: an OverScroller computes the positions, and each step's
 * change is applied to the owner's translation. The constructor reads the current offset from the
 * owner's matrix and takes its bounds from the scaled and view sizes, so it must be built after
 * those are up to date. Each run reads owner state (transX, transY, resetting, listener), moves
 * the image through setMCurrentX and setMCurrentY, and reposts itself. stop() ends the fling early
 * by forcing the scroller finished.
 */
package moe.telnefen.bulumanga.v2.ui.view;

import android.view.animation.OvershootInterpolator;
import android.widget.OverScroller;

import moe.telnefen.bulumanga.v2.util.Logger;

/**
 * Drives one fling of the image matrix. It reposts itself to the view until the scroller stops.
 */
class ImageFlingRunnable implements Runnable{

    final BuluImageView owner;
    /**
     * Cleared once the finish has been reported; stop() checks it before forcing an end.
     */
    OverScroller scroller;

    int lastX, lastY;

    ImageFlingRunnable(BuluImageView owner, float velocityX, float velocityY) {
        this.owner = owner;

        // Zero tension gives no overshoot at the end of the fling.
        OvershootInterpolator overshootInterpolator = new OvershootInterpolator(0f);
        scroller = new OverScroller(owner.getContext(), overshootInterpolator);

        // Matrix values 2 and 5 are the x and y translation, so the fling starts from the current
        // offset.
        owner.matrix.getValues(owner.matrixValues);
        int startX = (int) owner.matrixValues[2];
        int startY = (int) owner.matrixValues[5];
        int minX, maxX, minY, maxY;

        // When wider than the view, x runs from right-aligned to left-aligned. For example,
        // viewWidth 1080 and scaledWidth 1500 give minX -420 and maxX 0. When narrower, x is
        // pinned to its start.
        if (owner.scaledWidth > owner.viewWidth) {
            minX = owner.viewWidth - (int) owner.scaledWidth;
            maxX = 0;
        } else {
            minX = maxX = startX;
        }

        // Same rule for y: viewHeight 1920 and scaledHeight 2500 give minY -580 and maxY 0.
        if (owner.scaledHeight > owner.viewHeight) {
            minY = owner.viewHeight - (int) owner.scaledHeight;
            maxY = 0;
        } else {
            minY = maxY = startY;
        }

        if (!owner.fitWidth) {
            if (owner.scaledWidth < owner.viewWidth) {
            }
        }

        // Overscroll is allowed only vertically, 44dp. Horizontal overscroll is 0.
        int overScroll = owner.dpToPx(44.0F);
        scroller.fling(startX, startY, (int) velocityX, (int) velocityY, minX, maxX, minY, maxY, 0, overScroll);

        // The scroller reports absolute positions; run() applies only the change since these
        // values.
        lastX = startX;
        lastY = startY;
    }

    /**
     * A forced finish makes the next run take the finish branch, which reports onFlingFinish and
     * stops reposting.
     */
    public void stop() {
        if (scroller != null) {
            scroller.forceFinished(true);
        }
    }

    @Override
    public void run() {

        // A running reset animation is cancelled at every step, so it and the fling do not both
        // move the image.
        if (owner.resetting && owner.animator != null) {
            owner.animator.cancel();
        }

        Logger.logVerbose("onFling", "fling in run()");

        // A finished scroller notifies the listener and drops the scroller, which ends the
        // reposting chain.
        if (scroller.isFinished() && scroller != null) {
            if (owner.listener != null) {
                owner.listener.onFlingFinish();
            }
            scroller.forceFinished(true);
            scroller = null;
            return;
        }

        if (owner.listener != null) {
            owner.listener.onFlingProgress();
        }

        if (scroller != null && scroller.computeScrollOffset()) {
            int newX = scroller.getCurrX();
            int newY = scroller.getCurrY();
            int transY;

            // An image shorter than the view is never moved vertically by the fling.
            if (owner.scaledHeight < owner.viewHeight) {
                transY = 0;
            } else {
                transY = newY - lastY;
            }

            // Horizontal movement is always applied; when the image is narrow, min and max X
            // already pin it to its start.
            int transX = newX - lastX;

            lastX = newX;
            lastY = newY;

            // The step is added to the owner's translation as it is now, so moves made by other
            // code between runs are kept.
            final float mMoveX = transX + owner.transX;
            owner.setMCurrentX(mMoveX);

            final float mMoveY = transY + owner.transY;
            owner.setMCurrentY(mMoveY);

            // Reposts only while computeScrollOffset reports progress; the next run after it
            // finishes reports onFlingFinish.
            owner.post(this);
        }
    }

}
