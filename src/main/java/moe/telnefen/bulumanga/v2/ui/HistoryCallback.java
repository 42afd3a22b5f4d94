package moe.telnefen.bulumanga.v2.ui;

import a.a.a.a.b_2;
import a.a.a.a.f;

import moe.telnefen.bulumanga.v2.db.bean.History;

/**
 * After the history lookup, queries the manga and opens chapter selection with that history,
 * unless the activity is finishing.
 */
class HistoryCallback implements f {
    final ReaderActivity activity;
    final String bookKey;

    HistoryCallback(ReaderActivity activity, String bookKey) {
        this.activity = activity;
        this.bookKey = bookKey;
    }

    @Override
    public void a(b_2 result) {
        if (result.h()) {
            History history = (History) result.b();
            if (!this.activity.isFinishing()) {
                this.activity.queryManga(this.activity.mangaQuery, this.bookKey, new ChapterSelectCallback(this.activity, this.bookKey, history));
            }
        }
    }
}
