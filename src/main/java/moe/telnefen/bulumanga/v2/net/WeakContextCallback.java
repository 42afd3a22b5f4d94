/*
 * Base Retrofit callback for ResponseBaseBean results that holds its Context only through a
 * WeakReference, so a collected context silences every hook. The constructor enqueues the call
 * with WeakContextCallbackAdapter when online. The class's own onResponse, if used directly,
 * stamps code, message and a cache flag on the body before onSuccess and then logs an analytics
 * timing event.
 */
package moe.telnefen.bulumanga.v2.net;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import moe.telnefen.bulumanga.v2.db.bean.ResponseBaseBean;
import moe.telnefen.bulumanga.v2.util.NetworkUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WeakContextCallback<T extends ResponseBaseBean> implements Callback<T> {
    public WeakReference<Context> contextRef;
    Call<T> call;

    public WeakContextCallback(Call<T> call, Context context) {
        contextRef = new WeakReference<>(context);
        this.call = call;
        init();

        // When offline nothing is enqueued and no hook runs. Enqueued calls report through
        // WeakContextCallbackAdapter.
        if (NetworkUtil.isNetworkConnected()) this.call.enqueue(new WeakContextCallbackAdapter(this));
    }

    /**
     * Called in the constructor after the fields are set and before enqueueing; empty by default.
     */
    public void init() {}

    @Override
    public void onFailure(Call call, Throwable t) {
        if (contextRef.get() == null) return;

        onError(call, t);
        onFinish();
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (contextRef.get() == null) return;

        if (response.isSuccessful()) {
            T data = response.body();
            data.setCode(response.code());

            // The cache flag reflects connectivity at the moment the response is handled: offline
            // marks it true, online marks it false.
            if (!NetworkUtil.isNetworkConnected()) {
                data.setCache(true);
            } else {
                data.setCache(false);
            }

            data.setMessage(response.message());
            onSuccess(data);
            Map<String,String> map = new HashMap<>();
            map.put("reason_connectionfail","null");
            // Same timing as ContextCallback: received minus sent millis.
            long start_time = response.raw().sentRequestAtMillis();
            long end_time = response.raw().receivedResponseAtMillis();
            long duration = end_time - start_time;
            map.put("connection_type","manga_info");
            map.put("network_status", NetworkUtil.getNetworkTypeName());
            com.umeng.analytics.MobclickAgent.onEventValue(contextRef.get(), "connection_status",map,(int)duration);
        }
        // onFinish runs for every response while the context is alive, including non-2xx ones that
        // skip onSuccess.
        onFinish();
    }

    public void onSuccess(T data) {
    }

    public void onError(Call call, Throwable err) {
    }

    public void onFinish() {
    }

}
