/*
 * Reacts to a choice in the chapter grid's list dialog: the first option starts a download through
 * the fragment, and every choice then closes the dialog.
 */
package moe.telnefen.bulumanga.v2.ui;

import moe.telnefen.bulumanga.v2.ui.view.ItemSelectedListener;
import moe.telnefen.bulumanga.v2.ui.view.ListDialog;

class ChapterGridPageListener implements ItemSelectedListener {

    final ChapterGridFragment fragment;
    /**
     * Dialog whose choices this listener handles; it is dismissed after each selection.
     */
    final ListDialog view;

    ChapterGridPageListener(ChapterGridFragment chapterGridFragment, ListDialog listDialog) {
        this.fragment = chapterGridFragment;
        this.view = listDialog;
    }

    @Override // moe.telnefen.bulumanga.v2.ui.view.ItemSelectedListener
    public void onItemSelected(int position) {
        // Position 0 calls startDownload with false before closing the dialog. Every other position
        // only closes it.
        switch (position) {
            case 0:
                this.fragment.startDownload(false);
                this.view.dismiss();
                return;
            default:
                this.view.dismiss();
                return;
        }
    }
}
