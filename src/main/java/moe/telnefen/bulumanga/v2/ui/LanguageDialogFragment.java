/*
 * Lets the user pick a content language from a list. onCreate prepares a Retrofit call for the
 * list. onCreateDialog builds the rows with a one-entry English fallback, fills them from the
 * cached "language" file when it parses, and then enqueues the call. The call's
 * LanguageResponseCallback feeds applyLanguages and rewrites the cache. Picking a row saves it and
 * dismisses the dialog, and dismissal notifies the optional dismissListener.
 */
package moe.telnefen.bulumanga.v2.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.preference.Preference;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;

import java.util.ArrayList;
import java.util.List;

import moe.telnefen.bulumanga.v2.R;
import moe.telnefen.bulumanga.v2.db.bean.Language;
import moe.telnefen.bulumanga.v2.net.JsonHelper;
import moe.telnefen.bulumanga.v2.net.RetrofitHelper;
import moe.telnefen.bulumanga.v2.ui.a.ActionCallback;
import moe.telnefen.bulumanga.v2.ui.other.BottomSpacingDecoration;

import retrofit2.Call;
import retrofit2.Callback;

public class LanguageDialogFragment extends android.support.v4.app.DialogFragment {
    /**
     * Package-visible so LanguageSelectListener can redraw the rows after a pick.
     */
    LanguageAdapter adapter;
    private Context context;
    private Call<com.google.gson.JsonArray> call;
    private Callback<com.google.gson.JsonArray> callback;
    private ActionCallback dismissListener;
    /**
     * The same list object is handed to the adapter, so applyLanguages updates the rows by
     * changing it in place.
     */
    private List<Language> languages;
    private RecyclerView recyclerView;

    public LanguageDialogFragment() {
        super();
        this.languages = new ArrayList<>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.call = RetrofitHelper.getMainRetrofit().create(RetrofitHelper.Api.class).getLanguages();
        this.callback = new LanguageResponseCallback(this);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        this.context = this.getContext();
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this.context, R.style.Theme_BuluApp_AlertDialog);
        builder.setTitle(R.string.language_dialog_title);
        builder.setNegativeButton(android.R.string.cancel, null);
        this.recyclerView = (RecyclerView)LayoutInflater.from(this.context).inflate(R.layout.view_language_list, null);
        this.recyclerView.addItemDecoration(new BottomSpacingDecoration(this.context, 8));
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this.context));
        // Guarantees at least one row before any data arrives; the fallback is replaced once
        // cached or fetched data parses to a non-empty list.
        if(this.languages.isEmpty()) {
            this.languages.add(new Language("English", "en", "unknown"));
        }

        this.adapter = new LanguageAdapter(this.context, this.languages);
        this.adapter.setItemSelectListener(new LanguageSelectListener(this));
        this.recyclerView.setAdapter(this.adapter);
        // The cache is applied first so the list fills without waiting for the network. The
        // request is enqueued whether the cache read and parse succeed or throw.
        try {
            this.applyLanguages(new com.google.gson.JsonParser().parse(JsonHelper.readExternalCacheFile("language")).getAsJsonArray());
            this.call.enqueue(this.callback);
        }
        catch(Exception e) {
            this.call.enqueue(this.callback);
        }

        builder.setView(this.recyclerView);
        return builder.create();
    }

    void applyLanguages(com.google.gson.JsonArray json) {
        List<Language> parsed = JsonHelper.parseLanguages(json);
        // A null or empty parse leaves the current rows, including the English fallback, as they
        // were.
        if(parsed != null) {
            if(parsed.isEmpty()) {
                return;
            }

            this.languages.clear();
            this.languages.addAll(parsed);
            // adapter is assigned in onCreateDialog before the cache is applied, so it is set here
            // on that path.
            this.adapter.notifyDataSetChanged();
            return;
        }
    }

    public static LanguageDialogFragment newInstance(Preference preference) {
        LanguageDialogFragment fragment = new LanguageDialogFragment();
        Bundle arguments = new Bundle(1);
        arguments.putString("key", preference.getKey());
        fragment.setArguments(arguments);
        return fragment;
    }

    public void setDismissListener(ActionCallback dismissListener) {
        this.dismissListener = dismissListener;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // With no dismissListener set, dismissal does only the base-class work.
        super.onDismiss(dialog);
        if(this.dismissListener != null) {
            this.dismissListener.onAction();
        }
    }
}
