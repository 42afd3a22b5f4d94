/*
 * Handles the result of the home feature request for MainFeatureFragment. A success replaces the
 * fragment's entries and refreshes its adapter; a failure shows the network error only when
 * nothing was loaded earlier. Every response also sends an analytics event with the HTTP outcome,
 * network type and round-trip time. The fragment's fields are used directly, so the loading view,
 * adapter and refresh layout are null-checked before use.
 */
package moe.telnefen.bulumanga.v2.ui;

import android.content.Context;
import android.view.View;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import moe.telnefen.bulumanga.v2.db.bean.Entry;
import moe.telnefen.bulumanga.v2.net.ContextCallback;
import moe.telnefen.bulumanga.v2.util.Logger;
import moe.telnefen.bulumanga.v2.util.NetworkUtil;

import retrofit2.Call;
import retrofit2.Response;

class FeatureLoadCallback extends ContextCallback<List<Entry>> {

    final MainFeatureFragment fragment;

    FeatureLoadCallback(MainFeatureFragment fragment, Call call, Context context) {
        super(call, context);
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(List<Entry> result) {
        super.onSuccess(result);
        fragment.showContent();
        // Exceptions in this block are swallowed, so the refresh spinner below is still stopped.
        try {
            // A null or empty result keeps the old entries.
            if (result != null && !result.isEmpty()) {
                if (fragment.loading != null) {
                    fragment.loading.setVisibility(View.GONE);
                }
                fragment.entries.clear();
                fragment.entries.addAll(result);
                if (fragment.adapter != null) {
                    fragment.adapter.releaseBanners();
                    fragment.adapter.notifyDataSetChanged();
                }
                Logger.logVerbose("MainFeatureFragment", "feature refresh");
            }
        } catch (Exception ignored) {
        }
        if (fragment.refreshLayout != null) {
            fragment.refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onResponse(Call<List<Entry>> call, Response<List<Entry>> response) {
        super.onResponse(call, response);
        // Report the connection result together with the request round-trip time
        Map<String, String> map = new HashMap<>();
        // reason_connectionfail is the literal "null" on success and the status code as text
        // otherwise, for example "404".
        if (response.isSuccessful()) {
            map.put("reason_connectionfail", "null");
        } else {
            map.put("reason_connectionfail", "" + response.code());
        }
        // The value is taken from OkHttp's raw timestamps: sent at 1000 and received at 1250 gives
        // 250 ms, cast to int.
        long sentMillis = response.raw().sentRequestAtMillis();
        long receivedMillis = response.raw().receivedResponseAtMillis();
        map.put("connection_type", "home_loading");
        map.put("network_status", NetworkUtil.getNetworkTypeName());
        com.umeng.analytics.MobclickAgent.onEventValue(fragment.context, "connection_status", map, (int) (receivedMillis - sentMillis));
    }

    @Override
    public void onError(Call call, Throwable t) {
        super.onError(call, t);
        Logger.logException("MainFeatureFragment", t);
        fragment.showContent();
        // Earlier entries stay visible on failure; the error screen appears only when there are
        // none.
        if (fragment.entries.isEmpty()) {
            fragment.showNetworkFailure();
        }
    }
}
