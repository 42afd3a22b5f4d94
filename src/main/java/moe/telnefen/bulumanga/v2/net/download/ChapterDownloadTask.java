/*
 * Downloads every page of one chapter. The constructor prepares the page-index request and creates
 * the chapter folder. startDownload then parses a cached index, or if that fails enqueues the
 * request, whose PageIndexCallback feeds handleIndexResponse. That method submits one
 * PageDownloadTask per page to the shared executor and keeps each in pendingTasks so cancel can
 * stop them. Error state lives in three fields written through synchronized setters and copied
 * onto the Download record by reportError; reading is set only once an index has been parsed.
 */
package moe.telnefen.bulumanga.v2.net.download;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import moe.telnefen.bulumanga.v2.db.bean.Download;
import moe.telnefen.bulumanga.v2.db.bean.Page;
import moe.telnefen.bulumanga.v2.db.bean.Reading;
import moe.telnefen.bulumanga.v2.net.JsonHelper;
import moe.telnefen.bulumanga.v2.net.RetrofitHelper;
import moe.telnefen.bulumanga.v2.util.NetworkUtil;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * Downloader one chapter
 */
public class ChapterDownloadTask {

    Download download;
    Reading reading;
    private Call<JsonObject> call;
    DownloadListener listener;
    private List<Page> pages;
    private int pageCount;
    private String downloadDir;

    int errorCode;
    int errorSubcode;
    int httpErrorCode;

    private Callback<JsonObject> indexCallback;


    boolean stopped;

    /**
     * Set when the page tasks are submitted; it stays 0 if the index has no pages.
     */
    long startTime = 0;
    long lastTime = 0;

    /**
     * Holds each page task submitted by handleIndexResponse so cancel can reach all of them.
     */
    List<PageDownloadTask> pendingTasks = new LinkedList<>();

    ThreadPoolExecutor executor;

    public ChapterDownloadTask(ThreadPoolExecutor executor, Download task, DownloadListener listener) {
        this.executor = executor;
        this.download = task;
        this.listener = listener;

        initRequest(task);

        ensureDownloadDir();
    }

    /**
     * The call is built here but not run; startDownload clones it before enqueueing because a
     * Retrofit Call can execute only once.
     */
    private void initRequest(Download task) {
        Call<JsonObject> mainCall = RetrofitHelper.getMainRetrofit()
                .create(RetrofitHelper.Api.class)
                .getPages(task.getSource(), task.getMangaId(), task.getChapterId());

        this.call = mainCall;
        indexCallback = new PageIndexCallback(this, task);

    }

    /**
     * The causes are checked in order: no network (type -1) comes first, then an unreachable
     * server, and only then the caller's code and HTTP status. Each branch leaves the subcode at
     * -1, and the result is copied onto the task.
     */
    void reportError(Download task, int code, int httpCode) {
        if (NetworkUtil.getNetworkType() == -1) {
            setErrorCode(2000, -1);
        } else if (!NetworkUtil.isUrlReachable(RetrofitHelper.serverUrl("http://comic-host.example"))) {
            setErrorCode(12001, -1);
        } else {
            setErrorCodes(code, -1, httpCode);
        }
        task.setErrorCode(errorCode);
        task.setHttpErrorCode(httpErrorCode);
    }

    /**
     * If a plain file sits at the chapter path, it is deleted so that mkdirs can create the folder
     * there.
     */
    private void ensureDownloadDir() {
        downloadDir = DownloadPaths.getDefaultChapterDir(download);
        File dir = new File(downloadDir);
        if (!dir.exists()) {
            dir.mkdirs();
        } else if (!dir.isDirectory()) {
            dir.delete();
            dir.mkdirs();
        }
    }

    synchronized void setErrorCode(int code, int subcode) {
        setErrorCodes(code, subcode, 0);
    }

    synchronized void setErrorCodes(int code, int subcode, int httpCode) {
        this.errorCode = code;
        this.errorSubcode = subcode;
        this.httpErrorCode = httpCode;
    }

    public Download getDownload() {
        return download;
    }

    public void startDownload() {
        // Resetting the codes before each attempt keeps a retry from reporting the previous
        // failure.
        setErrorCode(0, 0);
        download.setErrorCode(0);
        try {
            //first try to read cached json text
            String content = JsonHelper.readCachedPage(download.getSource(), download.getMangaId(), download.getChapterId());
            JsonObject json = new JsonParser().parse(content).getAsJsonObject();
            handleIndexResponse(json);
        } catch (Exception ex) {
            //if failed, read from network json
            (call = call.clone()).enqueue(indexCallback);
        }
    }


    public void cancel(TaskCallback callback) {
        for (PageDownloadTask t : pendingTasks) {
            t.cancelDownload();
        }
        if (!call.isExecuted() || !call.isCanceled())
            call.cancel();

        waitForIdle(callback);
    }

    public void waitForIdle(TaskCallback callback) {
        if (callback == null) return;
        new PoolWaitTask(this, callback).execute();
    }

    /**
     * pageIndex 0 passes this check and is then ignored by PageStatusTask, which skips indexes
     * below 1.
     */
    synchronized void setPageStatus(int pageIndex, boolean fail) {
        List<Page> pages = reading.getPages();
        // pageIndex is 1-based (see PageStatusTask); indexes past the page count are ignored.
        if (pageIndex <= pages.size()) {
            new PageStatusTask(this, pageIndex, pages, fail).execute();
        }
    }

    /**
     * A null parse result returns before the download's counters are touched. Otherwise size,
     * pages and speed are reset to zero, while an existing totalTime is kept.
     */
    void handleIndexResponse(JsonObject json) {
        reading = JsonHelper.parseReading(json);
        if (reading == null) return;
        pages = reading.getPages();
        pageCount = pages.size();
        download.setSource(reading.getCurrentSource());
        download.setDownloadedSize(0L);
        download.setTotalPage(pages.size());
        download.setDownloadedPage(0);
        download.speed = 0;


        if (download.getTotalTime() == null) {
            download.setTotalTime(0L);
        }
        if (pages == null || pages.isEmpty()) {
            return;
        }
        startTime = System.currentTimeMillis();

        for (int i = 0; i < pages.size(); i++) {
            Page p = pages.get(i);
            p.setSource(download.getSource());
            p.setMangaId(download.getMangaId());
            p.setChapterId(download.getChapterId());
            // Each page task receives the same chapter folder that ensureDownloadDir created.
            PageDownloadTask pageTask = new PageDownloadTask(this, DownloadPaths.getDefaultChapterDir(download), p);
            pendingTasks.add(pageTask);
            pageTask.executeOnExecutor(executor);
        }
    }

    void logError(String error, Download task) {
        StringBuffer b = new StringBuffer();
        b.append("\n\r ------------------------------")
                .append("\n\rmangaId:").append(task.getMangaId())
                .append("\n\rchapterId:").append(task.getChapterId())
                .append("\n\rsource:").append(task.getSource());
    }
}
