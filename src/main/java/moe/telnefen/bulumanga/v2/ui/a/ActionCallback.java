/*
 * Single-method callback that lets an implementer react to one action, with no arguments passed.
 */
package moe.telnefen.bulumanga.v2.ui.a;

public interface ActionCallback {
    void onAction();
}
