/*
 * Dismisses the owning chapter sheet once the user drags it to the hidden state, so the fragment
 * does not stay open behind a sheet that can't be seen. Slide offsets are ignored.
 */
package moe.telnefen.bulumanga.v2.ui;

import android.support.design.widget.BottomSheetBehavior;
import android.view.View;

class SheetStateCallback extends BottomSheetBehavior.BottomSheetCallback {
    final ChapterListBottomSheet owner;

    SheetStateCallback(ChapterListBottomSheet owner) {
        this.owner = owner;
    }

    @Override
    public void onStateChanged(View bottomSheet, int newState) {
        if (newState == BottomSheetBehavior.STATE_HIDDEN) {
            owner.dismiss();
        }
    }

    @Override
    public void onSlide(View bottomSheet, float slideOffset) {

    }
}
