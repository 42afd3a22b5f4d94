/*
 * Handles the storage choice list from ChapterGridFragment. The first item saves the given source
 * path as the download location and then calls startDownload with true. Any other item only closes
 * the dialog.
 */
package moe.telnefen.bulumanga.v2.ui;

import moe.telnefen.bulumanga.v2.Prefs;
import moe.telnefen.bulumanga.v2.ui.view.ItemSelectedListener;
import moe.telnefen.bulumanga.v2.ui.view.ListDialog;

class StorageOptionListener implements ItemSelectedListener {
    final ChapterGridFragment fragment;
    final String source;
    final ListDialog dialog;

    StorageOptionListener(ChapterGridFragment fragment, String source, ListDialog dialog) {
        this.fragment = fragment;
        this.source = source;
        this.dialog = dialog;
    }

    @Override
    public void onItemSelected(int position) {
        switch (position) {
            case 0:
                Prefs.setMoreStorage(source);
                fragment.startDownload(true);
                dialog.dismiss();
                break;
            default:
                dialog.dismiss();
                break;
        }
    }
}
