/*
 * Passes the position of a tapped button row to the owner's clickListener, along with the owner's
 * alert dialog. Taps are ignored while no listener is set.
 */
package moe.telnefen.bulumanga.v2.ui;

import android.view.View;
import android.widget.AdapterView;

class ChoiceItemClickListener implements AdapterView.OnItemClickListener {
    final ChoiceDialogFragment owner;

    ChoiceItemClickListener(ChoiceDialogFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (owner.clickListener != null) {
            owner.clickListener.onClick(owner.dialog, position);
        }
    }
}
