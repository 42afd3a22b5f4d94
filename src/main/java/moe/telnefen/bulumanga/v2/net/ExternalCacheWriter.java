/*
 * Writes a string to the named file inside the app's external cache directory, overwriting any
 * earlier content. An IOException is only logged, and the writer is closed in the finally block
 * either way.
 */
package moe.telnefen.bulumanga.v2.net;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import moe.telnefen.bulumanga.v2.BuluApplication;
import moe.telnefen.bulumanga.v2.util.AppUtils;
import moe.telnefen.bulumanga.v2.util.Logger;

final class ExternalCacheWriter implements Runnable {
    final String fileName;
    final String content;

    ExternalCacheWriter(String fileName, String content) {
        this.fileName = fileName;
        this.content = content;
    }

    @Override
    public void run() {
        FileWriter fileWriter = null;
        try {
            // No folders are created here; a fileName with missing subfolders makes FileWriter
            // throw, and that is logged.
            File file = new File(BuluApplication.getAppContext().getExternalCacheDir(), fileName);
            fileWriter = new FileWriter(file);
            fileWriter.write(content);
            fileWriter.flush();
        } catch (IOException e) {
            Logger.logException("JsonHelper", e);
        } finally {
            AppUtils.closeQuietly(fileWriter);
        }
    }
}
