/*
 * Runnable that produces an input stream for one page image and hands it to the main thread for
 * rendering. It tries the fragment's cached copy first and otherwise downloads the page's file
 * through Glide, blocking until the file arrives, so run has to execute off the main thread. The
 * drawing itself happens in PageStreamDisplayTask.
 */
package moe.telnefen.bulumanga.v2.ui;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;

import moe.telnefen.bulumanga.v2.db.bean.Page;
import moe.telnefen.bulumanga.v2.ui.view.ImageLoadingLayout;
import moe.telnefen.bulumanga.v2.util.AppUtils;
import moe.telnefen.bulumanga.v2.util.Logger;

class PageImageLoader implements Runnable {
    private WeakReference<ReadingFragment> readerRef;
    Page page;
    private ImageLoadingLayout imageView;
    final ReadingFragment reader;

    /**
     * The first fragment is held strongly and is used for the cache lookup, the validity checks
     * and rendering; the second is held weakly, and run does nothing once it has been collected.
     */
    public PageImageLoader(ReadingFragment reader, ReadingFragment reader2, Page page, ImageLoadingLayout imageView) {
        this.reader = reader;
        this.readerRef = new WeakReference(reader2);
        this.imageView = imageView;
        this.page = page;
    }

    @Override
    public void run() {
        ReadingFragment reader = this.readerRef.get();
        final ImageLoadingLayout imageView = this.imageView;
        if (reader != null) {
            if (imageView != null) {
                try {
                    InputStream in = this.reader.openCachedPage(this.page);
                    // A null stream means there is no cached copy. The page is then downloaded
                    // only while the fragment is still valid, through Glide bound to the weakly
                    // held fragment, with Integer.MIN_VALUE as Glide's original-size value; get()
                    // blocks until the file is ready.
                    if (in == null) {
                        if (this.reader.isInvalid()) {
                            return;
                        }
                        in = new FileInputStream(Glide.with(reader).load(this.page).downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE).get());
                    }
                    // The stream is drawn on the main thread because rendering updates the view.
                    AppUtils.runOnMainThread(new PageStreamDisplayTask(this, imageView, in));
                } catch (Exception e) {
                    // An interrupted download (the view was reused) is only logged. Any other
                    // failure shows the page's error, as a failed Glide load does.
                    if (e instanceof InterruptedException) {
                        Logger.logDebug("interrupt", "the download only has been interrupted!");
                    } else {
                        AppUtils.runOnMainThread(() -> {
                            if (!this.reader.isInvalid()) this.reader.onPageLoadFailed(this.page, e, imageView);
                        });
                    }
                    e.printStackTrace();
                }
            }
        }
    }
}
