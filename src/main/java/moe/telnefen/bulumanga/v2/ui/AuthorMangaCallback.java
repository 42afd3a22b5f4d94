/*
 * Handles the Retrofit answer for one page of an author's manga list on AuthorMangaListActivity.
 * On success it drops the list's tail entry, appends the parsed results, clears the adapter's
 * loading flag and reports the outcome and round-trip time as an analytics event. A non-2xx status
 * is routed into onFailure, so both kinds of failure share one cleanup path. Both callbacks change
 * the activity's mangaList and adapter directly.
 */
package moe.telnefen.bulumanga.v2.ui;

import java.util.HashMap;
import java.util.Map;

import moe.telnefen.bulumanga.v2.db.bean.MangaListResult;
import moe.telnefen.bulumanga.v2.net.JsonHelper;
import moe.telnefen.bulumanga.v2.util.NetworkUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class AuthorMangaCallback implements Callback<com.google.gson.JsonObject> {

    final AuthorMangaListActivity activity;

    AuthorMangaCallback(AuthorMangaListActivity activity) {
        this.activity = activity;
    }

    @Override // retrofit2.Callback
    public void onResponse(Call<com.google.gson.JsonObject> call, Response<com.google.gson.JsonObject> response) {
        this.activity.hideProgress();
        if (response.isSuccessful()) {
            Map<String, String> options = new HashMap<>();
            // On a non-empty list the tail entry is removed, and the adapter is told its last
            // position is gone, before the new page is appended.
            if (!this.activity.mangaList.isEmpty()) {
                this.activity.mangaList.remove(this.activity.mangaList.size() - 1);
                this.activity.adapter.notifyItemRemoved(this.activity.adapter.getItemCount() - 1);
            }
            this.activity.adapter.setLoading(false);
            MangaListResult result = JsonHelper.parseMangaList(response.body());
            if (result != null) {
                this.activity.mangaList.addAll(result.getResult());
                this.activity.adapter.notifyDataSetChanged();
                // The reason_connectionfail key holds "null" when parsing gave a result, and the
                // status code as text, e.g. "200", when parsing returned null.
                options.put("reason_connectionfail", "null");
            } else {
                options.put("reason_connectionfail", "" + response.code());
            }
            // Round trip from OkHttp's sent and received timestamps, e.g. 1250 - 1000 = 250 ms,
            // narrowed to int.
            long sentMillis = response.raw().sentRequestAtMillis();
            long receivedMillis = response.raw().receivedResponseAtMillis();
            options.put("connection_type", "author");
            options.put("network_status", NetworkUtil.getNetworkTypeName());
            com.umeng.analytics.MobclickAgent.onEventValue(this.activity, "connection_status", options, (int) (receivedMillis - sentMillis));
        } else {
            // A non-2xx status, e.g. 404, takes the same cleanup path as a transport failure.
            onFailure(call, new Throwable("HTTP " + response.code()));
        }
    }

    @Override // retrofit2.Callback
    public void onFailure(Call<com.google.gson.JsonObject> call, Throwable t) {
        // With entries on screen only the tail entry is removed; with none, the progress view
        // hides and the network error view shows. In both cases the adapter's loading flag is
        // cleared afterwards.
        if (!this.activity.mangaList.isEmpty()) {
            this.activity.mangaList.remove(this.activity.mangaList.size() - 1);
            this.activity.adapter.notifyItemRemoved(this.activity.adapter.getItemCount() - 1);
        } else {
            this.activity.hideProgress();
            if (this.activity.mangaList.isEmpty()) {
                this.activity.showNetworkError();
            }
        }
        this.activity.adapter.setLoading(false);
    }
}
