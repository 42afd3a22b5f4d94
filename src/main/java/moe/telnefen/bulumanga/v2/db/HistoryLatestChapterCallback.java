package moe.telnefen.bulumanga.v2.db;

import moe.telnefen.bulumanga.v2.db.bean.History;

/**
 * Writes the latest chapter captured in updateFavoriteProgress onto the matching History. A
 * missing row is not created.
 */
class HistoryLatestChapterCallback implements a.a.a.a.f {
    final DbHelper helper;
    final String latestChapter;

    HistoryLatestChapterCallback(DbHelper helper, String latestChapter) {
        this.helper = helper;
        this.latestChapter = latestChapter;
    }

    @Override
    public void a(a.a.a.a.b_2 result) {
        if (result != null && result.h()) {
            History history = (History) result.b();
            if (history != null) {
                history.setLatestChapter(latestChapter);
                helper.getApp().getDaoSession().startAsyncSession().a(history);
            }
        }
    }
}
