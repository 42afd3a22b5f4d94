/*
 * Callback contract for reporting when loading finishes and when the loading state changes.
 */
package moe.telnefen.bulumanga.v2.ui;

interface LoadStateListener {
    void onLoadFinished();

    void onLoadingChanged(boolean loading);
}
