/*
 * On popup dismissal, resets the reader activity's menuRequested flag; contexts that are null or
 * not a ReaderActivity are left untouched.
 */
package moe.telnefen.bulumanga.v2.util;

import android.content.Context;
import android.widget.PopupWindow;

import moe.telnefen.bulumanga.v2.ui.ReaderActivity;

final class ReaderDismissListener implements PopupWindow.OnDismissListener {
    final Context context;

    ReaderDismissListener(Context context) {
        this.context = context;
    }

    @Override
    public void onDismiss() {
        if (context != null && context instanceof ReaderActivity) {
            ((ReaderActivity)context).menuRequested = false;
        }
    }
}
