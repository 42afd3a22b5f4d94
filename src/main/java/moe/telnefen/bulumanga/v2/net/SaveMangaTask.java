/*
 * Background task that writes one manga as JSON to the path chosen by JsonHelper.saveManga, which
 * has already created the empty file.
 */
package moe.telnefen.bulumanga.v2.net;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import moe.telnefen.bulumanga.v2.db.bean.Manga;
import moe.telnefen.bulumanga.v2.util.AppUtils;
import moe.telnefen.bulumanga.v2.util.Logger;

final class SaveMangaTask implements Runnable {
    final String filePath;
    final Manga manga;

    SaveMangaTask(String filePath, Manga mangas) {
        this.filePath = filePath;
        this.manga = mangas;
    }

    @Override
    public void run() {
        FileWriter writer = null;
        try {
            // Until this write ends the file is empty, so JsonHelper.fetchManga fails to parse it
            // there and moves on to the next directory.
            writer = new FileWriter(new File(filePath));
            writer.write(JsonHelper.gson.toJson(manga));
            writer.flush();
        } catch (IOException e) {
            Logger.logException(JsonHelper.class.getSimpleName(), e);
        } finally {
            AppUtils.closeQuietly(writer);
        }
    }
}
