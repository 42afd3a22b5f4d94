package moe.telnefen.bulumanga.v2.ui;

import moe.telnefen.bulumanga.v2.db.bean.HintsList;
import moe.telnefen.bulumanga.v2.util.AppUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Reports the status and timing of a hint request and passes the hints to handleResponse only if
 * the activity is still in mode 1.
 */
class SearchHintsCallback implements Callback<HintsList> {
    final SearchActivity activity;

    SearchHintsCallback(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<HintsList> call, Response<HintsList> response) {
        // hintStartTime must hold the request start time on entry; it is then overwritten with the
        // elapsed milliseconds, e.g. a request started at 1000 and answered at 1350 gives 350.
        activity.hintStartTime = System.currentTimeMillis() - activity.hintStartTime;
        AppUtils.saveConnectionStatusToUmeng(activity, null, "" + response.code(), (int) activity.hintStartTime, "saerch_suggestion");

        if (activity.mode == 1) {
            activity.handleResponse(response.body(), 1);
        }
    }

    @Override
    public void onFailure(Call<HintsList> call, Throwable t) {
        activity.hintStartTime = System.currentTimeMillis() - activity.hintStartTime;
        AppUtils.saveConnectionStatusToUmeng(activity, t, null, (int) activity.hintStartTime, "saerch_suggestion");
    }
}
