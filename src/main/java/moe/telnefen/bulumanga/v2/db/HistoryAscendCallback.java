/*
 * Finishes DbHelper.updateHistoryAscend: the looked-up History gets the ascend flag and is saved
 * synchronously on the worker thread. A missing row is left alone.
 */
package moe.telnefen.bulumanga.v2.db;

import de.greenrobot.dao.async.AsyncOperation;
import de.greenrobot.dao.async.AsyncOperationListener;

import moe.telnefen.bulumanga.v2.db.bean.History;

class HistoryAscendCallback implements AsyncOperationListener {
    final DbHelper helper;
    final boolean ascend;

    HistoryAscendCallback(DbHelper helper, boolean ascend) {
        this.helper = helper;
        this.ascend = ascend;
    }

    @Override
    public void onAsyncOperationCompleted(AsyncOperation result) {
        if (result.isCompletedSucessfully()) {
            History history = (History) result.getResult();
            if (history != null) {
                history.setIfAscend(ascend);
                helper.getApp().getDaoSession().insertOrReplace(history);
            }
        }
    }
}
