package moe.telnefen.bulumanga.v2.ui.view;

/**
 * A callback to be invoked when the fling event is happening
 */
public interface FlingCallback {

    /**
     * Called on each fling step while the fling is still running.
     */
    void onFlingProgress();

    /**
     * Called once when the fling's scroller reports it is finished.
     */
    void onFlingFinish();

}
