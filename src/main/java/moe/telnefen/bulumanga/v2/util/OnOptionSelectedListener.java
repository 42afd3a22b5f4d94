/*
 * Receives the group and the id of its checked button, which RadioPopupListener passes on
 * unchanged.
 */
package moe.telnefen.bulumanga.v2.util;

import android.widget.RadioGroup;

/**
 * Told which option of the sort popup was chosen.
 */
public interface OnOptionSelectedListener {
    void onOptionSelected(RadioGroup group, int checkedId);
}
