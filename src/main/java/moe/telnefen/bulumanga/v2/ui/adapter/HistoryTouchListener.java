/*
 * Touch handler for the row's select sidebar. Pressing down fires a long click on the whole row,
 * and lifting cancels any pending long press.
 */
package moe.telnefen.bulumanga.v2.ui.adapter;

import android.view.MotionEvent;
import android.view.View;

class HistoryTouchListener implements View.OnTouchListener {
    final HistoryAdapter adapter;
    final HistoryViewHolder holder;

    HistoryTouchListener(HistoryAdapter adapter, HistoryViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                holder.itemView.performLongClick();
                break;
            case MotionEvent.ACTION_UP:
                holder.itemView.cancelLongPress();
                break;
            default:
                break;
        }

        // Returning true consumes every event, so the sidebar itself never receives a normal
        // click.
        return true;
    }
}
