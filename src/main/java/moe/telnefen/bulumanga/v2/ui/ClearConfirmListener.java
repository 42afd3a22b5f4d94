/*
 * The confirm button starts a new ClearCacheTask for the owning fragment. Each tap builds its own
 * task because an AsyncTask can run only once.
 */
package moe.telnefen.bulumanga.v2.ui;

import android.content.DialogInterface;

class ClearConfirmListener implements DialogInterface.OnClickListener {
    final CacheClearDialogFragment owner;

    ClearConfirmListener(CacheClearDialogFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        new ClearCacheTask(owner).execute();
    }
}
