/*
 * Callback told when edit mode switches to a new state, and whether that change should animate.
 */
package moe.telnefen.bulumanga.v2.ui.a;

public interface ToggleCallback {
    void onEditModeChanged(boolean toState, boolean needAnimation);
}
