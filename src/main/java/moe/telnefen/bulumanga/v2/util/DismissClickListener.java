/*
 * Closes the popup window it was built with whenever the view it is attached to is clicked.
 */
package moe.telnefen.bulumanga.v2.util;

import android.view.View;
import android.widget.PopupWindow;

final class DismissClickListener implements View.OnClickListener {
    final PopupWindow window;

    DismissClickListener(PopupWindow window) {
        this.window = window;
    }

    @Override
    public void onClick(View v) {
        window.dismiss();
    }
}
