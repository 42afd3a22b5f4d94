/*
 * On every scale step of a pinch, resets the activity's flinging and isScaling flags. Returning
 * true tells ScaleGestureDetector the step was handled, so the next scale factor is measured from
 * this step.
 */
package moe.telnefen.bulumanga.v2.ui;

import android.view.ScaleGestureDetector;

import moe.telnefen.bulumanga.v2.util.Logger;

/**
 * 阅读界面的缩放事件监听器。
 */
class ReaderScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
    final ReaderActivity activity;

    ReaderScaleListener(ReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        Logger.logDebug("onFling", "isFling: " + activity.flinging);
        activity.flinging = false;
        activity.isScaling = false;
        return true;
    }
}
