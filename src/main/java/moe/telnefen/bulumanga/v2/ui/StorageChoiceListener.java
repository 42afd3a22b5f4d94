/*
 * Handles the dialog shown when the manga directory cannot be created on the saved storage.
 * Position 0 switches the saved path to the external storage path and re-runs the free-space
 * check, and position 1 opens the storage preference dialog. Any other position just closes the
 * dialog.
 */
package moe.telnefen.bulumanga.v2.ui;

import moe.telnefen.bulumanga.v2.Prefs;
import moe.telnefen.bulumanga.v2.db.bean.Download;
import moe.telnefen.bulumanga.v2.ui.view.ItemSelectedListener;
import moe.telnefen.bulumanga.v2.ui.view.ListDialog;
import moe.telnefen.bulumanga.v2.util.StorageLocator;

class StorageChoiceListener implements ItemSelectedListener {

    final DownloadManageFragment fragment;

    final Download download;

    final ListDialog dialog;

    StorageChoiceListener(DownloadManageFragment fragment, Download download, ListDialog dialog) {
        this.fragment = fragment;
        this.download = download;
        this.dialog = dialog;
    }

    @Override
    public void onItemSelected(int position) {
        switch (position) {
            case 0:
                Prefs.setMoreStorage( StorageLocator.getInstance().getExternalStoragePath());
                // The saved path changes before the check runs, but the check itself compares free
                // space across all storage directories, not only the new one.
                fragment.confirmDownloadStorage(download);
                dialog.dismiss();
                break;
            case 1:
                StoragePreferenceDialogFragment preferenceDialog = new StoragePreferenceDialogFragment();
                preferenceDialog.show(fragment.getChildFragmentManager(), null);
                dialog.dismiss();
                break;
            default:
                dialog.dismiss();
                break;
        }
    }
}
