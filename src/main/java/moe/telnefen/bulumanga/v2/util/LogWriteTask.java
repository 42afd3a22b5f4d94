/*
 * Runnable that appends one line, "time tag message" ending in CRLF, to exception.log in the app's
 * log folder under the configured storage directory. It creates that folder first when it is
 * missing, and IO failures are swallowed.
 */
package moe.telnefen.bulumanga.v2.util;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import moe.telnefen.bulumanga.v2.AppInfo;
import moe.telnefen.bulumanga.v2.Prefs;

final class LogWriteTask implements Runnable {
    final String tag;
    final String message;

    LogWriteTask(String tag, String message) {
        this.tag = tag;
        this.message = message;
    }

    @Override
    public void run() {

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd_hh:mm:ss", Locale.getDefault());
        File file = new File(Prefs.getStorageDirectory() + "/" + AppInfo.PACKAGE_NAME + "/log");
        // The timestamp comes from the current clock when the task runs, not when saveLog was
        // called.
        String log = simpleDateFormat.format(System.currentTimeMillis()) + " " + tag + " " + message + "\r\n";
        try {
            if (!file.exists()) {
                // The folder must exist before the writer opens, or FileWriter throws and the line
                // is lost.
                file.mkdirs();
            }
            File errorFile = new File(Prefs.getStorageDirectory() + "/" + AppInfo.PACKAGE_NAME + "/log", "exception.log");
            // The second argument true opens the file in append mode, so earlier entries are kept.
            FileWriter fileWriter = new FileWriter(errorFile, true);
            fileWriter.write(log);
            fileWriter.flush();
            fileWriter.close();
        } catch (IOException e) {
            //Ignore
        }
    }
}
