/*
 * Relays Retrofit results for a call that ContextCallback enqueued, so each hook runs on the
 * owner. Unlike ContextCallback.onResponse, it sends no analytics event.
 */
package moe.telnefen.bulumanga.v2.net;

import android.content.Context;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Forwards results to a ContextCallback, then calls its onFinish.
 */
class ContextCallbackAdapter implements Callback {
    final ContextCallback outer;
    final Context context;

    ContextCallbackAdapter(ContextCallback contextCallback, Context context) {
        outer = contextCallback;
        this.context = context;
    }

    @Override
    public void onResponse(Call call, Response response) {
        // Non-2xx responses are reported through onError.
        if (context == null) return;
        if (!response.isSuccessful()) {
            // A 404 calls onError with an Exception whose message is "HTTP 404", then onFinish.
            outer.onError(call, new Exception("HTTP " + response.code()));
            outer.onFinish();
            return;
        }

        Object data = response.body();
        outer.onSuccess(data);
        outer.onFinish();
    }

    @Override
    public void onFailure(Call call, Throwable t) {
        // With a null context no hook runs, not even onFinish.
        if (context != null) {
            outer.onError(call, t);
            outer.onFinish();
        }
    }
}
