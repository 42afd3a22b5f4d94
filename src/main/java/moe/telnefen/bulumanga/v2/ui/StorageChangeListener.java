/*
 * Called by the storage dialog after a change; asks TabSwitcher to redisplay the storage path
 * summary.
 */
package moe.telnefen.bulumanga.v2.ui;

import moe.telnefen.bulumanga.v2.ui.a.ActionCallback;

class StorageChangeListener implements ActionCallback {
    final TabSwitcher fragment;

    StorageChangeListener(TabSwitcher fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAction() {
        fragment.refreshStorage();
    }
}
