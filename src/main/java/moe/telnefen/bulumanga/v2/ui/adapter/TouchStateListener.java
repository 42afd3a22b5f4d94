/*
 * Declares two void callbacks; when and in what order they are called is up to the caller.
 */
package moe.telnefen.bulumanga.v2.ui.adapter;

/**
 * Pair of start and stop hooks with no arguments or results.
 */
public interface TouchStateListener {
    void onStart();
    void onStop();
}
