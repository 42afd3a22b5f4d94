/*
 * Builds up pinch zoom on a ZoomListView: each step multiplies scaleFactor by the detector's
 * factor, clamps the result between zoomOutLimit and maxZoomLimit, keeps the prior value in
 * lastScale, and invalidates the view so it redraws.
 */
package moe.telnefen.bulumanga.v2.ui.view;

import android.view.ScaleGestureDetector;
import moe.telnefen.bulumanga.v2.util.Logger;

class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
    final ZoomListView view;

    ScaleListener(ZoomListView view) {
        super();
        this.view = view;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        Logger.logVerbose("zoomListView", "onScale");
        view.lastScale = view.scaleFactor;
        view.scaleFactor *= detector.getScaleFactor();
        view.scaleFactor = Math.max(view.zoomOutLimit, Math.min(view.scaleFactor, view.maxZoomLimit));
        Logger.logVerbose("test", "mPreScaleFactor: " + view.lastScale + ", mScaleFactor: " + view.scaleFactor);
        view.invalidate();
        return true;
    }

}
