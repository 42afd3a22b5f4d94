/*
 * Flips the manga's reverse-order flag when the header order button is tapped. It swaps the icon
 * to match, up for reversed and down otherwise. It then calls onOrderChanged, even when the
 * adapter has no manga.
 */
package moe.telnefen.bulumanga.v2.ui.adapter;

import android.view.View;

import moe.telnefen.bulumanga.R;

class OrderToggleListener implements View.OnClickListener {

    final DetailHeaderHolder holder;
    final ChapterAdapter adapter;

    OrderToggleListener(ChapterAdapter adapter, DetailHeaderHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        if (adapter.manga != null && !adapter.manga.ifReverse()) {
            adapter.manga.setOrderReverse(true);
            holder.actionButton.setImageResource(R.drawable.ic_action_up_order);
        } else if (adapter.manga != null && adapter.manga.ifReverse()) {
            adapter.manga.setOrderReverse(false);
            holder.actionButton.setImageResource(R.drawable.ic_action_down_order);
        }
        adapter.listener.onOrderChanged();
    }

}
