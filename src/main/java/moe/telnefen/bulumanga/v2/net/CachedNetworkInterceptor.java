/*
 * Rewrites the caching headers of each network response before OkHttp's cache stores it. Every
 * response becomes cacheable, and a cached copy is revalidated whenever it is reused.
 */
package moe.telnefen.bulumanga.v2.net;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Registered with addNetworkInterceptor, so it sees only real network responses and calls proceed
 * once. It drops the server's no-cache headers, so the client's cache keeps every response for the
 * cache-first and offline reads; max-age 0 still has a cached copy revalidated when online.
 */
final class CachedNetworkInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        // proceed is called exactly once. The response is rebuilt through newBuilder instead of
        // being changed, because OkHttp responses are immutable.
        Response response = chain.proceed(chain.request());
        // header replaces whatever Cache-Control value the server sent rather than adding a second
        // one.
        return response.newBuilder()
                .removeHeader("Pragma")
                .header("Cache-Control", "public, max-age=0")
                .build();
    }
}
