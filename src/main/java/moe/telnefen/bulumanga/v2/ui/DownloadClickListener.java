/*
 * Starts the download flow for the chapters selected in ChapterGridFragment, and does nothing when
 * none are selected. If no storage location is saved yet, StoragePreferenceDialogFragment is shown
 * and StorageReadyCallback continues to checkDownloadPath afterwards. Otherwise checkDownloadPath
 * runs at once.
 */
package moe.telnefen.bulumanga.v2.ui;

import android.view.View;

import moe.telnefen.bulumanga.v2.Prefs;

class DownloadClickListener implements View.OnClickListener {
    final ChapterGridFragment fragment;

    DownloadClickListener(ChapterGridFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.selectedChapters.size() > 0) {
            if (Prefs.getMoreStorage() == null) {
                StoragePreferenceDialogFragment dialog
                        = new StoragePreferenceDialogFragment();
                dialog.setListener(new StorageReadyCallback(this));
                dialog.show(fragment.getChildFragmentManager(), null);
            } else {
                fragment.checkDownloadPath();
            }
        }
    }
}
