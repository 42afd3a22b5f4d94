/*
 * Selects the first download location: checks the first radio button, unchecks the second, saves
 * paths.get(0) through Prefs.setMoreStorage and dismisses the dialog. rbStorages needs at least
 * two entries.
 */
package moe.telnefen.bulumanga.v2.ui;

import android.view.View;

import java.util.List;

import moe.telnefen.bulumanga.v2.Prefs;

/**
 * 选择第一个下载位置的监听器。
 */
class StorageSelectListener implements View.OnClickListener {
    final StoragePreferenceDialogFragment fragment;
    final List paths;

    StorageSelectListener(StoragePreferenceDialogFragment fragment, List paths) {
        this.fragment = fragment;
        this.paths = paths;
    }

    @Override
    public void onClick(View view) {
        fragment.rbStorages.get(0).setChecked(true);
        fragment.rbStorages.get(1).setChecked(false);
        Prefs.setMoreStorage((String) paths.get(0));
        fragment.dismiss();
    }
}
