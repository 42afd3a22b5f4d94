package moe.telnefen.bulumanga.v2.ui;

import moe.telnefen.bulumanga.v2.db.bean.History;

class HistoryLoadCallback implements a.a.a.a.f {

    final DownloadedDetailActivity activity;

    HistoryLoadCallback(DownloadedDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(a.a.a.a.b_2 result) {
        if (result.h()) {
            activity.history = (History) result.b();
            if (activity.history != null) {
                // 如果有阅读记录读取当前章节并刷新
                String sourceKey = activity.history.getSource();
                // Chapters are refreshed only when the history names a non-empty source; a null or
                // empty source leaves them as they are.
                if (sourceKey != null && !sourceKey.isEmpty()) {
                    activity.updateChapters(activity.chapters);
                }
            }
        }
    }
}
