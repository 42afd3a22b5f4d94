/*
 * Deletes a manga's downloaded files in two passes. The inherited ChapterDeleteTask pass handles
 * the given rows first. Then the manga's whole directory is removed under every storage location.
 * It runs as an AsyncTask whose execute takes the rows in one list.
 */
package moe.telnefen.bulumanga.v2.net.download;

import java.io.File;
import java.util.List;

import moe.telnefen.bulumanga.v2.db.bean.Download;
import moe.telnefen.bulumanga.v2.util.FileUtil;
import moe.telnefen.bulumanga.v2.util.Logger;
import moe.telnefen.bulumanga.v2.util.StorageLocator;

public class MangaDeleteTask extends ChapterDeleteTask {
    private List<Download> downloads;
    private int mangaId;

    @Override
    protected Void doInBackground(List<Download>... params) {
        return deleteChapters(params);
    }

    @Override
    protected Void deleteChapters(List<Download>... params) {
        super.deleteChapters(params);
        downloads = params[0];
        // The id comes from the first row, so the list must not be empty. Rows of any other manga
        // in the list do not get their directories removed.
        mangaId = downloads.get(0).getMangaId();

        try {
            List<String> storageDirs =
                    StorageLocator.getInstance().getStorageDirs();

            // The whole manga directory is deleted in every storage location, not only the listed
            // chapters.
            for (String dir : storageDirs) {
                String path = DownloadPaths.getMangaDir(dir, mangaId);
                // The exists check skips storage locations where this manga was never downloaded.
                if (new File(path).exists()) {
                    FileUtil.delete(path);
                }
            }
        } catch (Exception e) {
            // Any failure is only logged. The task still completes with null.
            logFailure(e.getMessage());
        }

        return null;
    }

    /**
     * Logs under the ChapterDeleteThread tag with the manga id taken from the first row.
     */
    private void logFailure(String message) {
        Logger.saveLog("ChapterDeleteThread", String.format("Delete manga %d failed: %s", mangaId, message));
    }
}
