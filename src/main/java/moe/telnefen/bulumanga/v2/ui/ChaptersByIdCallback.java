package moe.telnefen.bulumanga.v2.ui;

import java.util.List;

import moe.telnefen.bulumanga.v2.db.bean.Download;

class ChaptersByIdCallback implements a.a.a.a.f {

    final DownloadedDetailActivity activity;

    ChaptersByIdCallback(DownloadedDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(a.a.a.a.b_2 result) {
        if (result.h()) {
            List<Download> downloads = (List<Download>) result.b();
            // A null or empty list leaves sourceKeys and the chapters untouched. Order is kept, so
            // the last download's source becomes the later fallback.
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
