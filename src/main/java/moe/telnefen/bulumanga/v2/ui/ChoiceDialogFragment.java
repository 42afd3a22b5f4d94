/*
 * Builds a dialog with an optional title, a message, a list of choice buttons and a progress area,
 * all configured through the arguments that newInstance writes and onCreate reads back. bindViews
 * fills one layout from those values and keeps its views in fields. showProgress, updateProgress,
 * hideProgress and setListVisible all act on that bound root, so they need a root to have been
 * bound first. ChoiceItemClickListener forwards a tapped button's position to the listener set
 * with setClickListener.
 */
package moe.telnefen.bulumanga.v2.ui;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import moe.telnefen.bulumanga.R;

public class ChoiceDialogFragment extends DialogFragment {
    private Context context;
    private boolean cancelable;
    private String title, content;
    private List<String> buttonNames;

    private TextView titleView;
    private TextView contentView;
    private ListView buttonList;

    /**
     * Package-private so ChoiceItemClickListener can reach it; while it is null, taps on the
     * buttons do nothing.
     */
    DialogInterface.OnClickListener clickListener;

    // progress views
    private View progressContainer;
    private TextView progressText;
    private ProgressBar progressBar;

    /**
     * Assigned only in onCreateDialog and passed to clickListener as the DialogInterface; it stays
     * null if no dialog was created.
     */
    android.support.v7.app.AlertDialog dialog;

    public static ChoiceDialogFragment newInstance(boolean cancelable, String title, String content,
                                                   ArrayList<String> buttonNames) {
        ChoiceDialogFragment fragment = new ChoiceDialogFragment();
        Bundle args = new Bundle();
        args.putBoolean("cancelable", cancelable);
        args.putString("title", title);
        args.putString("content", content);
        args.putStringArrayList("buttonNameList", buttonNames);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Arguments are read here, before either view path runs, because bindViews needs title,
     * content and buttonNames. A missing or null title or content becomes an empty string, so the
     * isEmpty check never sees null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        Bundle args = getArguments();
        cancelable = args.getBoolean("cancelable");
        title = args.getString("title", "");
        content = args.getString("content", "");
        buttonNames = args.getStringArrayList("buttonNameList");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.universal_dialog_layout, container, false);

        // Placed in a container (the upgrade screens) this root is the one shown and is bound; shown
        // as a dialog, the alert dialog's root below is shown instead and stays the bound one.
        return getShowsDialog() ? root : bindViews(root);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // onCreateView also inflates this layout, but the alert dialog shows this root, so only
        // this one is bound and the view fields point at it.
        View root = View.inflate(context, R.layout.universal_dialog_layout, null);

        bindViews(root);

        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);
        builder.setCancelable(cancelable);
        dialog = builder.create();
        dialog.setView(root);
        return dialog;
    }

    /**
     * Fills the given root and returns it. The title view is hidden when the title is empty, but
     * its text is still set. Each row uses item_choice_button with its text in text_view, and a
     * row's position is the index clickListener receives.
     */
    private View bindViews(View root) {
        titleView = (TextView) root.findViewById(R.id.title);
        contentView = (TextView) root.findViewById(R.id.content);
        buttonList = (ListView) root.findViewById(R.id.button_list);

        progressBar = (ProgressBar) root.findViewById(R.id.progress);
        progressContainer = root.findViewById(R.id.progress_container);
        progressText = (TextView) root.findViewById(R.id.progress_text);

        if (title.isEmpty()) {
            titleView.setVisibility(View.GONE);
        }
        titleView.setText(title);
        contentView.setText(content);
        buttonList.setAdapter(new ArrayAdapter<>(context,
                R.layout.item_choice_button, R.id.text_view, buttonNames));
        buttonList.setOnItemClickListener(new ChoiceItemClickListener(this));

        return root;
    }

    public void setClickListener(DialogInterface.OnClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * 显示进度条并设置当前进度与最大值
     */
    public void showProgress(int progress, int max) {
        // The max is set before the progress because a ProgressBar clamps progress to its current
        // max; the other order could cut the value short.
        progressContainer.setVisibility(View.VISIBLE);

        progressBar.setMax(max);
        progressBar.setProgress(progress);
    }

    public void hideProgress() {
        progressContainer.setVisibility(View.GONE);
    }

    /**
     * Uses the max that showProgress last set, so showProgress must run before this.
     */
    public void updateProgress(int progressStatus) {
        progressBar.setProgress(progressStatus);
        // The value is multiplied before dividing so integer division does not drop it to zero;
        // for example, 30 of a max of 120 gives 3000 / 120 = 25, shown as "25%", and fractions
        // round down.
        progressText.setText(String.format("%d%%", progressStatus * 100 / progressBar.getMax()));
    }

    /**
     * 列表项是否显示
     */
    public void setListVisible(boolean visible) {
        if (visible) {
            buttonList.setVisibility(View.VISIBLE);
        } else {
            buttonList.setVisibility(View.GONE);
        }
    }
}
