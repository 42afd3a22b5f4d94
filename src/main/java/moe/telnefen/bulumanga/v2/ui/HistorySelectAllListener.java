/*
 * Applies the select-all checkbox to the history list. Each history's isChecked flag follows the
 * checkbox. When checked, every history goes into selectedHistories; when unchecked, that list is
 * emptied. The list is then redrawn and the delete state updated.
 */
package moe.telnefen.bulumanga.v2.ui;

import android.view.View;

import moe.telnefen.bulumanga.v2.db.bean.History;

class HistorySelectAllListener implements View.OnClickListener {
    final HistoryListFragment fragment;

    HistorySelectAllListener(HistoryListFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if(this.fragment.cbSelect.isChecked()) {
            // Cleared before refilling so that selecting all twice does not duplicate entries;
            // unlike favorites, no header rows are skipped.
            this.fragment.selectedHistories.clear();
            for(History history : this.fragment.histories) {
                history.isChecked = true;
                this.fragment.selectedHistories.add(history);
            }
        }
        else {
            this.fragment.selectedHistories.clear();
            for(History history : this.fragment.histories) {
                history.isChecked = false;
            }
        }

        if(this.fragment.historyAdapter != null) {
            this.fragment.historyAdapter.notifyDataSetChanged();
        }

        this.fragment.updateDeleteState();
    }
}
