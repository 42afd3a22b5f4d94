/*
 * Callback that reports an ongoing scroll and is told when one ends.
 */
package moe.telnefen.bulumanga.v2.ui.view;

public interface ScrollCallback {
    boolean isScrolling();
    void onScrollEnd();
}
