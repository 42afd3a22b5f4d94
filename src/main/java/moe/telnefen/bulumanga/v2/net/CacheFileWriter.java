/*
 * Writes a string to a chapter's index file under the configured storage directory, at
 * root/<PACKAGE_NAME>/download/<mangaId>/<source>/<chapterId>/index as built by DownloadPaths,
 * replacing any earlier content. Missing parent folders are created first. An IOException is only
 * logged, and the writer is closed in the finally block whether or not writing succeeded.
 */
package moe.telnefen.bulumanga.v2.net;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import moe.telnefen.bulumanga.v2.Prefs;
import moe.telnefen.bulumanga.v2.net.download.DownloadPaths;
import moe.telnefen.bulumanga.v2.util.AppUtils;
import moe.telnefen.bulumanga.v2.util.Logger;

final class CacheFileWriter implements Runnable {
    final String source;
    final int mangaId;
    final int chapterId;
    final String content;

    CacheFileWriter(String source, int mangaId, int chapterId, String content) {
        this.source = source;
        this.mangaId = mangaId;
        this.chapterId = chapterId;
        this.content = content;
    }

    @Override
    public void run() {
        File file = null;
        FileWriter writer = null;

        try {
            String path = DownloadPaths.getIndexPath(Prefs.getStorageDirectory(), source, mangaId, chapterId);
            file = new File(path);
            if (!file.exists()) {
                // createNewFile runs only when mkdirs created the folders; if they already
                // existed, FileWriter creates the missing file itself.
                if (file.getParentFile().mkdirs()) file.createNewFile();
            }

            writer = new FileWriter(file);
            writer.write(content);
            writer.flush();
        } catch (IOException e) {
            Logger.logException("JsonHelper", e);
        } finally {
            AppUtils.closeQuietly(writer);
        }
    }
}
