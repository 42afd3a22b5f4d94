package moe.telnefen.bulumanga.v2.ui;

import moe.telnefen.bulumanga.v2.db.bean.SearchResult;
import moe.telnefen.bulumanga.v2.util.AppUtils;
import moe.telnefen.bulumanga.v2.util.Logger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Completes a ranking request. It records the HTTP code and the elapsed time, tagged as first page
 * or later page, then either shows the failure on rankingAdapter or passes the body to
 * handleResponse with mode 3.
 */
class SearchRecommendCallback implements Callback<SearchResult> {
    final SearchActivity activity;
    SearchRecommendCallback(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<SearchResult> call, Response<SearchResult> response) {
        activity.errorCode = response.code();
        // Page 1 uses "search_recommend", and any later page uses the "_loading" variant.
        String umengType = activity.page == 1 ? "search_recommend" : "search_recommend_loading";
        // rankingStartTime holds the start timestamp on entry and becomes the elapsed
        // milliseconds.
        activity.rankingStartTime = System.currentTimeMillis() - activity.rankingStartTime;
        AppUtils.saveConnectionStatusToUmeng(activity, null, "" + activity.errorCode, (int) activity.rankingStartTime, umengType);
        //如果请求失败，则显示失败结果
        if (!response.isSuccessful()) {
            activity.onLoadFailed(activity.rankingAdapter);
        } else if (response.isSuccessful() && activity.mode == 3) {
            activity.handleResponse(response.body(), 3);
        }
    }

    @Override
    public void onFailure(Call<SearchResult> call, Throwable t) {
        String umengType = activity.page == 1 ? "search_recommend" : "search_recommend_loading";
        activity.rankingStartTime = System.currentTimeMillis() - activity.rankingStartTime;
        AppUtils.saveConnectionStatusToUmeng(activity, t, null, (int) activity.rankingStartTime, umengType);
        Logger.logDebug("result", "onFailure: " + call.request().toString());

        // Transport errors such as timeouts end the same way as non-2xx replies.
        activity.onLoadFailed(activity.rankingAdapter);
    }
}
