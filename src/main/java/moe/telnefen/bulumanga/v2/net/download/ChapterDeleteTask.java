/*
 * Deletes downloaded chapters in the background, taking the list from the first execute argument.
 * It removes their database rows, then their chapter folders, then cleans up manga or source
 * folders left without downloads. Each removed folder's manga, source and storage root is gathered
 * into a DeleteTargetList so each combination is checked once. Any exception stops the work and is
 * written to the log.
 */
package moe.telnefen.bulumanga.v2.net.download;

import android.os.AsyncTask;

import java.io.File;
import java.util.List;

import moe.telnefen.bulumanga.v2.db.DbHelper;
import moe.telnefen.bulumanga.v2.db.bean.Download;
import moe.telnefen.bulumanga.v2.util.FileUtil;
import moe.telnefen.bulumanga.v2.util.Logger;
import moe.telnefen.bulumanga.v2.util.StorageLocator;

public class ChapterDeleteTask extends AsyncTask<List<Download>, Void, Void> {
    private List<Download> mDownloads;

    @Override
    protected Void doInBackground(List<Download>... params) {
        return deleteChapters(params);
    }

    protected Void deleteChapters(List<Download>... params) {
        DeleteTargetList targets = new DeleteTargetList(this);

        try {
            mDownloads = params[0];
            // Rows are removed first so the later per-manga query counts only the downloads that
            // remain.
            DbHelper.getInstance().deleteDownloadsInBatch(mDownloads);

            for (Download download : mDownloads) {
                // delete folder of each download
                for (String dir : StorageLocator.getInstance().getStorageDirs()) {
                    String path = DownloadPaths.getDownloadChapterDir(dir, download);
                    File dirFile = new File(path);
                    if (dirFile.exists()) {
                        FileUtil.delete(path);
                        targets.addIfAbsent(download.getMangaId(), download.getSource(), dir);
                        // Only the first storage root holding the chapter folder is cleared;
                        // copies under later roots stay.
                        break;
                    }
                }
            }

            for (DeleteTarget t : targets) {
                int mangaId = t.mangaId;
                String source = t.source;
                String path = t.path;

                // The query is by manga id alone, so remaining downloads of any source keep the
                // manga folder.
                List<Download> downloads = DbHelper.getInstance().getDownloadsByMangaId(mangaId);
                if (downloads == null || downloads.size() == 0) {
                    // remove the whole manga folder if there is no more download for this manga
                    String mangaDirPath = DownloadPaths.getMangaDir(t.path, t.mangaId);
                    FileUtil.delete(mangaDirPath);
                } else {
                    int count = 0;
                    for (Download d : downloads) {
                        if (d.getSource().equals(source)) count++;
                    }

                    // No remaining download shares this source, so its folder and the
                    // manga_desc_<source> file beside it are removed.
                    if (count == 0) {
                        FileUtil.delete(DownloadPaths.getSourceDir(path, mangaId, source));
                        FileUtil.delete(DownloadPaths.getMangaDescPath(path, mangaId, source));
                    }
                }
            }
        } catch (Exception e) {
            logFailure(e.getMessage());
        }

        return null;
    }

    private void logFailure(String reason) {
        // The message always names the first download's manga and chapter ids, whichever item
        // failed.
        Download download = mDownloads.get(0);
        Logger.saveLog("ChapterDeleteThread", String.format(
                "Delete manga %d chapter %d failed: %s",
                download.getMangaId(), download.getChapterId(), reason
        ));
    }
}
