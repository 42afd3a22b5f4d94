/*
 * Backs a ListView of past searches; each row shows the search text and a delete button. Rows are
 * recycled through the view tag, which holds a SearchHistoryViewHolder. Each bind attaches a new
 * SearchHistoryDeleteListener that knows the row position and the parent list. setSearchHistories
 * swaps in a list and triggers a redraw, which the delete listener calls after removing an entry.
 */
package moe.telnefen.bulumanga.v2.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import moe.telnefen.bulumanga.R;
import moe.telnefen.bulumanga.v2.db.bean.SearchHistory;

public class SearchHistoryAdapter extends BaseAdapter {

    /**
     * The constructor replaces this initial empty list with its argument.
     */
    List<SearchHistory> searchHistories = new ArrayList<>();
    Context context;

    public SearchHistoryAdapter(Context context, List<SearchHistory> searchHistories) {
        this.searchHistories = searchHistories;
        this.context = context;
    }

    @Override
    public int getCount() {
        return searchHistories.size();
    }

    @Override
    public Object getItem(int position) {
        return searchHistories.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SearchHistoryViewHolder holder;
        // Views are inflated and looked up only for a new row; a recycled row reuses the holder
        // stored in its tag.
        if (convertView == null) {
            holder = new SearchHistoryViewHolder(this);
            convertView = LayoutInflater.from(context).inflate(R.layout.item_search_history, parent, false);
            holder.text = (TextView) convertView.findViewById(R.id.search_history_text);
            holder.deleteButton = (ImageButton) convertView.findViewById(R.id.search_history_delete_button);
            convertView.setTag(holder);
        } else {
            holder = (SearchHistoryViewHolder) convertView.getTag();
        }

        holder.text.setText(searchHistories.get(position).getSearchText());
        // The listener is replaced on every bind so it carries the row's current position.
        holder.deleteButton.setOnClickListener(new SearchHistoryDeleteListener(this, position, parent));

        return convertView;
    }

    public void setSearchHistories(List<SearchHistory> searchHistories) {
        this.searchHistories = searchHistories;
        super.notifyDataSetChanged();
    }

}
