/*
 * Handles the reply to a chapter index request for a reader fragment that is held only weakly, so
 * a reply that arrives after the fragment is gone does nothing. Each outcome first reports its
 * status and elapsed time under "reader_index". A parsed, non-empty page list goes to
 * onPagesLoaded with the chapter and direction given at construction. Every other outcome clears
 * the fragment's three loading flags.
 */
package moe.telnefen.bulumanga.v2.ui;

import com.google.gson.JsonObject;

import java.lang.ref.WeakReference;
import java.util.List;

import moe.telnefen.bulumanga.v2.db.bean.Chapter;
import moe.telnefen.bulumanga.v2.db.bean.Page;
import moe.telnefen.bulumanga.v2.net.JsonHelper;
import moe.telnefen.bulumanga.v2.util.AppUtils;
import moe.telnefen.bulumanga.v2.util.Logger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class ChapterIndexCallback implements Callback<JsonObject> {
    Chapter chapter;
    String direction;
    /**
     * Held weakly so a pending request does not keep the fragment reachable; each callback checks
     * it for null first.
     */
    private WeakReference<ReadingFragment> readerRef;

    public ChapterIndexCallback(ReadingFragment reader, Chapter chapter, String direction) {
        this.readerRef = new WeakReference(reader);
        this.chapter = chapter;
        this.direction = direction;
    }

    @Override
    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
        if (this.readerRef.get() != null) {
            int code = response.code();
            // The subtraction turns requestStartTime from a start timestamp into elapsed
            // milliseconds, and the field keeps that value: a start of 1000 and a current time of
            // 1350 leave 350, which is reported as an int.
            this.readerRef.get().requestStartTime = System.currentTimeMillis() - this.readerRef.get().requestStartTime;
            // Called on every response, successful or not, with a null throwable and the HTTP
            // status code as a string.
            AppUtils.reportConnectionError(this.readerRef.get().getContext(), null, code + "", (int) this.readerRef.get().requestStartTime, "reader_index");
            JsonObject body = response.body();
            if (response.isSuccessful() && body != null) {
                // Gson reads the body's "pages" member as List<Page> through the type token; a
                // missing member gives null, which the next check treats like an empty list.
                List<Page> pages = (List) JsonHelper.getGson().fromJson(body.get("pages"), new PageListTypeToken(this).getType());
                if (pages == null || pages.isEmpty()) {
                    this.readerRef.get().prevLoading = false;
                    this.readerRef.get().nextLoading = false;
                    this.readerRef.get().switching = false;
                    Logger.logDebug("onFailure", "data error");
                    return;
                }
                // On this path the callback does not clear the three loading flags itself.
                this.readerRef.get().onPagesLoaded(pages, this.chapter, this.direction);
                return;
            }
            Logger.logDebug("response", "response unSuccessful");
            this.readerRef.get().prevLoading = false;
            this.readerRef.get().nextLoading = false;
            this.readerRef.get().switching = false;
        }
    }

    @Override
    public void onFailure(Call<JsonObject> call, Throwable t) {
        if (this.readerRef.get() != null) {
            this.readerRef.get().requestStartTime = System.currentTimeMillis() - this.readerRef.get().requestStartTime;
            AppUtils.reportConnectionError(this.readerRef.get().getContext(), t, null, (int) this.readerRef.get().requestStartTime, "reader_index");
            this.readerRef.get().prevLoading = false;
            this.readerRef.get().nextLoading = false;
            this.readerRef.get().switching = false;
            Logger.logDebug("onFailure", "loading index failure!");
        }
    }
}
