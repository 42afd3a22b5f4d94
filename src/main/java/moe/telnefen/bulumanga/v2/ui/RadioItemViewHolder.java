/*
 * Holds the radio button, title and subtitle views of one row in a LanguageAdapter list. They are
 * looked up by id once, when the holder is built, so binding does not search the row again.
 */
package moe.telnefen.bulumanga.v2.ui;

import android.support.v7.widget.AppCompatRadioButton;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import moe.telnefen.bulumanga.R;

public class RadioItemViewHolder extends RecyclerView.ViewHolder {

    /**
     * Keeps a reference to the adapter that created this row.
     */
    final LanguageAdapter adapter;
    AppCompatRadioButton radioButton;
    TextView titleView;
    TextView subtitleView;

    public RadioItemViewHolder(LanguageAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        radioButton = (AppCompatRadioButton) itemView.findViewById(R.id.radio_button);
        titleView = (TextView) itemView.findViewById(R.id.title);
        subtitleView = (TextView) itemView.findViewById(R.id.subtitle);
    }
}
