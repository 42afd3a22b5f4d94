package moe.telnefen.bulumanga.v2.ui.adapter;

/**
 * Called once at least two feature images have arrived or failed.
 */
public interface OnLoadedListener {
    public void onLoaded();
}
