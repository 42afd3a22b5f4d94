/*
 * Receives the greenDAO async result of a download query for DownloadedDetailActivity. It replaces
 * the activity's sourceKeys with the source of each returned Download, then asks the activity to
 * load its downloaded chapters.
 */
package moe.telnefen.bulumanga.v2.ui;

import java.util.List;

import moe.telnefen.bulumanga.v2.db.bean.Download;

class ChaptersByIdCallback implements de.greenrobot.dao.async.AsyncOperationListener {

    final DownloadedDetailActivity activity;

    ChaptersByIdCallback(DownloadedDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAsyncOperationCompleted(de.greenrobot.dao.async.AsyncOperation result) {
        if (result.isCompletedSucessfully()) {
            List<Download> downloads = (List<Download>) result.getResult();
            // A failed, null or empty result leaves sourceKeys untouched and loads nothing;
            // duplicate sources are kept, one entry per record.
            if (downloads != null && !downloads.isEmpty()) {
                // 把各 Source 的下载记录保存
                activity.sourceKeys.clear();
                for (Download downloaded : downloads) {
                    activity.sourceKeys.add(downloaded.getSource());
                }
                activity.loadDownloadedChapters();
            }
        }
    }
}
