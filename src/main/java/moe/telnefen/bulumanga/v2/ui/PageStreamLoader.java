/*
 * Loads one page's image off the main thread and shows it in a page view. It first asks the reader
 * for a cached stream. If there is none, it downloads the image file through Glide, blocking until
 * the file is ready, and opens that file. The stream then goes to a StreamDisplayTask posted to
 * the main thread, and failures other than interruption show a timeout message in the view.
 */
package moe.telnefen.bulumanga.v2.ui;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;

import moe.telnefen.bulumanga.R;
import moe.telnefen.bulumanga.v2.db.bean.Page;
import moe.telnefen.bulumanga.v2.ui.view.IndexedImageLoadingLayout;
import moe.telnefen.bulumanga.v2.util.AppUtils;

class PageStreamLoader implements Runnable {
    final MangaReaderFragment reader;
    Page page;
    private IndexedImageLoadingLayout pageView;
    /**
     * The Glide request is tied to this weakly held fragment, and the run is skipped once it has
     * been collected, while reader is held strongly for the other calls.
     */
    private WeakReference<MangaReaderFragment> readerRef;

    public PageStreamLoader(MangaReaderFragment reader, MangaReaderFragment target, Page page, IndexedImageLoadingLayout pageView) {
        this.reader = reader;
        this.readerRef = new WeakReference(target);
        this.pageView = pageView;
        this.page = page;
    }

    @Override
    public void run() {
        MangaReaderFragment fragment = this.readerRef.get();
        IndexedImageLoadingLayout view = this.pageView;
        if (fragment != null && view != null) {
            try {
                InputStream stream = this.reader.openCachedPage(this.page);
                if (null == stream) {
                    // Checked before the blocking download, so an invalid reader never starts one.
                    if (this.reader.isInvalid()) {
                        return;
                    }
                    // Not cached yet: download the image file and read it from disk
                    File file = Glide.with(fragment).load(this.page).downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
                    stream = new FileInputStream(file);
                }
                AppUtils.runOnMainThread(new StreamDisplayTask(this, view, stream));
            } catch (Exception e) {
                // A failure other than an interruption (the view was reused) shows the page's
                // error, as a failed Glide load does.
                if (!(e instanceof InterruptedException)) {
                    AppUtils.runOnMainThread(() -> {
                        if (!this.reader.isInvalid()) view.showError(this.reader.getString(R.string.time_out));
                    });
                }
                e.printStackTrace();
            }
        }

    }
}
