/*
 * Checks that JsonHelper writes a manga's description and a chapter's page index under the storage
 * directory from Prefs, at the paths DownloadPaths builds, and reads both back. The writes finish
 * in the background, so each test polls up to 200 times at 10 ms until the value or the file
 * shows.
 */
package moe.telnefen.bulumanga.v2.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonParser;

import java.io.File;

import moe.telnefen.bulumanga.v2.AppInfo;
import moe.telnefen.bulumanga.v2.Prefs;
import moe.telnefen.bulumanga.v2.db.bean.Manga;
import moe.telnefen.bulumanga.v2.db.bean.Page;
import moe.telnefen.bulumanga.v2.db.bean.Reading;
import moe.telnefen.bulumanga.v2.net.download.DownloadPaths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The saved-file jobs: a manga's description and a chapter's page index, written and read back under the storage folder. */
@RunWith(RobolectricTestRunner.class)
public class SavedFilesTest {

    @Test
    public void mangaDescriptionIsSavedBesideItsSourceFolderAndReadBack() throws Exception {
        Manga manga = JsonHelper.getGson().fromJson("{\"mangaId\":42,\"name\":\"Saved\",\"currentSource\":\"abc\"}", Manga.class);
        JsonHelper.saveManga(manga);
        String path = DownloadPaths.getMangaDescPath(Prefs.getStorageDirectory(), 42, "abc");
        // The description path is storage, package name, download, manga id, then manga_desc_
        // followed by the source. For 42 and abc it ends in download/42/manga_desc_abc.
        assertEquals(Prefs.getStorageDirectory() + "/" + AppInfo.PACKAGE_NAME + "/download/42/manga_desc_abc", path);

        Manga read = null;
        // fetchManga gives null until the file can be read. If it never appears, read stays null
        // and the next line fails with a NullPointerException.
        for (int i = 0; i < 200 && read == null; i++) {
            Thread.sleep(10);
            read = JsonHelper.fetchManga(42, "abc");
        }
        assertEquals("Saved", read.getName());
    }

    @Test
    public void pageIndexIsSavedAsTheChapterIndexAndReadBack() throws Exception {
        Reading reading = JsonHelper.getGson().fromJson(
                "{\"currentSource\":\"abc\",\"pages\":[{\"link\":\"http://h/1.png\",\"num\":1},{\"link\":\"http://h/2.png\",\"num\":2}]}", Reading.class);
        JsonHelper.saveReading(42, "abc", 7, reading);
        // getIndexPath takes source before manga id, unlike getMangaDescPath, which takes the
        // manga id first.
        File index = new File(DownloadPaths.getIndexPath(Prefs.getStorageDirectory(), "abc", 42, 7));
        // A missing or empty file has length 0, so this waits until the write has put bytes in.
        for (int i = 0; i < 200 && index.length() == 0; i++) Thread.sleep(10);

        // readCachedPage takes source, manga and chapter as saveReading was given them, and
        // returns the JSON text that parseReading turns back into pages.
        Reading read = JsonHelper.parseReading(new JsonParser().parse(JsonHelper.readCachedPage("abc", 42, 7)).getAsJsonObject());
        assertEquals(2, read.getPages().size());
        Page page = read.getPages().get(1);
        // A page is stored straight under the root, under a 32-character lowercase hex name: the
        // length of an MD5 hex digest of its link.
        assertTrue(DownloadPaths.getPagePath("/root", page).matches("/root/[0-9a-f]{32}"));
    }
}
