package moe.telnefen.bulumanga.v2.ui;

import a.a.a.a.b_2;
import a.a.a.a.f;

import java.lang.ref.WeakReference;

import moe.telnefen.bulumanga.v2.db.bean.Chapter;
import moe.telnefen.bulumanga.v2.db.bean.Download;
import moe.telnefen.bulumanga.v2.db.bean.Reading;

/**
 * Decides where a chapter's pages come from once the download lookup returns. The reader is held
 * weakly so a pending lookup does not keep it alive.
 */
class DownloadReadingCallback implements f {
    Chapter chapter;

    int position;

    String sourceName;

    private WeakReference<MangaReaderFragment> readerRef;

    public DownloadReadingCallback(MangaReaderFragment reader, Chapter chapter, int position, String sourceName) {
        this.readerRef = new WeakReference(reader);
        this.chapter = chapter;
        this.position = position;
        this.sourceName = sourceName;
    }

    @Override
    public void a(b_2 result) {
        // Nothing happens if the reader is gone or destroyed, or if result.h() is false.
        if (this.readerRef.get() != null && result.h() && !this.readerRef.get().isDestroyed()) {
            Download download = (Download) result.b();
            // A finished download (status 3) is read from the local pages; otherwise the index is fetched
            if (download != null && download.getStatus().equals(3)) {
                Reading reading = this.readerRef.get().findReading(this.chapter);
                // A finished download with no saved reading pages still falls back to fetching the
                // index.
                if (reading != null && !reading.getPages().isEmpty()) {
                    this.readerRef.get().source = download.getSource();
                    MangaReaderFragment.applyChapterPages(this.readerRef.get(), reading.getPages(), this.chapter, this.position, this.sourceName);
                } else {
                    MangaReaderFragment.requestChapterFetch(this.readerRef.get(), this.chapter, this.position, this.sourceName);
                }
            } else {
                MangaReaderFragment.requestChapterFetch(this.readerRef.get(), this.chapter, this.position, this.sourceName);
            }
        }
    }
}
