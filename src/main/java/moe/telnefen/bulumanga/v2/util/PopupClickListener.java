/*
 * Handles clicks inside the action popup in a fixed order: the preference is saved first, then the
 * click goes to the caller's listener, then the window closes.
 */
package moe.telnefen.bulumanga.v2.util;

import android.view.View;
import android.widget.PopupWindow;

import moe.telnefen.bulumanga.R;
import moe.telnefen.bulumanga.v2.Prefs;

final class PopupClickListener implements View.OnClickListener {
    final View.OnClickListener listener;
    final PopupWindow window;

    PopupClickListener(View.OnClickListener listener, PopupWindow window) {
        this.listener = listener;
        this.window = window;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The title stores false and the description true; other ids, the background included,
            // leave the preference as it is.
            case R.id.dialog_title: Prefs.setFavouriteSort(false);  break;
            case R.id.dialog_desc: Prefs.setFavouriteSort(true);  break;
        }
        if(this.listener != null && v.getId() != R.id.action_background) {
            this.listener.onClick(v);
        }

        window.dismiss();
    }
}
