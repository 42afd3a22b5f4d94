/*
 * Posted to the main thread by PageStreamLoader, it passes the opened stream, the page view's
 * image view, the page and the loader's reader to StreamImageLoader.load, with null as the fourth
 * argument.
 */
package moe.telnefen.bulumanga.v2.ui;

import java.io.InputStream;

import moe.telnefen.bulumanga.v2.ui.other.StreamImageLoader;
import moe.telnefen.bulumanga.v2.ui.view.IndexedImageLoadingLayout;

class StreamDisplayTask implements Runnable {
    final PageStreamLoader loader;
    final IndexedImageLoadingLayout pageView;
    final InputStream stream;

    StreamDisplayTask(PageStreamLoader loader, IndexedImageLoadingLayout pageView, InputStream stream) {
        this.loader = loader;
        this.pageView = pageView;
        this.stream = stream;
    }

    @Override
    public void run() {
        StreamImageLoader.load(this.pageView.imageView, this.stream, this.loader.page, null, this.loader.reader);
    }
}
