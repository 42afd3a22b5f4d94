package moe.telnefen.bulumanga.v2.ui.adapter;

/**
 * Called once at least two feature images have finished loading.
 */
public interface OnLoadedListener {
    public void onLoaded();
}
