/*
 * Handles a click on a ListDialogFragment row by notifying the fragment's selection listener and
 * then its action listener, each only if set, and then dismissing the dialog.
 */
package moe.telnefen.bulumanga.v2.ui;

import android.content.DialogInterface;

/**
 * 源列表项的点击事件的监听器。
 */
class ListClickListener implements DialogInterface.OnClickListener {
    final ListDialogFragment fragment;
    ListClickListener(ListDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (fragment.selectionListener != null) {
            fragment.selectionListener.onItemSelected(which);
        }

        if (fragment.actionListener != null) {
            fragment.actionListener.onItemAction(fragment, which);
        }

        dialog.dismiss();
    }
}
