/*
 * Turns a touch on the more button into a long click on the whole row. Touch down calls
 * performLongClick immediately, and touch up cancels any pending long press. Returning true
 * consumes every event, so the button itself gets no ordinary click.
 */
package moe.telnefen.bulumanga.v2.ui.adapter;

import android.view.MotionEvent;
import android.view.View;

class LongPressTouchListener implements View.OnTouchListener {

        final FavoriteRecyclerAdapter adapter;
        final FavoriteViewHolder holder;

        LongPressTouchListener(FavoriteRecyclerAdapter adapter, FavoriteViewHolder holder) {
            this.adapter = adapter;
            this.holder = holder;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    holder.itemView.performLongClick();
                    break;
                case MotionEvent.ACTION_UP:
                    holder.itemView.cancelLongPress();
                    break;
            }
            return true;
        }
    }
