/*
 * Forwards a tapped row's adapter position to the owning ListDialog's listener and ignores taps
 * when none is set; the dialog stays open.
 */
package moe.telnefen.bulumanga.v2.ui.view;

import android.view.View;
import android.widget.AdapterView;

class ListItemClickListener implements AdapterView.OnItemClickListener {

    final ListDialog owner;

    ListItemClickListener(ListDialog owner){
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (owner.listener != null) {
            owner.listener.onItemSelected(position);
        }
    }
}
