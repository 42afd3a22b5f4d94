/*
 * Queries that report whether the content touches each of the four view edges.
 */
package moe.telnefen.bulumanga.v2.ui.view;

public interface EdgeState {

    boolean isAtLeftEdge();

    boolean isAtRightEdge();

    boolean isAtTopEdge();

    boolean isAtBottomEdge();
}
