/*
 * Runs TabSwitcher's refreshVersion when fired; TabSwitcher sets it as the language dialog's
 * dismiss listener.
 */
package moe.telnefen.bulumanga.v2.ui;

import moe.telnefen.bulumanga.v2.ui.a.ActionCallback;

class LanguageChangeListener implements ActionCallback {

    final TabSwitcher fragment;

    LanguageChangeListener(TabSwitcher fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAction() {
        fragment.refreshVersion();
    }
}
