/*
 * Handles a click on a selectable row in two ways, depending on the adapter's selection mode: it
 * flips the row's checkbox or reports an item click.
 */
package moe.telnefen.bulumanga.v2.ui.adapter;

import android.view.View;

class CheckToggleClickListener implements View.OnClickListener{
    final SelectableViewHolder holder;
    final MultiTypeMangaAdapter adapter;

    CheckToggleClickListener(MultiTypeMangaAdapter adapter, SelectableViewHolder holder){
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        // setChecked fires any change listener attached to the checkbox, so flipping it here also
        // reports the check or uncheck. Outside selection mode, the row's root view goes to the
        // listener.
        if (adapter.selectionMode) {
            // 判断状态
            holder.checkBox.setChecked(!holder.checkBox.isChecked());
        }
        else {
            adapter.listener.onItemClick(holder.itemView);
        }
    }
}
