/*
 * Asks the user to confirm clearing the reader's image cache. The OK button hands this fragment to
 * ClearConfirmListener, which runs ClearCacheTask. That task reports back through the callback
 * given to setCallback once clearing ends. Cancel only closes the dialog.
 */
package moe.telnefen.bulumanga.v2.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.preference.Preference;

import moe.telnefen.bulumanga.R;

public class CacheClearDialogFragment extends android.support.v4.app.DialogFragment {
    private Context context;
    /**
     * Package-private so ClearCacheTask can read it when clearing ends; when it is null, no one is
     * notified.
     */
    ClearCallback callback;

    public static CacheClearDialogFragment newInstance(Preference preference) {
        CacheClearDialogFragment fragment = new CacheClearDialogFragment();
        Bundle args = new Bundle(1);
        args.putString("key", preference.getKey());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        context = getContext();
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context, R.style.Theme_BuluApp_AlertDialog);
        builder.setMessage(R.string.pref_dialog_cache_clear_text);

        builder.setPositiveButton(R.string.text_ok, new ClearConfirmListener(this));
        builder.setNegativeButton(R.string.text_cancel, null);
        return builder.create();
    }

    public void setCallback(ClearCallback callback) {
        this.callback = callback;
    }
}
