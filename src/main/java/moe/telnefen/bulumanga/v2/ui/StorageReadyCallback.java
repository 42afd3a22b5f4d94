/*
 * When the storage dialog reports its action, carries on the pending download click by calling
 * checkDownloadPath on the fragment held by the owning listener.
 */
package moe.telnefen.bulumanga.v2.ui;

class StorageReadyCallback implements moe.telnefen.bulumanga.v2.ui.a.ActionCallback {
    final DownloadClickListener owner;

    StorageReadyCallback(DownloadClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onAction() {
        owner.fragment.checkDownloadPath();
    }
}
