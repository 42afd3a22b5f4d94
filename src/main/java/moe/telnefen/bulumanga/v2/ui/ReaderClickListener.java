/*
 * Forwards each click on a view it is set on to the activity's handleClick, passing the clicked
 * view.
 */
package moe.telnefen.bulumanga.v2.ui;

import android.view.View;

class ReaderClickListener implements View.OnClickListener {
    final ReaderActivity activity;

    ReaderClickListener(ReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.handleClick(view);
    }
}
