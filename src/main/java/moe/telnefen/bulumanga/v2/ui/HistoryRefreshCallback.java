package moe.telnefen.bulumanga.v2.ui;

import moe.telnefen.bulumanga.v2.db.bean.History;

class HistoryRefreshCallback implements a.a.a.a.f {

    final DownloadedDetailActivity activity;

    HistoryRefreshCallback(DownloadedDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(a.a.a.a.b_2 result) {
        // Only a successful result with a history different from the stored one closes the page; a
        // null history counts as unchanged.
        if (result.h()) {
            History newHistory = (History) result.b();
            if (newHistory == null || newHistory.equals(activity.history)) {
                // 没有变化
            } else {
                // 发生了变化，关闭当前页面
                activity.finish();
            }
        }
    }
}
