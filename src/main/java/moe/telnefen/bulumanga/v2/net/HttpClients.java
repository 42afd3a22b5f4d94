/*
 * Builds and hands out the OkHttp clients the app shares, along with the disk caches they use. The
 * plain, cached and offline clients are each created once, on first use under the class lock, and
 * then reused; the fallback client is rebuilt on every call. The cached and fallback clients share
 * httpCache, so a response stored through one can be served by the other's forced-cache attempt.
 * Every client adds CachedNetworkInterceptor as a network interceptor; they differ in their cache,
 * timeout and application interceptor.
 */
package moe.telnefen.bulumanga.v2.net;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import moe.telnefen.bulumanga.v2.AppInfo;
import moe.telnefen.bulumanga.v2.BuluApplication;
import moe.telnefen.bulumanga.v2.Prefs;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpClients {
    private static OkHttpClient plainClient;
    private static OkHttpClient cachedClient;
    private static OkHttpClient fallbackClient;
    private static OkHttpClient offlineClient;
    /**
     * 10 MiB (10 * 1024 * 1024 = 10,485,760 bytes) in the app's internal cache directory. These
     * static fields are set when the class is first used, so BuluApplication's context and Prefs
     * must be ready before anything touches HttpClients.
     */
    static Cache httpCache = new Cache(
            new File(BuluApplication.getAppContext().getCacheDir(), "HttpCache"),
            10 * 1024 * 1024);
    /**
     * Cover image cache of 30 MiB, in a folder named after the package inside the storage
     * directory from Prefs rather than in the app cache directory.
     */
    static Cache coverImageCache = new Cache(
            new File(Prefs.getStorageDirectory() + "/" + AppInfo.PACKAGE_NAME,
                    "image_cover_cache"),
            30 * 1024 * 1024);
    /**
     * Reader image cache of 60 MiB, in the same package folder as the cover cache.
     */
    static Cache readerImageCache = new Cache(
            new File(Prefs.getStorageDirectory() + "/" + AppInfo.PACKAGE_NAME,
                    "image_reader_cache"),
            60 * 1024 * 1024);

    private static OkHttpClient createPlainClient() {
        // The check and the assignment both happen under the class lock, so callers that arrive
        // together on first use share one client instead of each building their own.
        synchronized (HttpClients.class) {
            if (plainClient == null) {
                plainClient = new OkHttpClient.Builder()
                        .connectTimeout(5, TimeUnit.SECONDS)
                        .addNetworkInterceptor(new CachedNetworkInterceptor())
                        .build();
            }
        }

        return plainClient;
    }

    private static OkHttpClient createCachedClient() {
        synchronized (HttpClients.class) {
            if (cachedClient == null) {
                // NetworkCacheInterceptor runs as an application interceptor before the cache and
                // rewrites cache-control, while CachedNetworkInterceptor sees only the requests
                // that actually reach the network.
                cachedClient = new OkHttpClient.Builder()
                        .connectTimeout(5, TimeUnit.SECONDS)
                        .cache(httpCache)
                        .addNetworkInterceptor(new CachedNetworkInterceptor())
                        .addInterceptor(new NetworkCacheInterceptor())
                        .build();
            }
        }

        return cachedClient;
    }

    private static OkHttpClient createOfflineClient() {
        synchronized (HttpClients.class) {
            if (offlineClient == null) {
                // Unlike the other clients, this one sets no cache and no connect timeout, so
                // OkHttp's defaults apply.
                offlineClient = new OkHttpClient().newBuilder()
                        .addInterceptor(new ForceCacheInterceptor())
                        .addNetworkInterceptor(new CachedNetworkInterceptor())
                        .build();
            }
        }

        return offlineClient;
    }

    public static OkHttpClient getOfflineClient() {
        return createOfflineClient();
    }

    public static OkHttpClient getPlainClient() {
        return createPlainClient();
    }

    public static OkHttpClient getCachedClient() {
        return createCachedClient();
    }

    public static OkHttpClient getFallbackClient() {
        return createFallbackClient();
    }

    // Builds a new client on every call.
    private static OkHttpClient createFallbackClient() {
        // The static field is overwritten on each call and holds only the latest client; holders
        // of an earlier client keep using it, and every one of them shares httpCache.
        fallbackClient = new OkHttpClient.Builder()
                .connectTimeout(5, TimeUnit.SECONDS)
                .cache(httpCache)
                .addNetworkInterceptor(new CachedNetworkInterceptor())
                .addInterceptor(new ForceCacheInterceptor())
                .build();
        return fallbackClient;
    }

    /**
     * Sends a blocking GET through the cached client on the calling thread and returns whether the
     * status was 2xx. An IOException is printed and gives false; a malformed URL throws from
     * Request.Builder before the try is reached.
     */
    public static boolean logFailure(String theUrl) {
        boolean result = false;
        Request req = new Request.Builder().url(theUrl).build();
        try {
            Response rsp = getCachedClient().newCall(req).execute();
            result = rsp.isSuccessful();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }
}
