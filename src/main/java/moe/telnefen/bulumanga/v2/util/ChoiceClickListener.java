/*
 * Dismisses the popup before passing the click on, so the wrapped listener already finds it
 * closed. Both fields are final and used without null checks, so neither may be null.
 */
package moe.telnefen.bulumanga.v2.util;

import android.view.View;
import android.widget.PopupWindow;

/**
 * Closes the choice popup, then hands the click to the caller's listener.
 */
final class ChoiceClickListener implements View.OnClickListener {
    final View.OnClickListener listener;
    final PopupWindow window;

    ChoiceClickListener(View.OnClickListener listener, PopupWindow window) {
        this.listener = listener;
        this.window = window;
    }

    @Override
    public void onClick(View v) {
        window.dismiss();
        listener.onClick(v);
    }
}
