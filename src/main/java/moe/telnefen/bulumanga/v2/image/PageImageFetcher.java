/*
 * Fetches the image bytes of a manga Page for Glide, trying three sources in order. The first is a
 * downloaded file in any storage directory whose length equals the page size. Next comes the
 * shared ImageCache, keyed by the MD5 hex of the page link. Last, an HTTP GET through the offline
 * client, whose body is copied into that cache and then read back from it. The stream and response
 * body stay in fields, so Glide's cleanup can close them, and the call is kept so that cancel can
 * abort it.
 */
package moe.telnefen.bulumanga.v2.image;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.util.ContentLengthInputStream;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import moe.telnefen.bulumanga.v2.AppInfo;
import moe.telnefen.bulumanga.v2.BuluApplication;
import moe.telnefen.bulumanga.v2.Prefs;
import moe.telnefen.bulumanga.v2.db.bean.Page;
import moe.telnefen.bulumanga.v2.net.HttpClients;
import moe.telnefen.bulumanga.v2.net.download.DownloadPaths;
import moe.telnefen.bulumanga.v2.util.AppUtils;
import moe.telnefen.bulumanga.v2.util.Encryptor;
import moe.telnefen.bulumanga.v2.util.Logger;
import moe.telnefen.bulumanga.v2.util.StorageLocator;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class PageImageFetcher implements DataFetcher<InputStream> {

    private Page page;
    private String url;
    private InputStream stream;
    /**
     * Shared by every fetcher and replaced by reopenCache. It stays null if opening fails in the
     * static initializer.
     */
    private static ImageCache diskCache;
    private ResponseBody body;
    private long elapsedMillis;
    private Call call;

    static {
        try {
            // Each entry is read and written only at index 0 in this class.
            diskCache = ImageCache.open(new File(Prefs.getStorageDirectory() + "/" + AppInfo.PACKAGE_NAME + "/image_reader_cache/"), AppUtils.getVersionCode(BuluApplication.getAppContext()), 1, AppInfo.CACHE_SIZE_BYTES.intValue());

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the shared cache again on the (emptied) folder, after the More tab cleared it through
     * another instance.
     */
    public static synchronized void reopenCache() throws IOException {
        // Replaces the shared instance; fetchers that run afterwards use the new one.
        diskCache = ImageCache.open(new File(Prefs.getStorageDirectory() + "/" + AppInfo.PACKAGE_NAME + "/image_reader_cache/"), AppUtils.getVersionCode(BuluApplication.getAppContext()), 1, AppInfo.CACHE_SIZE_BYTES.intValue());
    }

    public PageImageFetcher(Page page) {
        this.page = page;
        // The page's file name serves as Glide's cache id through getId.
        this.url = DownloadPaths.getPageFileName(page);
    }

    @Override
    public InputStream loadData(Priority priority) throws IOException {
        InputStream result = null;
        List<String> dirs = StorageLocator.getInstance().getStorageDirs();

        // The first directory holding a file of exactly page.getSize() bytes wins. A missing or
        // wrongly sized file moves on to the next directory.
        for (String dir : dirs) {
            String destinationPath = DownloadPaths.getPageLocalPath(dir, page);
            File destinationFile = new File(destinationPath);
            if (!destinationFile.exists() || (destinationFile.exists() && destinationFile.length() != page.getSize())) {
                if (destinationFile.exists() && destinationFile.length() != page.getSize()) {
                    // -2 marks a local file whose size does not match the page
                    page.setCode(-2);
                }
                continue;
            }
            // At LOW priority a matching local file yields null without opening it.
            if (priority == Priority.LOW) {
                stream = null;
            } else {
                stream = new FileInputStream(destinationFile);
            }
            result = stream;
            return result;
        }

        // The same MD5 key is used for the lookup, the edit and the read-back below.
        Snapshot snapshot = diskCache.get(Encryptor.md5Hex(page.getLink()));
        if (snapshot != null) {
            stream = snapshot.getInputStream(0);
            return stream;
        } else {
            try {
                Request request = createRequest(page);
                // elapsedMillis holds the start time until the response returns, then the
                // duration, which is stored on the page as int milliseconds.
                elapsedMillis = System.currentTimeMillis();
                call = HttpClients.getOfflineClient().newCall(request);
                Response response = call.execute();
                elapsedMillis = System.currentTimeMillis() - elapsedMillis;
                // A -2 size-mismatch mark set above is kept instead of being overwritten by the
                // HTTP status.
                if (page.getCode() != -2) {
                    page.setCode(response.code());
                }
                page.setLoadingTime((int) elapsedMillis);
                body = response.body();
                if (!response.isSuccessful()) {

                    // The body is already in the field, so cleanup still closes it after this
                    // exception lands in the catch below.
                    throw new IOException("Request failed with code: " + response.code());

                }
                if (body != null) {
                    long contentLength = body.contentLength();
                    // writeResponse reads from this stream field to fill the cache entry.
                    stream = ContentLengthInputStream.obtain(body.byteStream(), contentLength);
                }
                if (response.isSuccessful()) {
                    // A null editor skips writing, and the read-back below then serves the stream
                    // only if the entry already exists.
                    Editor editor = diskCache.edit(Encryptor.md5Hex(page.getLink()));
                    if (editor != null) {
                        // writeResponse fails only on read errors, since the
                        // FaultHidingOutputStream hides write errors; those make commit drop the
                        // entry instead.
                        boolean needCommit = writeResponse(editor.newOutputStream(0));
                        if (needCommit) {
                            editor.commit();
                        } else {
                            editor.abort();
                        }
                    }
                    diskCache.flush();
                }
                // The network stream has been used up by the copy, so the caller gets the cached
                // file's stream, or null if no entry was stored.
                Snapshot cached = diskCache.get(Encryptor.md5Hex(page.getLink()));
                stream = cached != null ? cached.getInputStream(0) : null;
                result = stream;
            } catch (Exception e) {
            }
        }
        return result;
    }

    private Request createRequest(Page page) {
        // A plain GET of the page link with a fixed browser User-Agent header.
        return new Request.Builder().addHeader("User-Agent", "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_11_1) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/47.0.2526.73 Safari/537.36").url(page.getLink()).get().build();
    }

    @Override
    public void cleanup() {
        // Closes whichever stream was last assigned, whether a local file, a cache snapshot or the
        // response, and then the body.
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                // Ignored
            }
        }
        if (body != null) {
            body.close();
        }
    }

    @Override
    public String getId() {
        return url;
    }

    @Override
    public void cancel() {
        Logger.logDebug("cancel", "glide cancel called");
        // Only the HTTP call can be aborted; local-file and cache reads are not affected.
        if (call != null && !call.isCanceled()) {
            call.cancel();
        }
    }

    private boolean writeResponse(OutputStream outputStream) {
        boolean success = false;

        try {
            // Copies in 1,024-byte chunks until read returns -1. The result is true only when the
            // copy, flush and close all finish.
            byte[] data = new byte[1024];
            int count;
            while ((count = stream.read(data)) != -1) {
                outputStream.write(data, 0, count);
            }
            outputStream.flush();
            outputStream.close();

            success = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return success;
    }

}
