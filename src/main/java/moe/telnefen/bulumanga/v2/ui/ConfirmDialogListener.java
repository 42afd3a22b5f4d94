/*
 * Handles a dialog's confirm button by storing is_version_update_warning as true in Prefs and then
 * dismissing the dialog.
 */
package moe.telnefen.bulumanga.v2.ui;

import android.content.DialogInterface;

import moe.telnefen.bulumanga.v2.Prefs;

class ConfirmDialogListener implements DialogInterface.OnClickListener {

    final MainActivity activity;

    ConfirmDialogListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Prefs.setBoolean("is_version_update_warning", true);
        dialog.dismiss();
    }
}
