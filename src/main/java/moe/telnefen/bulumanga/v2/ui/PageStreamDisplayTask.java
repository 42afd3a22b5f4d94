/*
 * Main-thread step that draws a page stream into an image view through PageImageRenderer, using
 * the page and fragment of the PageImageLoader that created it.
 */
package moe.telnefen.bulumanga.v2.ui;

import java.io.InputStream;

import moe.telnefen.bulumanga.v2.ui.other.PageImageRenderer;
import moe.telnefen.bulumanga.v2.ui.view.ImageLoadingLayout;

class PageStreamDisplayTask implements Runnable {
    final PageImageLoader loader;
    final ImageLoadingLayout imageView;
    final InputStream stream;

    PageStreamDisplayTask(PageImageLoader loader, ImageLoadingLayout imageView, InputStream stream) {
        this.loader = loader;
        this.imageView = imageView;
        this.stream = stream;
    }

    @Override
    public void run() {
        PageImageRenderer.render(imageView.imageView, stream, loader.page, null, loader.reader);
    }
}
