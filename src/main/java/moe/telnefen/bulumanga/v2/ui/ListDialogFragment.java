/*
 * Builds a bottom-anchored list dialog from a serializable list passed through arguments, turning
 * each Source or String item into a SpannableString with highlightText marked by
 * AppUtils.highlightExact. mode picks the dialog style, and a non-empty title adds a custom title
 * view. Row clicks go through ListClickListener to the package-visible selectionListener and
 * actionListener fields. onStart then shrinks the window to fit at most two rows in landscape or
 * three in portrait.
 */
package moe.telnefen.bulumanga.v2.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import moe.telnefen.bulumanga.R;
import moe.telnefen.bulumanga.v2.db.bean.Source;
import moe.telnefen.bulumanga.v2.util.AppUtils;
import moe.telnefen.bulumanga.v2.util.DensityUtils;

/**
 * 从底部弹出、可高亮显示关键字的列表对话框类。
 */
public class ListDialogFragment extends android.support.v7.app.AppCompatDialogFragment {
    private Dialog dialog;
    private Context context;
    private int mode;
    private String highlightText;
    private ArrayList<SpannableString> highlightedItems = new ArrayList<>();
    /**
     * Raw list from the arguments; onCreateDialog and onStart both call items.size(), so the
     * fragment must be created with arguments, as newInstance does.
     */
    private ArrayList<?> items;
    private String title;
    private TextView titleView;

    /**
     * Package-visible so ListClickListener can call them; either may be null.
     */
    SelectionListener selectionListener;
    ActionListener actionListener;

    public static ListDialogFragment newInstance(int mode, ArrayList<?> list, String title, String text) {
        Bundle args = new Bundle();
        args.putInt("mode", mode);
        args.putSerializable("list", list);
        args.putString("title", title);
        args.putString("highLightText", text);

        ListDialogFragment fragment = new ListDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = getContext();

        if (getArguments() != null) {
            // A missing mode reads as -1, which onCreateDialog treats like mode 0.
            mode = getArguments().getInt("mode", -1);
            items = (ArrayList) getArguments().getSerializable("list");
            title = getArguments().getString("title");
            highlightText = getArguments().getString("highLightText");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        android.support.v7.app.AlertDialog.Builder builder;
        //根据模式设置列表主题样式
        switch (mode) {
            case 0:
                builder = new android.support.v7.app.AlertDialog.Builder(context, R.style.SourceDialog);
                break;
            case 1:
                builder = new android.support.v7.app.AlertDialog.Builder(context, R.style.OrderDialog);
                break;
            default:
                builder = new android.support.v7.app.AlertDialog.Builder(context, R.style.SourceDialog);
                break;
        }

        // 自定义标题视图
        if (!TextUtils.isEmpty(title)) {
            View view = View.inflate(context, R.layout.view_dialog_list_title, null);
            titleView = (TextView) view.findViewById(R.id.dialog_title);
            titleView.setText(title);
            builder.setCustomTitle(view);
        }
        // 高亮显示列表项中的关键字
        highlightedItems.clear();
        for (int i = 0; i < items.size(); i++) {
            // Source items prefer getSourceWithLanguage and fall back to getSource when it is
            // null. Items of any other type are skipped, so adapter positions then count only the
            // highlighted rows.
            if (items.get(i) instanceof Source) {
                highlightedItems.add(AppUtils.highlightExact(
                        highlightText,
                        ((Source) items.get(i)).getSourceWithLanguage() != null ?
                                ((Source) items.get(i)).getSourceWithLanguage() :
                                ((Source) items.get(i)).getSource(),
                        true
                ));
            } else if (items.get(i) instanceof String) {
                highlightedItems.add(AppUtils.highlightExact(
                        highlightText,
                        items.get(i).toString(),
                        true
                ));
            }
        }
        // Each row uses item_source_list with its text in android.R.id.text1; the adapter starts
        // empty, so clear removes nothing before addAll.
        ArrayAdapter<SpannableString> adapter = new ArrayAdapter<>(context, R.layout.item_source_list, android.R.id.text1);
        adapter.clear();
        adapter.addAll(highlightedItems);
        builder.setAdapter(adapter, new ListClickListener(this));

        // 创建对话框
        dialog = builder.create();

        // 设置动画
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // Copies the current window attributes so that only the animation and the bottom gravity
        // change.
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.windowAnimations = R.style.DialogFadeInAnimation;
        lp.gravity = Gravity.BOTTOM;
        // This full-size layout is replaced in onStart by the computed height.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setAttributes(lp);

        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();

        // 根据列表项数量设置对话框高度。
        int height = computeHeight(items.size());
        dialog.getWindow().setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                height
        );
    }

    /**
     * 设置列表项点击事件的监听器。
     * @param listener 要设置的监听器。
     */
    public void setSelectionListener(SelectionListener listener) {
        selectionListener = listener;
    }

    /**
     * 设置列表项点击后回调的监听器。
     * @param listener 要设置的监听器。
     */
    public void setActionListener(ActionListener listener) {
        actionListener = listener;
    }

    private int computeHeight(int count) {
        // Caps the counted rows: landscape shows at most 2 and portrait at most 3; other
        // orientations are not capped.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (count >= 2) count = 2;
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (count >= 3) count = 3;
        }

        float result;
        if (!TextUtils.isEmpty(title)) { // 如果标题可见
            // Each row counts 48.5dp, and a title adds 48dp plus 2dp. Example: portrait with 5
            // items and a title gives 3 × 48.5 + 50 = 195.5dp; landscape with 1 item and no title
            // gives 48.5dp.
            result = (float) (count * 48.5) + 2 + 48;
        } else {
            result = (float) (count * 48.5);
        }

        // Converted to pixels for setLayout by DensityUtils.dpToPx.
        return DensityUtils.dpToPx(context, result);
    }
}
