package moe.telnefen.bulumanga.v2.ui.adapter;

import android.view.MotionEvent;
import android.view.View;

class MangaTouchListener implements View.OnTouchListener {
    final MultiTypeMangaAdapter adapter;

    final SelectableViewHolder holder;

    MangaTouchListener(MultiTypeMangaAdapter adapter, SelectableViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Same handling as history rows: a press starts a long press on the row, a release cancels
        // it, and every event is consumed.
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

        return true;
    }
}
