/*
 * Mirrors the first-location listener for the second entry: checks the second radio button,
 * unchecks the first, saves paths.get(1) and dismisses, so paths needs at least two elements.
 */
package moe.telnefen.bulumanga.v2.ui;

import android.view.View;

import java.util.List;

import moe.telnefen.bulumanga.v2.Prefs;

/**
 * 选择第二个下载位置的监听器。
 */
class StorageSelectListenerAlt implements View.OnClickListener {
    final StoragePreferenceDialogFragment fragment;
    final List paths;

    StorageSelectListenerAlt(StoragePreferenceDialogFragment fragment, List paths) {
        this.fragment = fragment;
        this.paths = paths;
    }

    @Override
    public void onClick(View view) {
        fragment.rbStorages.get(1).setChecked(true);
        fragment.rbStorages.get(0).setChecked(false);
        Prefs.setMoreStorage((String) paths.get(1));

        fragment.dismiss();
    }
}
