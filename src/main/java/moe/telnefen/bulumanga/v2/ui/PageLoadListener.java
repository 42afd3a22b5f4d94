/*
 * Glide listener for one page view in the list-based manga reader. On failure it may mark the page
 * broken with code -2 after checking a local copy, logs and reports the error, and picks an error
 * message from connectivity and the page's status code. On success it marks the page preloaded,
 * continues preloading when the page is the last visible one, and shows the image.
 */
package moe.telnefen.bulumanga.v2.ui;

import android.graphics.BitmapFactory;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.io.File;
import java.net.SocketTimeoutException;
import java.util.List;

import moe.telnefen.bulumanga.R;
import moe.telnefen.bulumanga.v2.db.bean.Page;
import moe.telnefen.bulumanga.v2.ui.view.IndexedImageLoadingLayout;
import moe.telnefen.bulumanga.v2.util.AppUtils;
import moe.telnefen.bulumanga.v2.util.Logger;
import moe.telnefen.bulumanga.v2.util.StorageLocator;
import moe.telnefen.bulumanga.v2.net.download.DownloadPaths;

class PageLoadListener implements RequestListener<Page, GlideDrawable> {
    final Page page;
    final MangaReaderFragment fragment;
    /**
     * List position of this page's view, compared with the list's last visible position when the
     * image arrives.
     */
    final int position;
    final IndexedImageLoadingLayout pageView;

    PageLoadListener(MangaReaderFragment fragment, Page page, IndexedImageLoadingLayout pageView, int position) {
        this.fragment = fragment;
        this.page = page;
        this.pageView = pageView;
        this.position = position;
    }

    @Override
    public boolean onException(Exception e, Page model, Target<GlideDrawable> target, boolean isFirstResource) {
        if (!fragment.isInvalid()) {
            BitmapFactory.Options option;
            // The local-copy check runs only while a network is connected; offline, the page's
            // existing code decides the message below.
            if (AppUtils.isNetworkConnected(fragment.getContext())) {
                // A local copy that cannot be decoded marks the page as broken (-2).
                option = new BitmapFactory.Options();
                option.inJustDecodeBounds = true;
                List<String> storageDirs = StorageLocator.getInstance().getStorageDirs();
                File file = null;
                // The loop stops at the first directory that holds the page file. If none does,
                // file keeps the last directory's path, and it stays null only when there are no
                // storage directories.
                for (String dir : storageDirs) {
                    file = new File(DownloadPaths.getPageLocalPath(dir, this.page));
                    if (file.exists()) {
                        break;
                    }
                }
                if (!(file == null || BitmapFactory.decodeFile(file.getAbsolutePath(), option) != null)) {
                    this.page.setCode(-2);
                }
            }
            // Clearing the preload mark records that this page has no loaded image.
            model.setHasBeenPreLoad(false);
            int code = model.getCode();
            Logger.logDebug("code", "status code: " + code);
            Logger.logDebug("code", "page loading time : " + model.getLoadingTime());
            Logger.logError("code", "Glide onException: ", e);
            fragment.reportPageError(e, model);
            // A non-null exception first sets the timeout text; the checks below may then call
            // showError again with a more specific message.
            if (e != null) {
                if (e instanceof SocketTimeoutException) {
                    this.pageView.showError(fragment.getString(R.string.time_out));
                } else {
                    this.pageView.showError(fragment.getString(R.string.time_out));
                }
            }
            // Offline, a code of -2 means the local file is unusable and shows file_not_exist; any
            // other code shows no_net.
            if (!AppUtils.isNetworkConnected(fragment.getContext())) {
                if (code == -2) {
                    this.pageView.showError(fragment.getString(R.string.file_not_exist));
                } else {
                    this.pageView.showError(fragment.getString(R.string.no_net));
                }
            } else if (code == -2) {
                // For a broken page on its first resource, the page is loaded again from its link
                // string with disk caching off, into the same image view, through a
                // StringImageListener that wraps this listener.
                if (isFirstResource && !fragment.isInvalid()) {
                    Glide.with(fragment).load(this.page.getLink()).diskCacheStrategy(DiskCacheStrategy.NONE).listener(new StringImageListener(this)).into(this.pageView.imageView);
                }
                if (code >= 404 && code < 500) {
                    if (code == 404) {
                        this.pageView.showError(fragment.getString(R.string.time_out));
                    } else {
                        this.pageView.showError(fragment.getString(R.string.server_error_hint));
                    }
                }
            } else {
                // Codes from 404 to 499 choose the message: exactly 404 shows the timeout text and
                // the rest show server_error_hint. So 403 or 500 add nothing here, and 410 shows
                // the server hint.
                if (!(code < 404 || code >= 500)) {
                    if (code == 404) {
                        this.pageView.showError(fragment.getString(R.string.time_out));
                    } else {
                        this.pageView.showError(fragment.getString(R.string.server_error_hint));
                    }
                }
            }
        }
        // Returning true means Glide leaves the view to this listener instead of applying its own
        // error handling.
        return true;
    }

    @Override
    public boolean onResourceReady(GlideDrawable resource, Page model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
        if (!fragment.isInvalid()) {
            model.setHasBeenPreLoad(true);
            // When the page that finished is at the last visible position, preloadVisiblePages is
            // called to continue preloading from the visible pages.
            if (this.position == this.fragment.pageList.getLastVisiblePosition()) {
                this.fragment.preloadVisiblePages();
            }
            Logger.logDebug("preload", "chapter-" + this.fragment.currentChapter.getChapterId() + " page-" + model.getNum() + ": has been loaded in the view");
            int code = model.getCode();
            Logger.logDebug("resource", "isFirstResource: " + isFirstResource);
            Logger.logDebug("code", "status code: " + code);
            Logger.logDebug("code", "page loading time : " + model.getLoadingTime());
            // A code of 200 marks a load time that has not been reported yet; setting it to 0
            // makes the Umeng and connection reports happen once per load.
            if (code == 200) {
                model.setCode(0);
                AppUtils.saveMangaPageLoadingToUmeng(fragment.getContext(), "null", AppUtils.getNetworkType(), model.getLoadingTime());
                AppUtils.reportConnectionError(fragment.getContext(), null, "null", model.getLoadingTime(), "reader_image");
            }
            if (!isFromMemoryCache) {
                this.pageView.showImageAnimated(resource);
            } else {
                this.pageView.showImage(resource);
            }
        }
        return true;
    }
}
