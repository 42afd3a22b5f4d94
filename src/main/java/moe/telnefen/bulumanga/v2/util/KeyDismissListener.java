/*
 * Closes its popup when the back key reaches the attached view and reports that key as consumed,
 * so no later handler acts on it; other keys pass through.
 */
package moe.telnefen.bulumanga.v2.util;

import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;

final class KeyDismissListener implements View.OnKeyListener {
    final PopupWindow window;

    KeyDismissListener(PopupWindow window) {
        this.window = window;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean ret = false;

        if(keyCode == KeyEvent.KEYCODE_BACK) {
            ret = true;
            window.dismiss();
        }

        return ret;
    }
}
