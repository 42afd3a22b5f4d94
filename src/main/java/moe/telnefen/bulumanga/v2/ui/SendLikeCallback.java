/*
 * Retrofit callback for the report of a picked search result. Neither outcome changes any state;
 * each one writes a single debug log line.
 */
package moe.telnefen.bulumanga.v2.ui;

import moe.telnefen.bulumanga.v2.util.Logger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Answer to the report of a picked search result. The body is not used; both outcomes are only
 * logged.
 */
class SendLikeCallback implements Callback<Object> {
    final SearchActivity activity;

    SendLikeCallback(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<Object> call, Response<Object> response) {
        // Retrofit calls onResponse for every HTTP status, error codes included, so the code
        // logged here may be a failure code.
        Logger.logDebug("sendLike", "onResponse' code: " + response.code());
    }

    @Override
    public void onFailure(Call<Object> call, Throwable t) {
        // Reached only for network or conversion errors; the log shows the request, not the
        // Throwable.
        Logger.logDebug("sendLike", "onFailure: " + call.request().toString());
    }
}
