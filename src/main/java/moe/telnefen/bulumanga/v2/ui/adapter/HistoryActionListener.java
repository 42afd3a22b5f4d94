package moe.telnefen.bulumanga.v2.ui.adapter;

import android.view.View;

import moe.telnefen.bulumanga.v2.db.bean.History;

/**
 * Row callbacks from HistoryAdapter. Whole-row and delete clicks pass a view, while selection
 * changes pass the History bean.
 */
public interface HistoryActionListener {
    /**
     * Once overall view selected
     * @param view The view that perform onClick event
     */
    void onItemSelected(View view);

    /**
     * Called when a history gets checked in selection mode
     * @param history
     */
    void onHistorySelected(History history);

    /**
     * Called when the row button of an item is clicked; the host resumes reading
     * @param view
     */
    void onItemDeselected(View view);

    /**
     * Called when a history gets unchecked in selection mode
     * @param history
     */
    void onHistoryDeselected(History history);
}
