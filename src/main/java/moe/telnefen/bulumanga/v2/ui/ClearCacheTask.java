/*
 * Works off the main thread: it opens the reader's image cache directory under the configured
 * storage directory, deletes it, and then reopens the reader's shared cache. Back on the main
 * thread it shows a toast and notifies the owning dialog's callback. An IOException is only
 * printed, and the toast and callback still follow it.
 */
package moe.telnefen.bulumanga.v2.ui;

import android.os.AsyncTask;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;

import moe.telnefen.bulumanga.R;
import moe.telnefen.bulumanga.v2.AppInfo;
import moe.telnefen.bulumanga.v2.BuluApplication;
import moe.telnefen.bulumanga.v2.Prefs;
import moe.telnefen.bulumanga.v2.image.ImageCache;
import moe.telnefen.bulumanga.v2.image.PageImageFetcher;
import moe.telnefen.bulumanga.v2.util.AppUtils;

/**
 * 异步执行图片缓存的清除动作
 */
class ClearCacheTask extends AsyncTask<Void, Void, Void> {
    final CacheClearDialogFragment owner;

    ClearCacheTask(CacheClearDialogFragment owner) {
        this.owner = owner;
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            // The directory is built from the storage directory, the package name and
            // image_reader_cache; it is opened with the app's version code, a value count of 1 and
            // the configured size limit.
            String cacheDir = Prefs.getStorageDirectory() + "/"
                    + AppInfo.PACKAGE_NAME + "/image_reader_cache/";
            int version = AppUtils.getVersionCode(
                    BuluApplication.getAppContext());
            ImageCache imageCache = ImageCache.open(
                    new File(cacheDir), version, 1, AppInfo.CACHE_SIZE_BYTES.intValue());
            imageCache.delete();
            // The reader's shared cache was still open on the deleted files.
            PageImageFetcher.reopenCache();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Runs on the main thread after doInBackground returns, even when clearing failed. The owner's
     * callback is read at this point, so a callback set after the tap is still notified.
     */
    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        Toast.makeText(BuluApplication.getAppContext(), R.string.toast_reader_cache_cleared,
                Toast.LENGTH_SHORT).show();
        if (owner.callback != null) {
            owner.callback.onCleared();
        }
    }
}
