/*
 * Holds the outcome of one download task as an error code, reason text and HTTP status, where code
 * 0 means success. Every setError overload funnels into the three-argument form, which also writes
 * a formatted line to the app log. DownloadWorker resets it before each try and reads hasError at
 * the end to choose between complete and error.
 */
package moe.telnefen.bulumanga.v2.net.upgrade;

import android.util.Log;

import moe.telnefen.bulumanga.v2.util.Logger;

public class DownloadError {

    private int errorCode;
    private String reason;
    private int httpCode;
    private String logTag = "HttpDownloadError";

    public DownloadError() {
        reset();
    }

    public void reset() {
        errorCode = 0;
        reason = "";
        httpCode = 0;
    }

    public void setError(int errorCode) {
        setError(errorCode, "", 0);
    }

    public void setError(int errorCode, String reason) {
        setError(errorCode, reason, 0);
    }

    public void setError(int errorCode, Exception e) {
        // Folds the exception message and its full stack trace into the reason, leaving httpCode
        // at 0.
        String message = "Error:" + e.getMessage() +
                "\r\nStackTrace:" + Log.getStackTraceString(e);
        setError(errorCode, message);

    }

    public void setError(int errorCode, String reason, int httpCode) {
        this.errorCode = errorCode;
        this.reason = reason;
        this.httpCode = httpCode;

        final String err = String.format("ErrorCode:%d, httpCode:%d, reason:%s", errorCode,
                httpCode, reason);
        Logger.saveLog(logTag, err);
    }

    public int getErrorCode() {
        return errorCode;
    }

    public int getHttpCode() {
        return httpCode;
    }

    // an error code of 0 means no error
    public boolean hasError() {
        return errorCode != 0;
    }

    public String getReason() {
        return reason;
    }
}
