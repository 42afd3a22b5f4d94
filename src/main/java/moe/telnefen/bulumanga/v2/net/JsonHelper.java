/*
 * Reads and writes the JSON files kept on storage, and parses server JSON into the app's beans
 * through one shared Gson with the date pattern yyyy-MM-dd HH:mm:ss. Each save method starts a new
 * thread per call, using SaveMangaTask, SaveChaptersTask or a writer runnable, so saves return
 * before the file is written. Reads are synchronous: they walk the StorageLocator directories in
 * order and return the first file that can be read, using paths from DownloadPaths. Text is read
 * back with its line breaks dropped and then handed to Gson or returned raw.
 */
package moe.telnefen.bulumanga.v2.net;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import moe.telnefen.bulumanga.v2.BuluApplication;
import moe.telnefen.bulumanga.v2.Prefs;
import moe.telnefen.bulumanga.v2.db.bean.Category;
import moe.telnefen.bulumanga.v2.db.bean.Chapter;
import moe.telnefen.bulumanga.v2.db.bean.Download;
import moe.telnefen.bulumanga.v2.db.bean.Language;
import moe.telnefen.bulumanga.v2.db.bean.Manga;
import moe.telnefen.bulumanga.v2.db.bean.MangaListResult;
import moe.telnefen.bulumanga.v2.db.bean.Reading;
import moe.telnefen.bulumanga.v2.db.bean.Source;
import moe.telnefen.bulumanga.v2.net.download.DownloadPaths;
import moe.telnefen.bulumanga.v2.util.AppUtils;
import moe.telnefen.bulumanga.v2.util.Logger;
import moe.telnefen.bulumanga.v2.util.StorageLocator;

public class JsonHelper {
    /**
     * Package-visible so SaveMangaTask and SaveChaptersTask write with the same settings this
     * class parses with, date pattern included.
     */
    static Gson gson;

    static {
        gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
    }

    public static Gson getGson() {
        return gson;
    }

    public static void saveReading(int mangaId, String source, int chapterId, Reading reading) {
        // The Reading is turned into JSON on the calling thread; only the file write moves to
        // saveJsonAsync's thread.
        saveJsonAsync(source, mangaId, chapterId, gson.toJson(reading));
    }

    public static Manga fetchManga(int mangaId, String apiSource) {
        // Stops at the first directory whose description reads and parses. A missing file makes
        // readFile return null, which the parser rejects; an empty or malformed file also throws
        // inside the try, and the loop moves on. Returns null when no directory yields a manga.
        List<String> storageDirs = StorageLocator.getInstance().getStorageDirs();
        Manga manga = null;
        for (String storageDir : storageDirs) {
            try {
                String desc = readFile(DownloadPaths.getMangaDescPath(storageDir, mangaId, apiSource));
                manga = parseManga(new JsonParser().parse(desc).getAsJsonObject());
                break;
            } catch (Exception ignored) {
            }
        }
        return manga;
    }

    public static List<Manga> fetchMangasForDownloads(List<Download> downloads) {
        List<Manga> mangas = new ArrayList<>();
        // Each download adds at most one manga. Downloads with no readable description are
        // skipped, so the result can be shorter than the input and its positions need not match.
        for (Download download : downloads) {
            List<String> storageDirs = StorageLocator.getInstance().getStorageDirs();
            for (String storageDir : storageDirs) {
                try {
                    String desc = readFile(DownloadPaths.getMangaDescPath(storageDir, download.getMangaId(), download.getSource()));
                    Manga manga = parseManga(new JsonParser().parse(desc).getAsJsonObject());
                    mangas.add(manga);
                    break;
                } catch (Exception ignored) {
                }
            }
        }
        return mangas;
    }

    public static void saveManga(Manga manga) {
        // Writes only under the current storage directory from Prefs, while the readers search
        // every StorageLocator directory.
        String mangaDirPath = DownloadPaths.getMangaDir(Prefs.getStorageDirectory(), manga.getMangaId());
        File dir = new File(mangaDirPath);
        // A plain file at the directory path is deleted first, since mkdirs cannot create a
        // directory where a file already exists.
        if (!dir.exists() || !dir.isDirectory()) {
            dir.delete();
            dir.mkdirs();
        }

        String filePath = DownloadPaths.getMangaDescPath(Prefs.getStorageDirectory(), manga.getMangaId(), manga.getCurrentSource());
        File file = new File(filePath);
        // An existing description is never rewritten. The empty file is created here, before the
        // thread starts, so a second call made before the write ends sees it and skips; a reader
        // in that window finds an empty file.
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException ignored) {
            }
            new Thread(new SaveMangaTask(filePath, manga)).start();
        }
    }

    /**
     * Returns null when the file is absent. A read error is logged and also gives null, because
     * jsonString is set only after the loop. JSON strings cannot hold raw line breaks, so joining
     * lines without separators keeps the text parseable.
     */
    private static String readFile(String filePath) {
        String jsonString = null;
        File file = new File(filePath);
        if (!file.exists()) {
            return jsonString;
        }

        BufferedReader br = null;
        try {
            br = new BufferedReader(new FileReader(file));
            StringBuilder sb = new StringBuilder();
            String line = br.readLine();
            while (line != null) {
                sb.append(line);
                line = br.readLine();
            }
            jsonString = sb.toString();
        } catch (Exception e) {
            Logger.logException(JsonHelper.class.getSimpleName(), e);
        } finally {
            AppUtils.closeQuietly(br);
        }
        return jsonString;
    }

     public static void saveChapters(int mangaId, String source, List<Chapter> chapters) {
        // Returns at once, and the list is serialized later on the new thread, so any change the
        // caller makes to the list afterwards can reach the file or disturb the write.
        new Thread(new SaveChaptersTask(mangaId, source, chapters)).start();
     }

     public static String readCachedChapters(int mangaId, String source) {
         BufferedReader br = null;
         List<String> storageDirs = StorageLocator.getInstance().getStorageDirs();
         // Returns the raw text of the first existing file that reads without error; a read
         // failure is logged and the next directory is tried. Returns null if no directory works.
         for (String dir : storageDirs) {
             File file = new File(DownloadPaths.getDlistDescPath(dir, mangaId, source));
             if (file.exists()) {
                 try {
                     br = new BufferedReader(new FileReader(file));
                     StringBuilder sb = new StringBuilder();
                     String bufferString = br.readLine();
                     while (bufferString != null) {
                         sb.append(bufferString);
                         bufferString = br.readLine();
                     }
                     return sb.toString();
                 } catch (Exception e) {
                     Logger.logException(JsonHelper.class.getSimpleName(), e);
                 } finally {
                     AppUtils.closeQuietly(br);
                 }
             }
         }

         return null;
     }

    public static void saveJsonAsync(String source, int mangaId, int chapterId, String jsonData) {
        // Fire and forget: neither a result nor an error reaches the caller.
        new Thread(new CacheFileWriter(source, mangaId, chapterId, jsonData)).start();
    }

    public static void saveTextAsync(String text, String theFileName) {
        new Thread(new ExternalCacheWriter(theFileName, text)).start();
    }

    /**
     * Looks only in the app's external cache directory, not in the storage directories; returns
     * null when the file is absent or cannot be read.
     */
    public static String readExternalCacheFile(String theFileName) {
        String jsonString = null;
        File f = new File(BuluApplication.getAppContext().getExternalCacheDir(), theFileName);
        if (!f.exists()) return jsonString;
        BufferedReader br = null;
        try {
            br = new BufferedReader(new FileReader(f));
            StringBuilder sb = new StringBuilder();
            String line = br.readLine();
            while (line != null) {
                sb.append(line);
                line = br.readLine();
            }
            jsonString = sb.toString();
        } catch (Exception e) {
            Logger.logException(JsonHelper.class.getSimpleName(), e);
        } finally {
            AppUtils.closeQuietly(br);
        }
        return jsonString;
    }

    public static String readCachedPage(String source, int mangaId, int chapterId) {
        // Uses the same first-readable-directory search as readCachedChapters, with the path from
        // DownloadPaths.getReadingPath.
        BufferedReader br = null;
        List<String> storageDirs = StorageLocator.getInstance().getStorageDirs();
        for (String storageDir : storageDirs) {
            File file = new File(DownloadPaths.getReadingPath(storageDir, source, mangaId, chapterId));
            if (file.exists()) {
                try {
                    br = new BufferedReader(new FileReader(file));
                    StringBuilder sb = new StringBuilder();
                    String bufferString = br.readLine();
                    while (bufferString != null) {
                        sb.append(bufferString);
                        bufferString = br.readLine();
                    }
                    return sb.toString();
                } catch (Exception e) {
                    Logger.logException(JsonHelper.class.getSimpleName(), e);
                } finally {
                    AppUtils.closeQuietly(br);
                }
            }
        }

        return null;
    }

    public static Manga parseManga(JsonObject jsonElement) {
        // Manga has no type parameters, so the class literal is enough here.
        return gson.fromJson(jsonElement, Manga.class);
    }

    public static Reading parseReading(JsonObject jsonElement) {
        return gson.fromJson(jsonElement, new ReadingType().getType());
    }

    public static List<Category> parseCategories(JsonObject jsonElement) {
        // The categories come from the arr member. If arr is missing, Gson gets a null tree and
        // returns null.
        return gson.fromJson(jsonElement.get("arr"), new CategoryListType().getType());
    }

    public static MangaListResult parseMangaList(JsonObject jsonElement) {
        return gson.fromJson(jsonElement, new MangaListResultType().getType());
    }

    public static ArrayList<Source> parseSources(JsonArray jsonArray) {
        return gson.fromJson(jsonArray, new SourceListType().getType());
    }

    public static List<Chapter> parseChapters(JsonArray jsonArray) {
        // ChapterListType keeps the element type List<Chapter> past erasure, so Gson builds
        // Chapter objects instead of generic maps.
        return gson.fromJson(jsonArray, new ChapterListType().getType());
    }

    public static List<Language> parseLanguages(JsonArray jsonArray) {
        return gson.fromJson(jsonArray, new LanguageListType().getType());
    }
}
