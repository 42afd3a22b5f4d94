/*
 * Reacts to a choice in a ListDialog that ChapterGridFragment shows about where downloads should
 * go. Every position closes the dialog, and unknown positions do nothing else.
 */
package moe.telnefen.bulumanga.v2.ui;

import moe.telnefen.bulumanga.v2.Prefs;
import moe.telnefen.bulumanga.v2.ui.view.ItemSelectedListener;
import moe.telnefen.bulumanga.v2.ui.view.ListDialog;
import moe.telnefen.bulumanga.v2.util.StorageLocator;

class ChapterOptionListener implements ItemSelectedListener {
    final ChapterGridFragment fragment;
    final ListDialog dialog;

    ChapterOptionListener(ChapterGridFragment fragment, ListDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onItemSelected(int position) {
        switch (position) {
            // Position 0 saves the external storage path as the download location and goes
            // straight on to confirmDownload.
            case 0:
                Prefs.setMoreStorage(StorageLocator.getInstance().getExternalStoragePath());
                fragment.confirmDownload();
                dialog.dismiss();
                break;
            // Position 1 opens the storage picker as a child of the fragment; no download starts
            // from this branch.
            case 1:
                StoragePreferenceDialogFragment dialogFragment = new StoragePreferenceDialogFragment();
                dialogFragment.show(fragment.getChildFragmentManager(), null);
                dialog.dismiss();
                break;
            default:
                dialog.dismiss();
                break;
        }
    }
}
