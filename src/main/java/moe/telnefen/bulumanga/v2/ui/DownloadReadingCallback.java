/*
 * Receives the result of an asynchronous greenDAO download lookup for one chapter and decides
 * where that chapter's pages come from. A finished download whose Reading holds pages sends those
 * pages to the reader, and every other outcome falls back to fetchChapterPages. The chapter,
 * position and source name are carried unchanged to whichever path runs.
 */
package moe.telnefen.bulumanga.v2.ui;

import de.greenrobot.dao.async.AsyncOperation;
import de.greenrobot.dao.async.AsyncOperationListener;

import java.lang.ref.WeakReference;

import moe.telnefen.bulumanga.v2.db.bean.Chapter;
import moe.telnefen.bulumanga.v2.db.bean.Download;
import moe.telnefen.bulumanga.v2.db.bean.Reading;

class DownloadReadingCallback implements AsyncOperationListener {
    Chapter chapter;

    int position;

    String sourceName;

    /**
     * Held weakly so a pending lookup does not keep the fragment alive, which is why every use
     * reads it again.
     */
    private WeakReference<MangaReaderFragment> readerRef;

    public DownloadReadingCallback(MangaReaderFragment reader, Chapter chapter, int position, String sourceName) {
        this.readerRef = new WeakReference(reader);
        this.chapter = chapter;
        this.position = position;
        this.sourceName = sourceName;
    }

    @Override
    public void onAsyncOperationCompleted(AsyncOperation result) {
        // Nothing happens if the reader is gone or destroyed, or if the lookup did not complete
        // successfully.
        if (this.readerRef.get() != null && result.isCompletedSucessfully() && !this.readerRef.get().isInvalid()) {
            Download download = (Download) result.getResult();
            // A finished download (status 3) is read from the local pages; otherwise the index is fetched
            if (download != null && download.getStatus().equals(3)) {
                // The stored pages come from the reader's Reading for this chapter, and a missing
                // Reading or an empty page list is handled like an unfinished download.
                Reading reading = this.readerRef.get().findReading(this.chapter);
                if (reading != null && !reading.getPages().isEmpty()) {
                    // The reader's source is switched to the download's source before the pages
                    // are handed over.
                    this.readerRef.get().source = download.getSource();
                    this.readerRef.get().onChapterPagesLoaded(reading.getPages(), this.chapter, this.position, this.sourceName);
                } else {
                    this.readerRef.get().fetchChapterPages(this.chapter, this.position, this.sourceName);
                }
            } else {
                this.readerRef.get().fetchChapterPages(this.chapter, this.position, this.sourceName);
            }
        }
    }
}
