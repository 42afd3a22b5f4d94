/*
 * Handles the offer to move downloads to a directory with enough free space. Position 0 saves that
 * directory as the storage path, and every choice closes the dialog.
 */
package moe.telnefen.bulumanga.v2.ui;

import moe.telnefen.bulumanga.v2.Prefs;
import moe.telnefen.bulumanga.v2.ui.view.ItemSelectedListener;
import moe.telnefen.bulumanga.v2.ui.view.ListDialog;

class StorageConfirmListener implements ItemSelectedListener {

    final DownloadManageFragment fragment;

    final String storagePath;

    final ListDialog dialog;

    StorageConfirmListener(DownloadManageFragment fragment, String path, ListDialog confirmDialog) {
        this.fragment = fragment;
        // The directory chosen by confirmDownloadStorage, the first in its list with room for the
        // download.
        storagePath = path;
        dialog = confirmDialog;
    }

    @Override
    public void onItemSelected(int position) {
        switch (position) {
            case 0:
                Prefs.setMoreStorage(storagePath);
                dialog.dismiss();
                break;
            default:
                dialog.dismiss();
                break;
        }
    }
}
