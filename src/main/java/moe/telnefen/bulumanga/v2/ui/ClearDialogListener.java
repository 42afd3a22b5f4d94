/*
 * Item listener for the dialog built by DownloadManageFragment.showDeleteDialog. Choosing the
 * first item dismisses that dialog, and any other position does nothing, so the fragment reference
 * is only carried along.
 */
package moe.telnefen.bulumanga.v2.ui;

import moe.telnefen.bulumanga.v2.ui.view.ItemSelectedListener;
import moe.telnefen.bulumanga.v2.ui.view.ListDialog;

class ClearDialogListener implements ItemSelectedListener {

    final DownloadManageFragment fragment;

    final ListDialog dialog;

    ClearDialogListener(DownloadManageFragment fragment, ListDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onItemSelected(int position) {
        switch (position) {
            case 0:
                dialog.dismiss();
                break;
            default:
                break;
        }
    }
}
