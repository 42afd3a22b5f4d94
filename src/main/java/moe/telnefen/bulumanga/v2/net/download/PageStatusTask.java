/*
 * Marks one page as "404" or clears its status on a background thread, then saves the owner's
 * whole reading under its manga, source and chapter. pageIndex is 1-based, so index 1 updates the
 * first element, and 0 or below does nothing.
 */
package moe.telnefen.bulumanga.v2.net.download;

import android.os.AsyncTask;

import java.util.List;

import moe.telnefen.bulumanga.v2.db.bean.Page;
import moe.telnefen.bulumanga.v2.net.JsonHelper;

class PageStatusTask extends AsyncTask<Void, Void, Void> {
    final ChapterDownloadTask owner;
    final int pageIndex;
    final List pages;
    final boolean notFound;

    PageStatusTask(ChapterDownloadTask owner, int pageIndex, List pages, boolean notFound) {
        this.owner = owner;
        this.pageIndex = pageIndex;
        this.pages = pages;
        this.notFound = notFound;
    }

    @Override
    protected Void doInBackground(Void... params) {
        if (pageIndex >= 1) {
            Page p = (Page) pages.get(pageIndex - 1);
            if (notFound) {
                p.setStatus("404");
            } else {
                p.setStatus("");
            }
            // The full Reading is written, so the status change stored in its page list is
            // persisted with every other page.
            JsonHelper.saveReading(owner.download.getMangaId(),
                    owner.download.getSource(),
                    owner.download.getChapterId(),
                    owner.reading);
        }
        return null;
    }
}
