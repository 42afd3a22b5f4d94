/*
 * Passes the checked id to the listener before dismissing, the reverse of ChoiceClickListener, so
 * the listener runs while the popup is still showing. Both fields must be non-null.
 */
package moe.telnefen.bulumanga.v2.util;

import android.widget.PopupWindow;
import android.widget.RadioGroup;

/**
 * Hands the chosen sort to the caller's listener and closes the popup.
 */
final class RadioPopupListener implements RadioGroup.OnCheckedChangeListener {
    final OnOptionSelectedListener listener;
    final PopupWindow window;

    RadioPopupListener(OnOptionSelectedListener listener, PopupWindow window) {
        this.listener = listener;
        this.window = window;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        listener.onOptionSelected(group, checkedId);
        window.dismiss();
    }
}
