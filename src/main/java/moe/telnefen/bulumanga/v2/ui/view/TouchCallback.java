package moe.telnefen.bulumanga.v2.ui.view;

import android.view.MotionEvent;

/**
 * A callback to be invoked with a touch event
 */
public interface TouchCallback {

    /**
     * Receives touch events passed on by the view that holds this callback.
     */
    void onTouchEvent(MotionEvent event);

}
