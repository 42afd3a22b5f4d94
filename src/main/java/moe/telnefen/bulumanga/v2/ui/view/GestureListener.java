/*
 * Drives BuluImageView zoom and fling from gestures by writing directly into the owner's fields.
 * onDown stamps the press time, and onDoubleTap turns it into an elapsed time, picks a focus point
 * and zooms toward fit or fill. onFling posts an ImageFlingRunnable on the view.
 */
package moe.telnefen.bulumanga.v2.ui.view;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import moe.telnefen.bulumanga.v2.util.Logger;

class GestureListener extends GestureDetector.SimpleOnGestureListener {

    final BuluImageView owner;

    GestureListener(BuluImageView owner) {
        this.owner = owner;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        owner.timestamp = System.currentTimeMillis();
        return super.onDown(e);
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        // Replaces the stored press time with the milliseconds elapsed since it; taps under 100 ms
        // apart are not treated as a double tap.
        owner.timestamp = System.currentTimeMillis() - owner.timestamp;

        Logger.logDebug("duraing", "downTime: " + owner.timestamp);
        if (owner.timestamp < 100) {
            return false;
        }

        // Raised before either zoom starts; nothing in this class lowers it.
        owner.locked = true;

        // Taps in the outer quarters snap the focus to that side: with viewWidth 1080, x above 810
        // uses 1080 and x below 270 uses 0.
        if (e.getX() > owner.viewWidth * 3 / 4) {
            owner.focus.set(owner.viewWidth, e.getY());
        } else if (e.getX() < owner.viewWidth / 4) {
            owner.focus.set(0, e.getY());
        } else {
            owner.focus.set(e.getX(), e.getY());
        }

        if (owner.scale > owner.fitScale) {
            owner.animateToFit();
        } else {
            owner.animateToFill();
        }

        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        //  scale too small to fling
        if (owner.scale < owner.fitScale
                //  scale too big to fling
                || owner.scale > owner.zoomInScale
                //  taller than the view and at a vertical edge
                || (owner.scaledHeight >= owner.viewHeight
                && (owner.transY >= owner.edgeY || owner.transY + owner.scaledHeight <= owner.viewHeight - owner.edgeY))) {
            return true;
        }

        Logger.logVerbose("onFling", "onFling started");
        // Stops the previous fling so that only one runnable moves the image.
        if (owner.flingRunnable != null) {
            owner.flingRunnable.stop();
        }

        ViewConfiguration viewConfiguration = ViewConfiguration.get(owner.getContext());

        float max = viewConfiguration.getScaledMaximumFlingVelocity();

        owner.flingRunnable = new ImageFlingRunnable(owner, velocityX, velocityY);
        owner.post(owner.flingRunnable);

        owner.moving = true;

        return true;
    }

}
