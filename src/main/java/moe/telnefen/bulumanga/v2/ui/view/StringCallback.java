/*
 * Single-method callback that delivers one string result.
 */
package moe.telnefen.bulumanga.v2.ui.view;

public interface StringCallback {
    void onStringResult(String result);
}
