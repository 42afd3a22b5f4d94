/*
 * Caches a history row's text and delete button so that getView can skip repeated lookups.
 */
package moe.telnefen.bulumanga.v2.ui.adapter;

import android.widget.ImageButton;
import android.widget.TextView;

class SearchHistoryViewHolder {

    final SearchHistoryAdapter adapter;
    TextView text;
    ImageButton deleteButton;

    SearchHistoryViewHolder(SearchHistoryAdapter adapter) {
        this.adapter = adapter;
    }
}
