/*
 * Row click handler for history items. In selection mode it toggles the item's isChecked flag and
 * its check box and reports the change; otherwise it passes the row's view to onItemSelected.
 */
package moe.telnefen.bulumanga.v2.ui.adapter;

import android.view.View;

import moe.telnefen.bulumanga.v2.db.bean.History;

class HistoryItemClickListener implements View.OnClickListener {
    final HistoryAdapter adapter;
    final History history;
    final HistoryViewHolder holder;

    HistoryItemClickListener(HistoryAdapter adapter, History history, HistoryViewHolder holder) {
        this.adapter = adapter;
        this.history = history;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        if (adapter.selectionMode) {
            if (!history.isChecked) {
                holder.checkBox.setChecked(true);
                history.isChecked = true;
                adapter.listener.onHistorySelected(history);
            } else {
                // On uncheck the listener is told before the flag is cleared, and on check it is
                // told after the flag is set, so in both cases the listener sees the item still
                // checked.
                adapter.listener.onHistoryDeselected(history);
                history.isChecked = false;
                holder.checkBox.setChecked(false);
            }
        } else {
            adapter.listener.onItemSelected(holder.itemView);
        }
    }
}
