/*
 * Downloads one page image of a chapter on an AsyncTask, resuming a partial file on the first try
 * and rewriting it on a later one, then checks its size and image header. The owning
 * ChapterDownloadTask is shared state: this task reads and writes its download record, error
 * codes, stopped flag, timing fields and pending task set. Byte counts flow from the background
 * loop through publishProgress into handleProgress, which updates speed and notifies the listener.
 * On the main thread the outcome lands in handleResult or handleCancel, which either wait for the
 * chapter to go idle or cancel it, ending in one of the TaskCallback classes.
 */
package moe.telnefen.bulumanga.v2.net.download;

import android.os.AsyncTask;
import android.util.Log;

import com.bumptech.glide.load.resource.bitmap.ImageHeaderParser;
import com.bumptech.glide.load.resource.bitmap.ImageHeaderParser.ImageType;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

import moe.telnefen.bulumanga.v2.Prefs;
import moe.telnefen.bulumanga.v2.db.bean.Page;
import moe.telnefen.bulumanga.v2.net.HttpClients;
import moe.telnefen.bulumanga.v2.util.AppUtils;
import moe.telnefen.bulumanga.v2.util.Logger;
import moe.telnefen.bulumanga.v2.util.NetworkUtil;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class PageDownloadTask extends AsyncTask<Void, Long, Boolean> {
    /**
     * Shared chapter task whose fields are written both from the worker thread and from the
     * main-thread callbacks.
     */
    final ChapterDownloadTask manager;
    private Page page;
    /**
     * Two tries per page; retryCount is pre-incremented in downloadPage, so the tries are numbered
     * 1 and 2.
     */
    private final int maxRetries;
    private int retryCount;
    private String saveDir;
    /**
     * Used by handleCancel, so a cancellation ends with listener.onPause through CancelCallback.
     */
    private TaskCallback failureAction;
    /**
     * Kept so that cancelDownload can abort a request that is blocked in execute.
     */
    private Call currentCall;

    public PageDownloadTask(ChapterDownloadTask manager, String saveDir, Page page) {
        this.manager = manager;
        maxRetries = 2;
        failureAction = new CancelCallback(this);
        this.saveDir = saveDir;
        this.page = page;
    }

    /**
     * Replaces a plain file that occupies the directory path. An existing page file is emptied
     * only when overwrite is set, so a first try can append to bytes saved earlier.
     */
    private File prepareFile(Page page, boolean overwrite) throws IOException {
        File dir = new File(saveDir);
        if (!dir.exists()) {
            dir.mkdirs();
        } else if (!dir.isDirectory()) {
            dir.delete();
            dir.mkdirs();
        }

        File file = new File(DownloadPaths.getPagePath(saveDir, page));
        if (!file.exists()) {
            file.createNewFile();
        } else if (overwrite) {
            file.delete();
            file.createNewFile();
        }
        return file;
    }

    private void logException(Exception e, int retryCount, Page page) {
        logFailure(Log.getStackTraceString(e), retryCount, page);
    }

    private void logFailure(String info, int retryCount, Page page) {
        String log = info +
                new StringBuffer().append("\n\r------------------------------------------")
                        .append("\n\rDownload failed at " + (retryCount - 1) + " try\n\r")
                        .append("mangaId:" + page.getMangaId())
                        .append(", chapterId:" + page.getChapterId())
                        .append(", Link:" + page.getLink())
                        .append(", size:" + page.getSize())
                        .append(", errorcode:" + manager.errorCode + ", ")
                        .toString();
        Logger.saveLog("PageDownloadTask", log);
    }

    private Request.Builder buildRequest(Page page) {
        return new Request.Builder().url(page.getLink());
    }

    /**
     * cancel(true) interrupts the worker thread, and cancelling the call makes a blocked execute
     * or body read throw IOException. The loop then sees the cancellation through isStopped and
     * returns false.
     */
    public void cancelDownload() {
        cancel(true);
        if (currentCall != null) {
            currentCall.cancel();
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return downloadPage(params);
    }

    @Override
    protected void onProgressUpdate(Long... values) {
        handleProgress(values);
    }

    @Override
    protected void onPostExecute(Boolean success) {
        handleResult(success);
    }

    @Override
    protected void onCancelled(Boolean success) {
        handleCancel(success);
    }

    /**
     * Runs on the main thread. On success it counts the page and, once no pages remain pending,
     * waits for the chapter to go idle and then reports completion. On failure the stopped flag
     * lets only the first failing page record error codes and cancel the chapter, so onError fires
     * once.
     */
    protected void handleResult(Boolean success) {
        if (success) {
            manager.pendingTasks.remove(this);
            manager.download.setDownloadedPage(manager.download.getDownloadedPage() + 1);
            if (manager.pendingTasks.size() == 0) {
                manager.waitForIdle(new FinishCallback(this));
            }
        } else {
            if (!manager.stopped) {
                manager.stopped = true;
                // When getNetworkType returns -1, the download gets code 2000 and is marked
                // paused for network instead of taking the manager's codes.
                if (NetworkUtil.getNetworkType() == -1) {
                    manager.download.setErrorCode(2000);
                    Prefs.setDownloadPausedForNet(manager.download.getId());
                } else {
                    manager.download.setErrorCode(manager.errorCode);
                    manager.download.setHttpErrorCode(manager.httpErrorCode);
                }
                manager.download.setErrorPageNum(manager.errorSubcode);
                manager.pendingTasks.remove(this);
                manager.cancel(new FailCallback(this));
            }
        }
    }

    /**
     * AsyncTask calls this instead of onPostExecute after a cancel. The first cancelled page marks
     * the chapter stopped and reports a pause once the chapter is idle.
     */
    protected void handleCancel(Boolean success) {
        if (!manager.stopped) {
            manager.stopped = true;
            manager.download.setErrorCode(manager.errorCode);
            manager.waitForIdle(failureAction);
        }
    }

    /**
     * values[0] is a byte count, and 0 only refreshes speed and the listener after a size change.
     * Speed is the bytes counted since manager.startTime divided by the elapsed time, and it is
     * published only after 200 ms. Example: 512000 bytes over 1000 ms gives 512000*1000/1024/1000
     * = 500 KB/s.
     */
    protected void handleProgress(Long... values) {
        if (!manager.stopped) {
            long read = values[0];
            manager.lastTime += read;
            manager.download.addDownloadedSize(read);
            long timeSince = System.currentTimeMillis() - manager.startTime;
            // Guards the division against a zero interval.
            if (timeSince == 0) {
                timeSince = 1;
            }
            if (timeSince > 200) {
                float averageSpeedKb = ((float) (manager.lastTime * 1000)) / 1024 / timeSince;
                manager.download.speed = averageSpeedKb;
                manager.download.setTotalTime(timeSince);
                manager.listener.onStart(manager.download);
            }
        }
    }

    /**
     * The outer RETRY loop runs up to maxRetries tries, and each one opens the file, sends the
     * request and streams the body. A try that ends in an error jumps back to RETRY and uses up a
     * try; only the 503 branch repeats the inner request loop without doing so. Returns true once
     * the file is complete, and false when stopped, on a 404, or when the tries run out.
     */
    protected Boolean downloadPage(Void... params) {
        byte[] buffer = new byte[8192];
        BufferedInputStream is = null;
        RandomAccessFile os = null;
        int nread;
        long downloaded = 0;
        boolean overwrite;
        String path = DownloadPaths.getPagePath(saveDir, page);
        long requestSize = page.getTotalSize();
        RETRY:
        while (++retryCount <= maxRetries) {
            // Checked before each try so that a cancelled task stops without sending another
            // request.
            if (isStopped()) {
                return false;
            }
            // An unreachable link uses up a try without any wait.
            if (!NetworkUtil.isUrlReachable(page.getLink())) {
                handleUnresolvedHost();
                continue;
            }

            ResponseBody response = null;
            try {
                // first try: resume from the partially downloaded file
                if (retryCount <= 1) {
                    overwrite = false;
                    os = openFile(overwrite);
                    if (os == null) {
                        return false;
                    }
                    // Bytes already on disk count toward the chapter total, and the Range header
                    // resumes after them.
                    downloaded = getFileLength(os);
                    manager.download.addDownloadedSize(downloaded);
                    publishProgress(0L);

                    // file already reached the expected size,
                    // mark as success
                    if (requestSize > 0 && downloaded >= requestSize) {
                        return true;
                    }
                } else {
                    // Later tries start from an empty file, so the resumed byte count added
                    // earlier is taken back out first.
                    overwrite = true;
                    os = openFile(overwrite);
                    if (os != null) {
                        manager.download.addDownloadedSize(-downloaded);
                        publishProgress(0L);
                        downloaded = 0;
                    } else {
                        return false;
                    }
                }

                Response okRes = null;
                boolean fetched = false;
                NETRY:
                for (int i = 0; i < 12; i++) {
                    try {
                        currentCall = createCall(downloaded);
                        okRes = currentCall.execute();
                    } catch (IOException e) {
                        if (isStopped()) {
                            return false;
                        }
                        // handleConnectError returns true only if the task was stopped during its
                        // wait; otherwise the next try starts.
                        if (handleConnectError(e)) return false;
                        continue RETRY;

                    }
                    if (okRes.isSuccessful()) {
                        if (requestSize == 0) {
                            // size was unknown, take it from the response
                            requestSize = Integer.parseInt(okRes.header("Content-length", "0"));
                            if (okRes.code() == 206) {
                                // a ranged response only carries the remaining bytes
                                requestSize += downloaded;
                            }
                            // Example: with 3000 bytes on disk and a 206 reply whose
                            // Content-length is 7000, requestSize becomes 10000, and the chapter
                            // total grows by the full page size.
                            manager.download.setTotalSize(manager.download.getTotalSize() + requestSize);
                            page.setSize((int) requestSize);
                            manager.setPageStatus(page.getNum(), false);
                        }
                        fetched = true;
                        break NETRY;
                    } else {
                        int code = okRes.code();
                        switch (code) {
                            case 503:
                                manager.setErrorCodes(7000, page.getNum(), code);
                                logFailure("Service Unavaliable for page:" + page.getNum(), retryCount, page);
                                // sleep 5 seconds.
                                sleep(5*1000);
                                continue;
                            case 404:
                                manager.setErrorCodes(9000, page.getNum(), code);
                                // A missing page adds its expected size to the downloaded count
                                // and then fails the chapter with code 9000.
                                publishProgress(requestSize);
                                return false;
                            default:
                                // Any other status waits 30 s when a try remains, then retries
                                // unless the task was stopped meanwhile.
                                if (handleHttpError(okRes, code)) return false;
                                else continue RETRY;
                        }
                    }
                }
                if (!fetched) {
                    continue;
                }

                response = okRes.body();

                is = new BufferedInputStream(response.byteStream());
                // Each chunk is appended at the file end, where openFile placed the pointer, and
                // is reported to handleProgress. Checking isStopped after each chunk lets a cancel
                // end the stream promptly.
                while ((nread = is.read(buffer, 0, buffer.length)) != -1) {
                    try {
                        os.write(buffer, 0, nread);
                    } catch (IOException e) {
                        if (isStopped()) {
                            return false;
                        }
                        onWriteError(e);
                        continue RETRY;
                    }
                    publishProgress((long) nread);
                    if (isStopped()) {
                        return false;
                    }
                }

                // check file size and image header
                if (verifyFile(requestSize, os) && isValidImage(path)) {
                    return true;
                } else if (retryCount == maxRetries) {
                    // last try: accept the file anyway
                    return true;
                } else {
                    continue;
                }
            } catch (IOException e) {
                if (isStopped()) {
                    return false;
                }
                // Read errors from the response stream land here with code 4000; if the task is
                // not stopped during the wait, the loop moves on to the next try.
                if (handleNetworkError(e)) return false;
            } finally {
                // Each try releases its response and its file, so the next try reopens both.
                if (response != null) {
                    response.close();
                }
                AppUtils.closeQuietly(os);
                AppUtils.closeQuietly(is);
            }
        }
        // The loop exits only after retryCount passes maxRetries, because every other exit
        // returns, so this logs the failure and the method returns false.
        if (retryCount > maxRetries) {
            logFailure("Download failed: try max count", retryCount, page);
        }
        return retryCount <= maxRetries;
    }

    private void onWriteError(IOException e) {
        manager.setErrorCode(5000, page.getNum());
        logException(e, retryCount, page);
    }

    /**
     * requestSize comes from the page or from the response headers. A mismatch sets code 11000
     * and, except on the last try, makes downloadPage try again with a rewritten file.
     */
    private boolean verifyFile(long requestSize, RandomAccessFile os) {
        long length = 0;
        boolean match = false;
        try {
            length = os.length();
            if (length != requestSize) {
                logSizeMismatch(requestSize, length);
            } else {
                match = true;
            }
        } catch (IOException e) {
            logSizeMismatch(requestSize, length);
        }
        return match;
    }

    private void logSizeMismatch(long requestSize, long length) {
        manager.setErrorCode(11000, page.getNum());
        logFailure(length + " size not match read size, request:" + requestSize + ", get:" + length, retryCount, page);
    }

    /**
     * @return whether the task was stopped while waiting to retry
     */
    private boolean handleNetworkError(IOException e) {
        manager.setErrorCode(4000, page.getNum());
        logException(e, retryCount, page);
        // The wait happens only when another try remains; after the last try the method returns
        // false at once.
        if (retryCount < maxRetries) {
            sleep(5 * 1000);
            if (isStopped()) {
                markStopped();
                return true;
            }
        }
        return false;
    }

    /**
     * @return whether the task was stopped while waiting to retry
     */
    private boolean handleHttpError(Response response, int code) {
        String headers = response.headers().toString();
        logHttpError(response, code, headers);
        return handleServiceUnavailable(code);
    }

    /**
     * Records code 7000 together with the real HTTP status.
     */
    private boolean handleServiceUnavailable(int code) {
        manager.setErrorCodes(7000, page.getNum(), code);

        if (retryCount < maxRetries) {
            logFailure("Service Unavaliable for page:" + page.getNum(), retryCount, page);
            sleep(30 * 1000);
            if (isStopped()) {
                markStopped();
                return true;
            }
        }
        return false;
    }

    private void logHttpError(Response response, int code, String headers) {
        logFailure("\n\rNetwork Error:" + response.message() +
                " \n\r Code:" + code + "\n\r" +
                "Headers:" + headers, retryCount, page);
    }

    /**
     * A failed length read counts as an empty file, so the download starts from byte zero.
     */
    private long getFileLength(RandomAccessFile os) {
        long downloaded = 0;
        try {
            downloaded = os.length();
        } catch (IOException e) {
        }
        return downloaded;
    }

    private RandomAccessFile openFile(boolean overwrite) {
        try {
            // Mode "rwd" writes file content through to storage on each write. Seeking to the end
            // makes writes append after any resumed bytes.
            RandomAccessFile os = new RandomAccessFile(prepareFile(page, overwrite), "rwd");
            os.seek(os.length());
            return os;
        } catch (IOException e) {
            handleFileOpenError(e);
        }
        return null;
    }

    /**
     * @return whether the task was stopped while waiting to retry
     */
    private boolean handleConnectError(IOException e) {
        manager.setErrorCode(3000, page.getNum());
        logException(e, retryCount, page);
        if (retryCount < maxRetries) {
            sleep(5 * 1000);
            if (isStopped()) {
                markStopped();
                return true;
            }
        }
        return false;
    }

    private void handleUnresolvedHost() {
        manager.setErrorCode(12000, page.getNum());
        logFailure("Resovlve host " + page.getLink() + " failed!", retryCount, page);
    }

    /**
     * Reads only the header, through Glide's ImageHeaderParser. An unknown type or any read error
     * sets code 10000 and yields false.
     */
    private boolean isValidImage(String filename) {
        FileInputStream is = null;
        boolean sp = true;
        try {
            is = new FileInputStream(filename);
            ImageHeaderParser parser = new ImageHeaderParser(is);
            ImageType file = parser.getType();
            if (file.equals(ImageType.UNKNOWN)) {
                sp = false;
                logNotImage(filename);
            }
        } catch (Exception e) {
            logNotImage(filename);
            sp = false;
        } finally {
            AppUtils.closeQuietly(is);
        }

        return sp;
    }

    private void logNotImage(String filename) {
        manager.setErrorCode(10000, page.getNum());
        logFailure(filename + " is not a image file", retryCount, page);
    }

    /**
     * A stop overwrites the page's error code with 0.
     */
    private void markStopped() {
        manager.setErrorCode(0, page.getNum());
    }

    private void handleFileOpenError(IOException e) {
        manager.setErrorCode(6000, page.getNum());
        logException(e, retryCount, page);
    }

    private Call createCall(long downloaded) {
        Request.Builder builder = buildRequest(page);
        builder.addHeader("User-Agent", "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_11_1) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/47.0.2526.73 Safari/537.36")
                .addHeader("Connection", "keep-alive")
                .cacheControl(CacheControl.FORCE_NETWORK);

        // Example: with 4096 bytes on disk the header is "bytes=4096-", which asks only for the
        // rest of the file.
        if (downloaded > 0) {
            builder.header("Range", "bytes=" + downloaded + "-");
        }

        Call call = HttpClients.getPlainClient().newCall(builder.build());
        return call;
    }

    /**
     * Either a thread interrupt or an AsyncTask cancellation counts, and either one also resets
     * the error code through markStopped.
     */
    private boolean isStopped() {
        boolean stopped = Thread.currentThread().isInterrupted() || isCancelled();
        if (stopped) {
            markStopped();
        }
        return stopped;
    }
    /**
     * An interrupt ends the wait early and is swallowed. Thread.sleep clears the interrupt flag
     * when it throws, so callers rely on isCancelled to notice a cancel.
     */
    private void sleep(int milis) {
        try {
            Thread.sleep(milis, 0);
        } catch (InterruptedException e) {
        }
    }

}
