/*
 * Application interceptor on the cached client that chooses cache-control from NetworkUtil's
 * connectivity check before the request reaches OkHttp's cache.
 */
package moe.telnefen.bulumanga.v2.net;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import moe.telnefen.bulumanga.v2.util.NetworkUtil;

import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

final class NetworkCacheInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        Response response;
        // Offline: try the cache first; online: revalidate, then force the network on failure.
        if (!NetworkUtil.isNetworkConnected()) {
            request = request.newBuilder().cacheControl(CacheControl.FORCE_CACHE).build();
            response = chain.proceed(request);
            // OkHttp answers an only-if-cached request it cannot satisfy with an unsuccessful
            // status, so the retry uses no-cache, which makes OkHttp contact the server.
            if (!response.isSuccessful())
                response = chain.proceed(
                        request.newBuilder().cacheControl(new CacheControl.Builder().noCache().build()).build());
        } else {
            // max-age=0 makes any cached entry stale at once, so OkHttp checks it with the server,
            // and a 304 reply is served from the stored copy.
            request = request.newBuilder()
                    .cacheControl(new CacheControl.Builder().maxAge(0, TimeUnit.SECONDS).build()).build();
            response = chain.proceed(request);
            if (!response.isSuccessful()) {
                // The failed response is closed before the retry so its connection is released;
                // FORCE_NETWORK then bypasses the cache completely.
                response.close();
                response = chain.proceed(
                        request.newBuilder().cacheControl(CacheControl.FORCE_NETWORK).build());
            }
        }

        return response;
    }
}
