/*
 * Handles responses for the paged manga list of FetchMangaListActivity. Both paths drop the last
 * entry of a non-empty mangas list and clear the adapter's loading flag. On success, page 1
 * replaces the list and later pages append, after which page is advanced and totalCount updated.
 * Each successful HTTP response also sends an analytics event with the list type, network type,
 * parse outcome and round-trip time.
 */
package moe.telnefen.bulumanga.v2.ui;

import java.util.HashMap;

import moe.telnefen.bulumanga.v2.db.bean.MangaListResult;
import moe.telnefen.bulumanga.v2.net.JsonHelper;
import moe.telnefen.bulumanga.v2.util.NetworkUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class MangaListCallback implements Callback<com.google.gson.JsonObject> {
    final FetchMangaListActivity activity;

    MangaListCallback(FetchMangaListActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onFailure(Call<com.google.gson.JsonObject> call, Throwable throwable) {
        // With entries present, only the last one is dropped; with none, the loading view is
        // hidden and the network-failure view shown.
        boolean isEmpty = this.activity.mangas.isEmpty();
        if(!isEmpty) {
            this.activity.mangas.remove(this.activity.mangas.size() - 1);
            // The notified index is the adapter's count after removal. For example, if the adapter
            // counts exactly mangas, 21 entries shrink to 20 and position 20, the removed one, is
            // notified.
            this.activity.mangaAdapter.notifyItemRemoved(this.activity.mangaAdapter.getItemCount() - 1);
        }
        else {
            this.activity.hideLoading();
            if(this.activity.mangas.isEmpty()) {
                this.activity.showNetworkFailure();
            }
        }

        this.activity.mangaAdapter.setLoading(false);
    }

    @Override
    public void onResponse(Call<com.google.gson.JsonObject> call, Response<com.google.gson.JsonObject> response) {
        long receivedMillis;
        long sentMillis;
        long elapsedMillis;
        this.activity.hideLoading();
        if(response.isSuccessful()) {
            HashMap eventParams = new HashMap();
            if(!this.activity.mangas.isEmpty()) {
                this.activity.mangas.remove(this.activity.mangas.size() - 1);
                this.activity.mangaAdapter.notifyItemRemoved(this.activity.mangaAdapter.getItemCount() - 1);
            }

            this.activity.mangaAdapter.setLoading(false);
            MangaListResult result = JsonHelper.parseMangaList(response.body());
            if(result != null) {
                // page is 1 on a fresh load, such as after a sort change, so the old items are
                // replaced rather than appended to.
                if(this.activity.page == 1) {
                    this.activity.mangas.clear();
                }

                this.activity.mangas.addAll(result.getResult());
                this.activity.mangaAdapter.notifyDataSetChanged();
                this.activity.totalCount = result.getTotal();
                // Only a parsed page advances page, so a failed parse leaves it where it was.
                ++this.activity.page;
                eventParams.put("reason_connectionfail", "null");
            }
            else {
                // A body that fails to parse records the HTTP status code as the failure reason,
                // while a parsed body records "null".
                eventParams.put("reason_connectionfail", response.code() + "");
            }

            sentMillis = response.raw().sentRequestAtMillis();
            receivedMillis = response.raw().receivedResponseAtMillis();
            switch(this.activity.type) {
                case 0: {
                    eventParams.put("connection_type", "rank");
                    break;
                }
                case 1: {
                    eventParams.put("connection_type", "update");
                    break;
                }
                case 3: {
                    eventParams.put("connection_type", this.activity.title);
                    break;
                }
                default: {
                    break;
                }
            }

            // The event value is receive time minus send time, for example 1500 - 1200 = 300 ms,
            // cast to int.
            elapsedMillis = receivedMillis - sentMillis;
            eventParams.put("network_status", NetworkUtil.getNetworkTypeName());
            com.umeng.analytics.MobclickAgent.onEventValue(this.activity, "connection_status", eventParams, ((int)elapsedMillis));
        }
        else {
            // Unsuccessful responses reuse onFailure; the loading view was already hidden above.
            this.onFailure(call, new java.io.IOException("HTTP " + response.code()));
        }
    }
}
