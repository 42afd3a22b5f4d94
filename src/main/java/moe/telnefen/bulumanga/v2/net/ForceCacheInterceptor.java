/*
 * Application interceptor used by the offline and fallback clients: it first asks for the response
 * with the only-if-cached directive, and if that is not successful it sends the caller's
 * unmodified request.
 */
package moe.telnefen.bulumanga.v2.net;

import java.io.IOException;

import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

final class ForceCacheInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Response rsp;
        Request request = chain.request();

        request = request.newBuilder().cacheControl(CacheControl.FORCE_CACHE).build();
        rsp = chain.proceed(request);
        // OkHttp answers only-if-cached with an unsuccessful status when it has no usable entry,
        // so the request then follows the usual cache and network rules.
        if (!rsp.isSuccessful())
            rsp = chain.proceed(chain.request());
        return rsp;
    }
}
