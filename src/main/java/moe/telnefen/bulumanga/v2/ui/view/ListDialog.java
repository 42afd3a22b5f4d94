/*
 * Collects a title, message, item labels and a selection listener through setters. show then
 * builds a non-cancelable dialog whose list clicks reach that listener through
 * ListItemClickListener. Each show call builds a fresh dialog and view, and dismiss closes only
 * the most recent one.
 */
package moe.telnefen.bulumanga.v2.ui.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import moe.telnefen.bulumanga.R;

public class ListDialog {

    /**
     * Package-visible so ListItemClickListener reads it at click time; setting it after show still
     * takes effect.
     */
    ItemSelectedListener listener;

    private Context context;
    private String title;
    private String message;
    private String[] items;
    private Dialog dialog;

    public ListDialog(Context context) {
        this.context = context;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setItemListener(ItemSelectedListener listener) {
        this.listener = listener;
    }

    public void setItems(String[] items) {
        this.items = items;
    }

    public void show() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View chooser = View.inflate(context, R.layout.dialog_chapter_chooser, null);
        TextView titleView = (TextView) chooser.findViewById(R.id.title);
        TextView messageView = (TextView) chooser.findViewById(R.id.chooser_index);
        ListView listView = (ListView) chooser.findViewById(R.id.chapter_chooser_list);

        // A null or empty title hides the title row; the message view is shown either way.
        if (title == null || title.isEmpty()) {
            titleView.setVisibility(View.GONE);
        }

        titleView.setText(title);
        messageView.setText(message);

        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, R.layout.app_chapter_chooser_item, R.id.item, items);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new ListItemClickListener(this));

        // Back presses and outside taps do not close it, and picking an item does not either, so
        // dismiss must be called.
        builder.setCancelable(false);

        dialog = builder.create();
        dialog.show();
        // Set after show so that it replaces the layout the AlertDialog installs while being
        // shown.
        dialog.setContentView(chooser);
    }

    public void dismiss(){
        if(dialog != null){
            dialog.dismiss();
        }
    }
}
