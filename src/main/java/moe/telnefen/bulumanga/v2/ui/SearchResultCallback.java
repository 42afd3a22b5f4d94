package moe.telnefen.bulumanga.v2.ui;

import moe.telnefen.bulumanga.v2.db.bean.SearchResult;
import moe.telnefen.bulumanga.v2.util.AppUtils;
import moe.telnefen.bulumanga.v2.util.Logger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Completes a search request the same way SearchRecommendCallback does for rankings, but with
 * searchStartTime, the "search_result" tags, resultAdapter and mode 2.
 */
class SearchResultCallback implements Callback<SearchResult> {
    final SearchActivity activity;
    SearchResultCallback(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<SearchResult> call, Response<SearchResult> response) {
        activity.errorCode = response.code();
        // Page 1 uses "search_result", and any later page uses "search_result_loading".
        String umengType = activity.page == 1 ? "search_result" : "search_result_loading";
        // searchStartTime must hold the request start time on entry. Afterwards it holds the
        // elapsed milliseconds, so it must be reset before the next request.
        activity.searchStartTime = System.currentTimeMillis() - activity.searchStartTime;
        AppUtils.saveConnectionStatusToUmeng(activity, null, "" + activity.errorCode, (int) activity.searchStartTime, umengType);
        Logger.logDebug("code", "onResponse' code: " + activity.errorCode);
        //如果请求失败，则显示失败结果
        if (!response.isSuccessful()) {
            activity.onLoadFailed(activity.resultAdapter);
        } else if (response.isSuccessful() && activity.mode == 2) {
            activity.handleResponse(response.body(), 2);
        }
    }

    @Override
    public void onFailure(Call<SearchResult> call, Throwable t) {
        String umengType = activity.page == 1 ? "search_result" : "search_result_loading";
        activity.searchStartTime = System.currentTimeMillis() - activity.searchStartTime;
        AppUtils.saveConnectionStatusToUmeng(activity, t, null, (int) activity.searchStartTime, umengType);
        Logger.logDebug("result", "onFailure: " + call.request().toString());

        // Network errors reach onLoadFailed like non-2xx replies, after the failure is reported
        // with the throwable and no code.
        activity.onLoadFailed(activity.resultAdapter);
    }
}
