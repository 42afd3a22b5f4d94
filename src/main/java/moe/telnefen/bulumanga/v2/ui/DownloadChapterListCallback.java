/*
 * Takes the chapter list response for DetailDownloadActivity, numbers the chapters in arrival
 * order and shows them. Non-2xx, empty or unparsable answers, and transport failures, change
 * nothing on screen.
 */
package moe.telnefen.bulumanga.v2.ui;

import java.util.List;

import moe.telnefen.bulumanga.v2.db.bean.Chapter;
import moe.telnefen.bulumanga.v2.net.JsonHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class DownloadChapterListCallback implements Callback<com.google.gson.JsonArray> {
    final DetailDownloadActivity activity;

    DownloadChapterListCallback(DetailDownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<com.google.gson.JsonArray> call, Response<com.google.gson.JsonArray> response) {
        if (response.isSuccessful()) {
            List<Chapter> list = JsonHelper.parseChapters(response.body());
            if (list != null && !list.isEmpty()) {
                // Order follows position in the response, starting at 0; e.g. three chapters get
                // 0, 1 and 2.
                int order = 0;
                for (Chapter c : list) {
                    c.setOrder(order++);
                }
                this.activity.showChapters(list);
            }
        }
    }

    @Override
    public void onFailure(Call<com.google.gson.JsonArray> call, Throwable t) {
    }
}
