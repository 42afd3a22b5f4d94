/*
 * Decides where a chapter's pages come from once DbHelper returns the chapter's Download row. A
 * finished download whose Reading holds pages is shown from those pages; every other case goes to
 * the fragment's fetchPages. A failed load, or a fragment reported invalid, instead resets the
 * fragment's loading flags so a later chapter switch can start. direction is passed on unchanged
 * to fetchPages or onPagesLoaded.
 */
package moe.telnefen.bulumanga.v2.ui;

import java.lang.ref.WeakReference;

import moe.telnefen.bulumanga.v2.db.bean.Chapter;
import moe.telnefen.bulumanga.v2.db.bean.Download;
import moe.telnefen.bulumanga.v2.db.bean.Reading;

/**
 * Holds the fragment weakly, so a pending callback does not keep it alive.
 */
class ReadingDownloadCallback implements de.greenrobot.dao.async.AsyncOperationListener {
    /**
     * Compared with "previous" and "next". Any other value is still passed on, but it resets no
     * direction flag.
     */
    String direction;
    Chapter chapter;
    private WeakReference<ReadingFragment> readerRef;

    public ReadingDownloadCallback(ReadingFragment reader, Chapter chapter, String direction) {
        this.readerRef = new WeakReference<>(reader);
        this.chapter = chapter;
        this.direction = direction;
    }

    @Override
    public void onAsyncOperationCompleted(de.greenrobot.dao.async.AsyncOperation result) {
        if (readerRef.get() != null) {
            // An invalid fragment takes the same reset branch as a failed load, even when the load
            // itself succeeded.
            if (result.isCompletedSucessfully() && !readerRef.get().isInvalid()) {
                Download download = (Download) result.getResult();
                // A status 3 download with stored pages opens from those pages. Anything else
                // fetches the pages again.
                if (download == null || !download.getStatus().equals(3)) {
                    readerRef.get().fetchPages(chapter, direction);
                } else {
                    // findReading looks up, through the fragment, the Reading that holds the
                    // chapter's stored pages.
                    Reading reading = readerRef.get().findReading(chapter);
                    if (reading == null || reading.getPages().isEmpty()) {
                        readerRef.get().fetchPages(chapter, direction);
                    } else {
                        // The source is set before the pages are handed over.
                        readerRef.get().source = download.getSource();
                        readerRef.get().onPagesLoaded(reading.getPages(), chapter, direction);
                    }
                }
            } else {
                // Only "previous" or "next" clears a direction flag. switching is cleared whatever
                // the direction.
                readerRef.get().switching = false;
                if (direction.equals("previous")) {
                    readerRef.get().prevLoading = false;
                } else if (direction.equals("next")) {
                    readerRef.get().nextLoading = false;
                }
            }
        }
    }
}
