package moe.telnefen.bulumanga.v2.ui;

import moe.telnefen.bulumanga.v2.db.bean.History;

class DownloadHistoryCallback implements a.a.a.a.f {
    final DetailDownloadActivity activity;

    DownloadHistoryCallback(DetailDownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(a.a.a.a.b_2 result) {
        // Only when result.h() is true and a non-null History comes back does it reach the
        // adapter. A failed cast is swallowed.
        if (result.h()) {
            try {
                this.activity.history = (History) result.b();
                if (this.activity.history != null) {
                    this.activity.adapter.setHistory(this.activity.history);
                }
            } catch (Exception e) {
            }
        }
    }
}
