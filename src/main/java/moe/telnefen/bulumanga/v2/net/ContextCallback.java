/*
 * Base Retrofit callback whose subclasses override onSuccess, onError and onFinish. The
 * two-argument constructor enqueues the call with a ContextCallbackAdapter when the device is
 * online, and that adapter then drives the hooks. The object can also act directly as a Callback
 * through its own onResponse and onFailure. A null context suppresses every hook in both paths.
 */
package moe.telnefen.bulumanga.v2.net;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import moe.telnefen.bulumanga.v2.util.NetworkUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ContextCallback<T> implements Callback<T> {
    Call<T> call;
    Context context;

    public ContextCallback(Context context) {
        this.context = context;
        init(context);
    }

    public ContextCallback(Call<T> call, Context context) {
        this.context = context;
        this.call = call;
        init(context);

        // When offline nothing is sent, so no hook runs. Enqueued calls report through the
        // adapter.
        if (NetworkUtil.isNetworkConnected()) call.enqueue(new ContextCallbackAdapter(this, context));
    }

    /**
     * Called from both constructors after the fields are set and, in the two-argument form, before
     * enqueueing; empty by default.
     */
    public void init(Context context) {
    }

    @Override
    public void onFailure(Call call, Throwable t) {
        if (context == null) return;

        onError(call, t);
        onFinish();
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (context == null) return;

        // Only 2xx responses reach onSuccess and the analytics event; other codes go straight to
        // onFinish without onError.
        if (response.isSuccessful()) {
            onSuccess(response.body());
            Map<String,String> map = new HashMap<>();
            map.put("reason_connectionfail", "null");
            long start_time = response.raw().sentRequestAtMillis();
            long end_time = response.raw().receivedResponseAtMillis();
            // Duration is received minus sent millis, e.g. sent 1000 and received 1250 give 250,
            // which is cast to int and sent as the event value.
            long duration = end_time - start_time;
            map.put("connection_type", "manga_info");
            map.put("network_status", NetworkUtil.getNetworkTypeName());
            com.umeng.analytics.MobclickAgent.onEventValue(context, "connection_status",map,(int)duration);
        }

        onFinish();
    }

    public void onSuccess(T data) {
    }

    public void onError(Call call, Throwable err) {
    }

    public void onFinish() {
    }
}
