/*
 * Handles the warning shown when only one storage directory exists or none has room for the
 * download. Position 0 opens the storage preference dialog, and every choice closes the warning.
 */
package moe.telnefen.bulumanga.v2.ui;

import moe.telnefen.bulumanga.v2.ui.view.ItemSelectedListener;
import moe.telnefen.bulumanga.v2.ui.view.ListDialog;

class StorageDialogListener implements ItemSelectedListener {

    final DownloadManageFragment fragment;

    final ListDialog dialog;

    StorageDialogListener(DownloadManageFragment fragment, ListDialog confirmDialog) {
        this.fragment = fragment;
        dialog = confirmDialog;
    }

    @Override
    public void onItemSelected(int position) {
        switch (position) {
            case 0:
                StoragePreferenceDialogFragment preferenceDialog = new StoragePreferenceDialogFragment();
                // The preference dialog is shown through the fragment's child fragment manager, so
                // it is tied to that fragment's lifecycle rather than the activity's.
                preferenceDialog.show(fragment.getChildFragmentManager(), null);
                dialog.dismiss();
                break;
            default:
                dialog.dismiss();
                break;
        }
    }
}
