package moe.telnefen.bulumanga.v2.db;

import moe.telnefen.bulumanga.v2.db.bean.History;

/**
 * Sets the captured ascend flag on the History found by updateHistoryAscend. A null row is left
 * alone.
 */
class HistoryAscendCallback implements a.a.a.a.f {
    final DbHelper helper;
    final boolean ascend;

    HistoryAscendCallback(DbHelper helper, boolean ascend) {
        this.helper = helper;
        this.ascend = ascend;
    }

    @Override
    public void a(a.a.a.a.b_2 result) {
        if (result.h()) {
            History history = (History) result.b();
            if (history != null) {
                history.setIfAscend(ascend);
                helper.getApp().getDaoSession().insertOrReplace(history);
            }
        }
    }
}
