/*
 * Handles the reply to a chapter page-index request made through Retrofit. Every reply, success or
 * failure, first turns the reader's loadStartTime into an elapsed time and reports it through
 * AppUtils with either the error or the HTTP status code. A successful reply with a non-empty
 * "pages" list goes to onChapterPagesLoaded with the chapter, position and source name given at
 * construction. Any other outcome clears nextLoading, previousLoading and chapterSwitching and
 * logs. Nothing happens once the reader fragment has been collected.
 */
package moe.telnefen.bulumanga.v2.ui;

import com.google.gson.JsonObject;

import java.lang.ref.WeakReference;
import java.util.List;

import moe.telnefen.bulumanga.v2.db.bean.Chapter;
import moe.telnefen.bulumanga.v2.net.JsonHelper;
import moe.telnefen.bulumanga.v2.util.AppUtils;
import moe.telnefen.bulumanga.v2.util.Logger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class PageIndexCallback implements Callback<JsonObject> {
    Chapter chapter;

    int position;

    String sourceName;

    private WeakReference<MangaReaderFragment> readerRef;

    public PageIndexCallback(MangaReaderFragment reader, Chapter chapter, int position, String sourceName) {
        this.readerRef = new WeakReference(reader);
        this.chapter = chapter;
        this.position = position;
        this.sourceName = sourceName;
    }

    @Override
    public void onFailure(Call<JsonObject> call, Throwable error) {
        if (this.readerRef.get() != null) {
            long startTime = this.readerRef.get().loadStartTime;
            // The elapsed time replaces the start time: a start of 10000 and a current time of
            // 10450 store 450, which is cast to int for reporting.
            this.readerRef.get().loadStartTime = System.currentTimeMillis() - startTime;
            AppUtils.saveIndexLoadingToUmeng(this.readerRef.get().getContext(), error, null, (int) this.readerRef.get().loadStartTime, "reader_index");
            this.readerRef.get().nextLoading = false;
            this.readerRef.get().previousLoading = false;
            this.readerRef.get().chapterSwitching = false;
            Logger.logDebug("onFailure", "loading index failure!");
        }
    }

    @Override
    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
        if (this.readerRef.get() != null) {
            int code = response.code();
            // loadStartTime holds the start time until here, then the elapsed time
            this.readerRef.get().loadStartTime = System.currentTimeMillis() - this.readerRef.get().loadStartTime;
            // The status code is passed as a string and the error as null, the reverse of
            // onFailure.
            AppUtils.saveIndexLoadingToUmeng(this.readerRef.get().getContext(), null, code + "", (int) this.readerRef.get().loadStartTime, "reader_index");
            JsonObject body = response.body();
            if (response.isSuccessful() && body != null) {
                // A missing "pages" member gives a null element, which Gson turns into a null list
                // that the check below catches.
                List pages = (List) JsonHelper.getGson().fromJson(body.get("pages"), new PageIndexTypeToken(this).getType());
                if (pages != null && !pages.isEmpty()) {
                    this.readerRef.get().onChapterPagesLoaded(pages, this.chapter, this.position, this.sourceName);
                } else {
                    this.readerRef.get().nextLoading = false;
                    this.readerRef.get().previousLoading = false;
                    this.readerRef.get().chapterSwitching = false;
                    Logger.logDebug("onFailure", "data error");
                }
            } else {
                Logger.logDebug("response", "response unSuccessful");
                this.readerRef.get().nextLoading = false;
                this.readerRef.get().previousLoading = false;
                this.readerRef.get().chapterSwitching = false;
            }

        }
    }
}
