/*
 * Builds the path strings used for downloads and reading caches. Under a root, downloads nest as
 * root/<PACKAGE_NAME>/download/<mangaId>/<source>/<chapterId>, with description and index files
 * placed inside these folders, and pages are named by the MD5 hex of their link. getReadingPath
 * prefers a file in root/<PACKAGE_NAME>/reading, while getPageLocalPath falls back to one there.
 */
package moe.telnefen.bulumanga.v2.net.download;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import moe.telnefen.bulumanga.v2.AppInfo;
import moe.telnefen.bulumanga.v2.Prefs;
import moe.telnefen.bulumanga.v2.db.bean.Download;
import moe.telnefen.bulumanga.v2.db.bean.Page;
import moe.telnefen.bulumanga.v2.util.Encryptor;

public class DownloadPaths {
    /**
     * Example: root "/sdcard" and manga 12 give "/sdcard/<PACKAGE_NAME>/download/12", with
     * File.separator between parts.
     */
    public static String getMangaDir(String rootDir, int mangaId) {
        return rootDir + File.separator + AppInfo.PACKAGE_NAME
                + File.separator + "download"
                + File.separator + mangaId;
    }

    public static String getMangaDescPath(String rootDir, int mangaId, String source) {
        String dir = getMangaDir(rootDir, mangaId);
        // The description file sits in the manga folder beside the source folders, named with the
        // source as suffix.
        return dir + File.separator + "manga_desc_" + source;
    }

    public static String getSourceDir(String rootDir, int mangaId, String source) {
        return getMangaDir(rootDir, mangaId) + File.separator + source;
    }

    public static String getDlistDescPath(String rootDir, int mangaId, String source) {
        return getSourceDir(rootDir, mangaId, source) + File.separator + "dlist_desc";
    }

    /**
     * Source "abc", manga 12 and chapter 3 under root R give R/<PACKAGE_NAME>/download/12/abc/3.
     */
    public static String getChapterDir(String rootDir, String source, int mangaId, int chapterId) {
        return getMangaDir(rootDir, mangaId)
                + File.separator + source
                + File.separator + chapterId;
    }

    public static String getDownloadChapterDir(String rootDir, Download download) {
        return getChapterDir(rootDir, download.getSource(), download.getMangaId(), download.getChapterId());
    }

    public static String getDefaultChapterDir(Download download) {
        // Same as getDownloadChapterDir with the root taken from Prefs.getStorageDirectory().
        return getChapterDir(Prefs.getStorageDirectory(), download.getSource(), download.getMangaId(), download.getChapterId());
    }

    public static String getIndexPath(String rootDir, String source, int mangaId, int chapterId) {
        return getChapterDir(rootDir, source, mangaId, chapterId) + File.separator + "index";
    }

    public static String getPageFileName(Page page) {
        String s = Encryptor.md5Hex(page.getLink());
        // A null hash falls back to the raw link as the file name.
        if (s == null) {
            s = page.getLink();
        }
        return s;
    }

    public static String getPagePath(String rootDir, Page page) {
        return rootDir + File.separator + getPageFileName(page);
    }

    public static String getReadingPath(String rootDir, String source, int mangaId, int chapterId) {
        String fileName = source + "_" + mangaId + "_" + chapterId;
        // Uses "/" rather than File.separator and names the file <source>_<mangaId>_<chapterId>,
        // e.g. "abc_12_3".
        String filePath = rootDir + "/" + AppInfo.PACKAGE_NAME + "/reading/" + fileName;

        File file = new File(filePath);

        // The index path is returned without checking that it exists.
        if (!file.exists()) filePath = getIndexPath(rootDir, source, mangaId, chapterId);

        return filePath;
    }

    public static String getPageLocalPath(String rootDir, Page page) {
        String source = page.getSource();
        if (source == null) {
            // derive the source from the second-level domain of the page link
            URL url;
            try {
                url = new URL(page.getLink());
            } catch (MalformedURLException e) {
                return getReadingFallbackPath(rootDir, page);
            }

            // Dots split the host: "img.example.com" gives ["img", "example", "com"] and source
            // "example".
            String[] hostParts = url.getHost().split("\\.");

            // A host without a dot, such as "localhost", yields no source, so the reading fallback
            // is used.
            if (hostParts.length < 2) {
                return getReadingFallbackPath(rootDir, page);
            }

            source = hostParts[hostParts.length - 2];
        }

        String pagePath = getChapterDir(rootDir, source, page.getMangaId(), page.getChapterId())
                + File.separator + getPageFileName(page);

        File pageFile = new File(pagePath);
        if (!pageFile.exists()) {
            // The fallback path is returned without checking that it exists.
            pagePath = getReadingFallbackPath(rootDir, page);
        }

        return pagePath;
    }

    private static String getReadingFallbackPath(String rootDir, Page page) {
        return rootDir + "/" + AppInfo.PACKAGE_NAME + "/reading/" + getPageFileName(page);
    }
}
