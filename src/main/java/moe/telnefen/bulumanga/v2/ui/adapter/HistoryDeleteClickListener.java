package moe.telnefen.bulumanga.v2.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

class HistoryDeleteClickListener implements View.OnClickListener {
    final HistoryAdapter adapter;
    final RecyclerView.ViewHolder holder;

    HistoryDeleteClickListener(HistoryAdapter adapter, RecyclerView.ViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        // The row button (resume reading) is reported through onItemDeselected with the row's
        // itemView.
        adapter.listener.onItemDeselected(holder.itemView);
    }
}
