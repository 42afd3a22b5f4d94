package moe.telnefen.bulumanga.v2.ui;

import java.util.List;

class SearchHistoryListener implements lib.async.task.core.LoadCallback {
    final SearchActivity activity;
    SearchHistoryListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoaded(lib.async.task.core.LoadResult loadResult) {
        if (loadResult.isSuccess()) {
            // A successful result must carry a non-null List, because addAll throws on null. The
            // list is replaced, not merged.
            List histories = (List) loadResult.getData();
            activity.histories.clear();
            activity.histories.addAll(histories);

            activity.historyStale = true;
            if (activity.mode == 0) {
                activity.showState(activity.mode);
            }
        }
    }
}
