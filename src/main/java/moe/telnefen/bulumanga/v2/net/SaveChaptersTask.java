/*
 * Background task that writes one manga source's chapter list as JSON to its dlist description
 * file under the current storage directory. This is the file that JsonHelper.readCachedChapters
 * later looks for.
 */
package moe.telnefen.bulumanga.v2.net;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;

import moe.telnefen.bulumanga.v2.Prefs;
import moe.telnefen.bulumanga.v2.net.download.DownloadPaths;
import moe.telnefen.bulumanga.v2.util.AppUtils;
import moe.telnefen.bulumanga.v2.util.Logger;

final class SaveChaptersTask implements Runnable {
    final int mangaId;
    final String source;
    /**
     * This is a raw List, so Gson serializes each element by its runtime class.
     */
    final List chapters;

    SaveChaptersTask(int theMangaId, String theSource, List theChapters) {
        mangaId = theMangaId;
        source = theSource;
        chapters = theChapters;
    }

    @Override
    public void run() {
        FileWriter writer = null;
        try {
            // The parent directories are created first because FileWriter cannot create missing
            // folders.
            File file = new File(DownloadPaths.getSourceDir(Prefs.getStorageDirectory(), mangaId, source));
            if (!file.exists()) {
                file.mkdirs();
            }
            File descFile = new File(DownloadPaths.getDlistDescPath(Prefs.getStorageDirectory(), mangaId, source));
            if (!descFile.exists()) descFile.createNewFile();
            String cis = JsonHelper.gson.toJson(chapters);
            // FileWriter truncates the file, so each run replaces the whole content; if an
            // IOException occurs, it is logged and a partly written file can remain.
            writer = new FileWriter(descFile);
            writer.write(cis);
            writer.flush();
        } catch (IOException e) {
            Logger.logException(JsonHelper.class.getSimpleName(), e);
        } finally {
            AppUtils.closeQuietly(writer);
        }
    }
}
