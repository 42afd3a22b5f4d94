/*
 * Runs when a search or ranking load ends. It steps page back by one, then shows state 4 if the
 * current list is empty; otherwise it reports through onEditModeChanged whether more results
 * remain.
 */
package moe.telnefen.bulumanga.v2.ui;

import moe.telnefen.bulumanga.v2.ui.a.ToggleCallback;

/**
 * 搜索界面结束加载数据时执行的任务类。
 */
class SearchEndRunnable implements Runnable {
    final SearchActivity activity;
    final ToggleCallback adapter;
    SearchEndRunnable(SearchActivity activity, ToggleCallback adapter) {
        this.activity = activity;
        this.adapter = adapter;
    }

    @Override
    public void run() {
        activity.page--;
        if (activity.mode == 3) {
            if (activity.rankingResults.size() == 0) {
                activity.showState(4);
            } else {
                // The first argument is true while fewer rows than totalCount are loaded, e.g. 20
                // of 45.
                adapter.onEditModeChanged(activity.rankingResults.size() < activity.totalCount, false);
            }
        } else if (activity.mode == 2) {
            if (activity.searchResults.size() == 0) {
                activity.showState(4);
            } else {
                adapter.onEditModeChanged(activity.searchResults.size() < activity.totalCount, false);
            }
        }
    }
}
