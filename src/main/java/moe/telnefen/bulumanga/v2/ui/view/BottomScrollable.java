/*
 * Lets a view report and set its bottom state and bottom-scroll permission.
 */
package moe.telnefen.bulumanga.v2.ui.view;

public interface BottomScrollable {
    boolean isBottomScrollable();
    boolean isAtBottom();
    void setBottom(boolean isBottom);
}
