/*
 * Deletes one search history entry from the database and from the adapter's list when its row's
 * delete button is tapped, then refreshes the list.
 */
package moe.telnefen.bulumanga.v2.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import moe.telnefen.bulumanga.v2.db.DbHelper;

class SearchHistoryDeleteListener implements View.OnClickListener {

    final int position;
    final SearchHistoryAdapter adapter;
    final ViewGroup parent;

    SearchHistoryDeleteListener(SearchHistoryAdapter adapter, int position, ViewGroup parent) {
        this.adapter = adapter;
        this.position = position;
        this.parent = parent;
    }

    @Override
    public void onClick(View v) {
        // Ignores taps when the list is empty or the position is out of range.
        if (adapter.searchHistories.size() == 0 || position < 0 || position >= adapter.searchHistories.size()) {
            return;
        }

        DbHelper.getInstance().removeSearchHistory(adapter.searchHistories.get(position).getId());
        // When the only entry is deleted, the ListView's first and last children are removed as
        // header and footer before the list empties. If the parent is not a ListView, the list in
        // memory stays unchanged.
        if (adapter.searchHistories.size() == 1) {
            if (parent instanceof ListView) {
                // 删除最后一条搜索记录
                ((ListView) parent).removeHeaderView(parent.getChildAt(0));
                ((ListView) parent).removeFooterView(parent.getChildAt(parent.getChildCount() - 1));
                adapter.searchHistories.remove(position);
                // Passing the same list back mainly triggers notifyDataSetChanged.
                adapter.setSearchHistories(adapter.searchHistories);
            }
        } else {
            adapter.searchHistories.remove(position);
            adapter.setSearchHistories(adapter.searchHistories);
        }
    }
}
