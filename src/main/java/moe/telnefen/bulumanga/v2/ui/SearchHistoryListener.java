package moe.telnefen.bulumanga.v2.ui;

import java.util.List;

/**
 * Replaces the activity's history list with the result of a successful async load, marks
 * historyStale, and redraws only when the activity is in mode 0.
 */
class SearchHistoryListener implements de.greenrobot.dao.async.AsyncOperationListener {
    final SearchActivity activity;
    SearchHistoryListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAsyncOperationCompleted(de.greenrobot.dao.async.AsyncOperation loadResult) {
        // A failed load leaves the existing histories untouched.
        if (loadResult.isCompletedSucessfully()) {
            List histories = (List) loadResult.getResult();
            activity.histories.clear();
            activity.histories.addAll(histories);

            activity.historyStale = true;
            if (activity.mode == 0) {
                activity.showState(activity.mode);
            }
        }
    }
}
