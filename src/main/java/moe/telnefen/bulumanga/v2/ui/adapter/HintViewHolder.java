/*
 * Caches the name TextView of one recycled HintAdapter row.
 */
package moe.telnefen.bulumanga.v2.ui.adapter;

import android.widget.TextView;

class HintViewHolder{
    final HintAdapter adapter;

    HintViewHolder(HintAdapter adapter){
        this.adapter = adapter;
    }

    TextView nameView;
}
