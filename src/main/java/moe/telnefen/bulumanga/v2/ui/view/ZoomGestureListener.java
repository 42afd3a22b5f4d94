/*
 * Gesture callbacks for ZoomListView: each down records its time and event, a qualifying double
 * tap starts the double-tap zoom animation and blocks touches, and a fast single-finger fling
 * posts a new FlingRunnable to the view. flingActive ties them together: a fling sets it, a single
 * tap up clears it, and a double tap while it is set is swallowed.
 */
package moe.telnefen.bulumanga.v2.ui.view;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import moe.telnefen.bulumanga.v2.util.Logger;

class ZoomGestureListener extends GestureDetector.SimpleOnGestureListener {

    final ZoomListView zoomView;

    ZoomGestureListener(ZoomListView zoomView) {
        this.zoomView = zoomView;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        zoomView.lastDownTime = System.currentTimeMillis();
        zoomView.lastDownEvent = e;
        return super.onDown(e);
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {

        return super.onDoubleTapEvent(e);
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        // lastDownTime is reused to hold elapsed milliseconds; a double tap within 100 ms of the
        // recorded down, or more than 50 px from it, is refused. For example dx 30 and dy 40 give
        // exactly 50 px and pass.
        zoomView.lastDownTime = System.currentTimeMillis() - zoomView.lastDownTime;
        Logger.logDebug("duraing", "downTime: " + zoomView.lastDownTime);
        if (zoomView.lastDownTime < 100 || Math.sqrt((e.getX() - zoomView.lastDownEvent.getX())
                * (e.getX() - zoomView.lastDownEvent.getX()) + (e.getY() -
                zoomView.lastDownEvent.getY()) * (e.getY() - zoomView.lastDownEvent.getY()))
                > 50.0) {
            return false;
        }
        if (zoomView.flingActive) {
            return true;
        }
        // lastCenter and center now refer to the same PointF object, so later center.set calls
        // change both.
        zoomView.lastCenter = zoomView.center;
        zoomView.startDoubleTapAnimation(e);

        zoomView.cancelTouch = true;
        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        zoomView.flingActive = false;
        return super.onSingleTapUp(e);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        if (e1 == null || e2 == null) {
            return false;
        }
        // Both flags are set before the checks below, so they stay set even when the fling is
        // refused.
        zoomView.flinged = true;
        zoomView.flingActive = true;
        // 当多次点触时，取消了惯性滑动
        if (e2.getPointerCount() > 1 || e1.getPointerCount() > 1) {
            Logger.logVerbose("onFling", "onFling has been cancel due to more than one finger");
            return false;
        }

        if (zoomView.scaleFactor > zoomView.maxScale) {
            return false;
        }
        // 当速度小于一定值取消滑动
        ViewConfiguration vc = ViewConfiguration.get(zoomView.getContext());
        float maxVelocity = vc.getScaledMaximumFlingVelocity();

        // Only horizontal speed is checked: with a system maximum of 8000 px/s, anything under 400
        // px/s is refused.
        if (Math.abs(velocityX) < maxVelocity * 0.05) {
            return false;
        }

        Logger.logVerbose("onFling", "onFling start");

        // 移动结束后的减速动画部分，用自定义的Runnable实现
        if (zoomView.flingRunnable != null) {
            zoomView.flingRunnable.stop();
        }

        zoomView.flingRunnable = new FlingRunnable(zoomView, velocityX, velocityY);

        // 开始执行
        zoomView.post(zoomView.flingRunnable);

        return super.onFling(e1, e2, velocityX, velocityY);
    }
}
