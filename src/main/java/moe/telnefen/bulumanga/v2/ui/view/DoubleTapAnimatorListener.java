/*
 * Finishes a double-tap zoom on ZoomListView: on end it re-enables touch and recomputes canvas
 * size and scale offsets for the final scaleFactor; on cancel it only drops the animator
 * reference.
 */
package moe.telnefen.bulumanga.v2.ui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Matrix;

class DoubleTapAnimatorListener extends AnimatorListenerAdapter {

    final ZoomListView zoomView;

    DoubleTapAnimatorListener(ZoomListView view) {
        this.zoomView = view;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        zoomView.currentAnimator = null;
        // onDoubleTap set cancelTouch, which turns every touch into a cancel until this point.
        zoomView.cancelTouch = false;
        zoomView.canvasWidth = zoomView.scaleFactor * zoomView.viewWidth;
        zoomView.canvasHeight = zoomView.scaleFactor * zoomView.viewHeight;
        Matrix tmpMatrix = new Matrix();
        float[] tmpValues = new float[9];
        // Scale 2 about center x 540 gives offsetX = 540 - 2 * 540 = -540.
        tmpMatrix.setScale(zoomView.scaleFactor, zoomView.scaleFactor,
                zoomView.center.x, zoomView.center.y);
        tmpMatrix.getValues(tmpValues);
        zoomView.offsetX = tmpValues[2];
        zoomView.offsetY = tmpValues[Matrix.MTRANS_Y];
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        zoomView.currentAnimator = null;
    }

}
