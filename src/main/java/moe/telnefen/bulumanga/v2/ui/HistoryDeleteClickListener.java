/*
 * Deletes the selected histories from the database and from the fragment's list, then empties the
 * selection, refreshes the delete state and the list, and unchecks select-all. On API 16 or later
 * it also clicks the action_edit view.
 */
package moe.telnefen.bulumanga.v2.ui;

import android.os.Build;
import android.view.View;

import moe.telnefen.bulumanga.v2.R;
import moe.telnefen.bulumanga.v2.db.DbHelper;
import moe.telnefen.bulumanga.v2.util.Logger;

class HistoryDeleteClickListener implements View.OnClickListener {
    final HistoryListFragment fragment;

    HistoryDeleteClickListener(HistoryListFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        Logger.logVerbose("HistoryListFragment", this.fragment.selectedHistories.size() + "");
        // The database removal and the list removal both read selectedHistories, so they must run
        // before it is cleared; clearing first would delete nothing.
        DbHelper.getInstance().removeHistories(this.fragment.selectedHistories);
        this.fragment.histories.removeAll(this.fragment.selectedHistories);
        this.fragment.selectedHistories.clear();
        this.fragment.updateDeleteState();
        this.fragment.historyAdapter.notifyDataSetChanged();
        this.fragment.cbSelect.setChecked(false);
        if(Build.VERSION.SDK_INT >= 16) {
            try {
                this.fragment.getActivity().findViewById(R.id.action_edit).callOnClick();
            }
            catch(Exception e) {
            }
        }
    }
}
