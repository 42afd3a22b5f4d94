/*
 * Receives results of calls enqueued by WeakContextCallback and invokes that owner's hooks, doing
 * nothing once the owner's context has been collected.
 */
package moe.telnefen.bulumanga.v2.net;

import moe.telnefen.bulumanga.v2.db.bean.ResponseBaseBean;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Used for enqueued calls. It fills in the code and message but always marks the data as cached,
 * and calls onFinish after each result.
 */
class WeakContextCallbackAdapter implements Callback {
    final WeakContextCallback outer;

    WeakContextCallbackAdapter(WeakContextCallback contextCallback) {
        outer = contextCallback;
    }

    @Override
    public void onResponse(Call call, Response response) {
        if (outer.contextRef.get() == null) return;
        if (!response.isSuccessful()) {
            // The error message joins code and reason phrase, e.g. 500 with "Server Error" gives
            // "500 Server Error".
            outer.onError(call, new Exception(response.code() + " " + response.message()));
            outer.onFinish();
            return;
        }

        // The body is cast to ResponseBaseBean so the metadata setters can run before onSuccess
        // sees it.
        ResponseBaseBean data = (ResponseBaseBean) response.body();
        data.setCode(response.code());
        data.setCache(true);
        data.setMessage(response.message());
        // An exception from onSuccess is printed and swallowed so onFinish still runs.
        try {
            outer.onSuccess(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        outer.onFinish();
    }

    @Override
    public void onFailure(Call call, Throwable t) {
        if (outer.contextRef.get() != null) {
            outer.onError(call, t);
            outer.onFinish();
        }
    }
}
