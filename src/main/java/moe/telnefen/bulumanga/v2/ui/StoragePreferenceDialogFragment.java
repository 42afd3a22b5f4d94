/*
 * Shows a dialog for choosing between inner and external storage for a storage preference.
 * onCreateDialog inflates the layout, binds views with ButterKnife, reveals one row per detected
 * storage directory with its free space, checks the row matching the stored choice and wires row
 * clicks to selection listeners. Dismissal notifies the optional ActionCallback, and the bindings
 * are released in onDestroyView.
 */
package moe.telnefen.bulumanga.v2.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.preference.Preference;
import android.support.v7.widget.AppCompatRadioButton;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.io.File;
import java.util.List;

import moe.telnefen.bulumanga.R;
import moe.telnefen.bulumanga.v2.Prefs;
import moe.telnefen.bulumanga.v2.ui.a.ActionCallback;
import moe.telnefen.bulumanga.v2.util.Logger;
import moe.telnefen.bulumanga.v2.util.StorageLocator;

public class StoragePreferenceDialogFragment extends android.support.v4.app.DialogFragment {
    private Context context;
    /**
     * Optional; set through setListener and called on every dismiss.
     */
    private ActionCallback listener;

    @Bind({R.id.rb_storage_inner, R.id.rb_storage_external})
    List<AppCompatRadioButton> rbStorages;
    @Bind({R.id.tv_storage_inner_title, R.id.tv_storage_external_title})
    List<TextView> tvTitles;
    @Bind({R.id.tv_storage_inner_summary, R.id.tv_storage_external_summary})
    List<TextView> tvSummaries;
    @Bind({R.id.ll_storage_inner, R.id.ll_storage_external})
    List<View> llStorages;

    public StoragePreferenceDialogFragment() {
    }

    public static StoragePreferenceDialogFragment newInstance(Preference preference) {
        StoragePreferenceDialogFragment fragment = new StoragePreferenceDialogFragment();
        Bundle b = new Bundle(1);
        // Only the preference key is stored in the arguments.
        b.putString("key", preference.getKey());
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        context = getContext();
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context, R.style.Theme_BuluApp_AlertDialog);
        builder.setTitle(R.string.txt_storage_about);
        builder.setNegativeButton(android.R.string.cancel, null);

        View view = LayoutInflater.from(context).inflate(R.layout.layout_dialog_storage_selector, null);

        ButterKnife.bind(this, view);

        // Row titles are taken from this array by index, so it needs at least as many entries as
        // there are rows shown.
        String[] mStorages = context.getResources().getStringArray(R.array.array_storages);

        List<String> paths = StorageLocator.getInstance().getStorageDirs();
        Logger.logVerbose("StoragePreferenceDialogFragment", "PATH SIZE" + paths.size());
        // Shows no more rows than both the path list and the layout's row list allow; with one
        // path, only the first row is made visible here.
        for (int i = 0; i < paths.size() && i < llStorages.size(); i++) {
            llStorages.get(i).setVisibility(View.VISIBLE);
            File dir = new File(paths.get(i));
            tvTitles.get(i).setText(mStorages[i]);
            // Free space in MiB, e.g. 5368709120 bytes / 1024 / 1024 = 5120.
            tvSummaries.get(i).setText(String.format(getString(R.string.msg_free_space), new Long[]{Long.valueOf(dir.getFreeSpace() / 1024 / 1024)}));
        }

        // With no stored choice, the first path becomes the stored default.
        if (Prefs.getMoreStorage() == null) {
            Prefs.setMoreStorage(paths.get(0));
        }

        if (paths.size() > 1) {
            int checkedRow = 1;
            // With two or more paths, the second row is checked unless the stored path contains
            // the first path; e.g. stored "/a/b" with first path "/a" checks row 0.
            if (!TextUtils.isEmpty(paths.get(0))) {
                if (Prefs.getMoreStorage().contains(paths.get(0))) {
                    checkedRow = 0;
                }
            }

            rbStorages.get(checkedRow).setChecked(true);
        } else {
            rbStorages.get(0).setChecked(true);
        }

        // Each row gets its own listener class, and both receive the full path list.
        llStorages.get(0).setOnClickListener(new StorageSelectListener(this, paths));
        llStorages.get(1).setOnClickListener(new StorageSelectListenerAlt(this, paths));
        builder.setView(view);
        return builder.create();
    }

    public void setListener(ActionCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Fires on every dismissal, including one caused by the cancel button.
        if (this.listener != null) {
            this.listener.onAction();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ButterKnife bindings made in onCreateDialog.
        ButterKnife.unbind(this);
    }
}
