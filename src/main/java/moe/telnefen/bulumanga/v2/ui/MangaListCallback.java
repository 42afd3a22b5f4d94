package moe.telnefen.bulumanga.v2.ui;

import java.util.HashMap;

import moe.telnefen.bulumanga.v2.db.bean.MangaListResult;
import moe.telnefen.bulumanga.v2.net.JsonHelper;
import moe.telnefen.bulumanga.v2.util.NetworkUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Handles paged list loads. The last list entry is removed as the pending row once a call
 * finishes.
 */
class MangaListCallback implements Callback<com.a.a.ab> {
    final FetchMangaListActivity activity;

    MangaListCallback(FetchMangaListActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onFailure(Call<com.a.a.ab> call, Throwable throwable) {
        // With items present, only the trailing entry is removed. With an empty list, loading is
        // hidden and the error view shown.
        boolean isEmpty = this.activity.mangaList.isEmpty();
        if(!isEmpty) {
            this.activity.mangaList.remove(this.activity.mangaList.size() - 1);
            this.activity.adapter.notifyItemRemoved(this.activity.adapter.getItemCount() - 1);
        }
        else {
            this.activity.hideLoading();
            if(this.activity.mangaList.isEmpty()) {
                this.activity.showErrorView();
            }
        }

        this.activity.adapter.setLoading(false);
    }

    @Override
    public void onResponse(Call<com.a.a.ab> call, Response<com.a.a.ab> response) {
        long receivedMillis;
        long sentMillis;
        long elapsedMillis;
        this.activity.hideLoading();
        if(response.isSuccessful()) {
            HashMap eventParams = new HashMap();
            // The trailing entry is removed before the new page is appended.
            if(!this.activity.mangaList.isEmpty()) {
                this.activity.mangaList.remove(this.activity.mangaList.size() - 1);
                this.activity.adapter.notifyItemRemoved(this.activity.adapter.getItemCount() - 1);
            }

            this.activity.adapter.setLoading(false);
            MangaListResult result = JsonHelper.parseMangaList(response.body());
            if(result != null) {
                // Page 1 replaces the list, while later pages append. The page advances only after
                // a successful parse, so a failed parse retries the same page.
                if(this.activity.page == 1) {
                    this.activity.mangaList.clear();
                }

                this.activity.mangaList.addAll(result.getResult());
                this.activity.adapter.notifyDataSetChanged();
                this.activity.total = result.getTotal();
                ++this.activity.page;
                // The event records "null" on success and the HTTP status code otherwise.
                eventParams.put("reason_connectionfail", "null");
            }
            else {
                eventParams.put("reason_connectionfail", response.code() + "");
            }

            // Long.parseLong throws if either header is absent.
            sentMillis = Long.parseLong(response.raw().header("OkHttp-Sent-Millis"));
            receivedMillis = Long.parseLong(response.raw().header("OkHttp-Received-Millis"));
            // Fetch type 2 and any unlisted type send no connection_type.
            switch(this.activity.fetchType) {
                case 0: {
                    eventParams.put("connection_type", "rank");
                    break;
                }
                case 1: {
                    eventParams.put("connection_type", "update");
                    break;
                }
                case 3: {
                    eventParams.put("connection_type", this.activity.categoryName);
                    break;
                }
                default: {
                    break;
                }
            }

            // For example, sent at 1000 and received at 1250 gives 250 ms, cast to int for the
            // event.
            elapsedMillis = receivedMillis - sentMillis;
            eventParams.put("network_status", NetworkUtil.getNetworkTypeName());
            com.b.a.b_2.a(this.activity, "connection_status", eventParams, ((int)elapsedMillis));
        }
    }
}
