/*
 * Receives the result of the chapter's page-index request. On success the body goes to the owner's
 * handleIndexResponse and is then saved, so the next startDownload can read it from cache. An HTTP
 * error is reported with code 8000 plus the status, and a transport failure with code 1000. Both
 * error paths notify listener.onError.
 */
package moe.telnefen.bulumanga.v2.net.download;

import android.util.Log;

import com.google.gson.JsonObject;

import moe.telnefen.bulumanga.v2.db.bean.Download;
import moe.telnefen.bulumanga.v2.net.JsonHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class PageIndexCallback implements Callback<JsonObject> {
    final ChapterDownloadTask owner;
    final Download download;

    PageIndexCallback(ChapterDownloadTask owner, Download task) {
        this.owner = owner;
        this.download = task;
    }

    @Override
    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
        if (response.isSuccessful()) {
            owner.handleIndexResponse(response.body());
            // Saving runs only after the page tasks have been submitted, so a failed save cannot
            // delay the download.
            JsonHelper.saveJsonAsync(download.getSource(), download.getMangaId(), download.getChapterId(),
                    response.body().toString());
        } else {
            owner.reportError(download, 8000, response.code());
            owner.listener.onError(download);
            owner.logError("Get page index failed:" + response.message(), download);
        }
    }

    @Override
    public void onFailure(Call<JsonObject> call, Throwable t) {
        // A call cancelled by a pause is reported as paused, not as failed.
        if (call.isCanceled()) {
            owner.listener.onPause(download);
            return;
        }
        owner.reportError(download, 1000, 0);
        owner.listener.onError(download);
        owner.logError("Get page index failed:" + Log.getStackTraceString(t), download);

    }
}
