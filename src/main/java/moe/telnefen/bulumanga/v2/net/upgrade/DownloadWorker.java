/*
 * Runs the download loop: it takes tasks from the manager's shared queue, fetches each URL over
 * HTTP and writes the bytes to the task's path, reporting events through the task. Each of up to
 * retryCount tries checks interruption and network, confirms the host is reachable, then calls
 * connect and transfer. Every step records failures in the task's shared DownloadError, and the
 * state left in that object decides whether the task ends complete or failed.
 */
package moe.telnefen.bulumanga.v2.net.upgrade;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.NoSuchElementException;

import moe.telnefen.bulumanga.v2.net.HttpClients;
import moe.telnefen.bulumanga.v2.util.AppUtils;
import moe.telnefen.bulumanga.v2.util.NetworkUtil;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

class DownloadWorker implements Runnable {
    final DownloadManager manager;
    private DownloadTask task;
    private Call call;
    private DownloadError error;
    private int attempt;

    DownloadWorker(DownloadManager manager) {
        this.manager = manager;
        this.attempt = 0;
    }

    /**
     * Ensures the parent directory exists, deleting a plain file sitting where the directory
     * belongs, then creates the target if missing or recreates it empty when reset is true.
     */
    private File prepareFile(boolean reset) throws IOException {
        final File file = new File(task.getPath());
        final File dir = file.getParentFile();
        if (dir.exists()) {
            if (!dir.isDirectory()) {
                dir.delete();
                dir.mkdirs();
            }
        } else {
            dir.mkdirs();
        }
        if (!file.exists()) {
            file.createNewFile();
        } else if (reset) {
            file.delete();
            file.createNewFile();
        }
        return file;
    }

    /**
     * Mode "rwd" writes content synchronously, and seeking to the end makes writes append to any
     * kept partial file; on failure code 6000 is recorded and null returned.
     */
    private RandomAccessFile openOutput(boolean reset) {
        RandomAccessFile out = null;
        try {
            out = new RandomAccessFile(prepareFile(reset), "rwd");
            out.seek(out.length());
        } catch (IOException e) {
            // local file could not be opened
            error.setError(6000, e);
            out = null;
        }
        return out;
    }

    /**
     * With start above 0 a Range header asks for the file from that byte onward; FORCE_NETWORK
     * keeps the response cache out of every request.
     */
    private Call buildRequest(long start) {
        Request.Builder builder = new Request.Builder()
                .url(task.getUrl())
                .addHeader("User-Agent", "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_11_1) " +
                        "AppleWebKit/537.36 (KHTML, like Gecko) Chrome/47.0.2526.73 Safari/537.36")
                .addHeader("Connection", "keep-alive")
                .cacheControl(CacheControl.FORCE_NETWORK);
        if (start > 0) {
            builder.header("Range", "bytes=" + start + "-");
        }
        return HttpClients.getPlainClient().newCall(builder.build());
    }

    private boolean checkInterrupted() {
        Thread.currentThread();
        if (Thread.currentThread().isInterrupted()) {
            // interrupted
            error.setError(13000);
            return true;
        }
        return false;
    }

    /**
     * Catching InterruptedException clears the thread's interrupt flag, so callers must act on the
     * true result rather than on a later checkInterrupted.
     */
    private boolean sleepInterruptibly(int millis) {
        try {
            Thread.sleep(millis, 0);
            return false;
        } catch (InterruptedException e) {
            error.setError(13000);
            return true;
        }
    }

    /**
     * Makes up to four requests, resetting the error before each, and returns the body stream on a
     * successful response. A 404 or a lost network stops at once with null; other HTTP codes and
     * I/O failures retry immediately, and after the fourth the last recorded error remains.
     */
    private InputStream connect(long start) {
        final int tryCount = 4;
        String errMsg;
        for (int loop = 0; loop < tryCount; loop++) {
            call = buildRequest(start);
            error.reset();
            try {
                Response response = call.execute();
                if (response.isSuccessful()) {
                    return response.body().byteStream();
                } else {
                    int code = response.code();
                    errMsg = "\n\rNetwork Error:" + response.message() + " \n\r" + " Code:" + code +
                            "\n\rHeaders:" + response.headers().toString();
                    switch (code) {
                        case 404:
                            // remote file does not exist
                            error.setError(9000, errMsg, code);
                            return null;
                        default:
                            // unsuccessful HTTP response
                            error.setError(7000, errMsg, code);
                            break;
                    }

                    if (checkInterrupted()) {
                        return null;
                    }

                }
            } catch (IOException e) {
                if (checkInterrupted()) {
                    return null;
                }

                if (NetworkUtil.getNetworkType() == -1) {
                    // no network available
                    error.setError(2000, e);
                    return null;
                } else {
                    // request failed
                    error.setError(3000, e);
                }
            }
        }
        return null;
    }

    /**
     * Streams the body into the file in 8 KB chunks. A read failure while the network is up
     * records 4000, waits 10 seconds and keeps reading the same stream, for up to six rounds; a
     * write failure records 5000 and continues with the next chunk. Returns false on interruption,
     * lost network or an unopenable file, and true otherwise even if an error is still recorded,
     * so run must check hasError.
     */
    private boolean transfer(boolean reset, InputStream is) {
        int bytes;
        long total = 0;
        byte[] buffer = new byte[8 * 1024];
        RandomAccessFile out = null;
        BufferedInputStream bis = null;
        try {
            out = openOutput(reset);
            if (out != null) {
                bis = new BufferedInputStream(is);
                for (int loop = 0; loop < 6; loop++) {
                    error.reset();
                    try {
                        while ((bytes = bis.read(buffer, 0, buffer.length)) != -1) {
                            try {
                                out.write(buffer, 0, bytes);
                                // Counts only bytes written in this call, not bytes already in a
                                // resumed file; after three full chunks total is 24576.
                                total += bytes;
                                task.notifyProgress(task, total, bytes);
                                if (checkInterrupted()) {
                                    return false;
                                }
                            } catch (IOException e) {
                                if (checkInterrupted()) {
                                    return false;
                                }
                                // writing to the local file failed
                                error.setError(5000, e);
                            }
                        }
                        break;
                    } catch (IOException e) {
                        if (checkInterrupted()) {
                            return false;
                        }

                        if (NetworkUtil.getNetworkType() == -1) {
                            error.setError(2000, e);
                            return false;
                        } else {
                            // reading from the network failed
                            error.setError(4000, e);
                        }

                        if (sleepInterruptibly(10000)) {
                            error.setError(13000, e);
                            return false;
                        }
                    }
                }
            } else {
                return false;
            }
        } finally {
            AppUtils.closeQuietly(bis);
            AppUtils.closeQuietly(out);
        }
        return true;
    }

    /**
     * Serial workers take without waiting and get null once the queue is empty, which ends run;
     * pooled workers block until a task arrives and get null only when interrupted.
     */
    public DownloadTask takeTask() {
        DownloadTask task = null;
        try {
            if (manager.serial) {
                task = manager.pendingTasks.removeFirst();
            } else {
                task = manager.pendingTasks.takeFirst();
            }
        } catch (InterruptedException | NoSuchElementException ignored) {
        }
        return task;
    }

    @Override
    public void run() {
        while ((task = takeTask()) != null) {
            error = task.getError();
            task.notifyStart(task);
            // Tries are numbered from 1; retryCount 2 allows tries 1 and 2, and only try 1 may
            // resume from the file's existing length.
            attempt = 0;
            while (++attempt <= manager.retryCount) {
                error.reset();

                if (checkInterrupted()) {
                    break;
                }

                // Code 2000 ends the tries at once instead of spending the remaining ones.
                if (NetworkUtil.getNetworkType() == -1) {
                    error.setError(2000);
                    break;
                }

                InputStream is = null;
                try {
                    error.reset();
                    if (!NetworkUtil.isUrlReachable(task.getUrl())) {
                        String errMsg = String.format("Resovlve host %s failed", task.getUrl());
                        // host could not be resolved
                        error.setError(12000,
                                errMsg);
                        break;
                    }
                    // a try that starts the file over asks for the whole file
                    long start = attempt > 1 || !manager.resumable ? 0 : new File(task.getPath()).length();
                    is = connect(start);
                    if (is == null && !checkInterrupted()) {
                        continue;
                    }

                    // The same flag goes to transfer, so a fresh try truncates the file while a
                    // resumed first try appends after the bytes already on disk.
                    if (!transfer(attempt > 1 || !manager.resumable, is) && !checkInterrupted()) {
                        continue;
                    }

                    break;
                } finally {
                    AppUtils.closeQuietly(is);
                }
            }

            // Any code left set reports failure, and with stopOnFinish that failure also stops
            // this worker from taking further tasks.
            if (error.hasError()) {
                task.notifyError(task, error);
                if (manager.stopOnFinish) {
                    break;
                }
            } else {
                task.notifyComplete(task);
            }
        }
    }
}
