package moe.telnefen.bulumanga.v2.db;

import a.a.a.d.m;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import moe.telnefen.bulumanga.v2.BuluApplication;
import moe.telnefen.bulumanga.v2.db.bean.Chapter;
import moe.telnefen.bulumanga.v2.db.bean.Download;
import moe.telnefen.bulumanga.v2.db.bean.DownloadDao;
import moe.telnefen.bulumanga.v2.db.bean.Favorite;
import moe.telnefen.bulumanga.v2.db.bean.FavoriteDao;
import moe.telnefen.bulumanga.v2.db.bean.History;
import moe.telnefen.bulumanga.v2.db.bean.HistoryDao;
import moe.telnefen.bulumanga.v2.db.bean.Manga;
import moe.telnefen.bulumanga.v2.db.bean.SearchHistory;
import moe.telnefen.bulumanga.v2.db.bean.SearchHistoryDao;
import moe.telnefen.bulumanga.v2.db.bean.Statistic;
import moe.telnefen.bulumanga.v2.util.Logger;

/**
 * All access goes through one shared instance. Most methods queue work on a fresh async session
 * and return before it finishes, so results reach callers only through their callbacks.
 */
public class DbHelper {

    private static DbHelper instance;

    private static String TAG = "DbHelper";

    /**
     * The lock makes the null check and the creation one step, so concurrent first callers share a
     * single instance.
     */
    private static DbHelper createInstance()
    {
        synchronized (DbHelper.class)
        {
            if (DbHelper.instance == null)
            {
                DbHelper.instance = new DbHelper();
            }
        }
        return DbHelper.instance;
    }

    public static DbHelper getInstance()
    {
        // Once the instance exists, the lock is skipped.
        return DbHelper.instance == null ? DbHelper.createInstance() : instance;
    }

    public BuluApplication getApp()
    {
        return (BuluApplication)(BuluApplication.getAppContext());
    }

    /**
     * The ascend flag is changed later, in the callback, on the History row that matches both
     * manga id and source.
     */
    public void updateHistoryAscend(int id, String source, boolean ascend) {
        a.a.a.a.g session = getApp().getDaoSession().startAsyncSession();
        session.a(new HistoryAscendCallback(this, ascend));
        a.a.a.d.h<History> qBuilder = getApp().getDaoSession().getHistoryDao().queryBuilder();
        qBuilder.a(qBuilder.a(HistoryDao.Properties.MangaId.a(id), HistoryDao.Properties.Source.a(source), new a.a.a.d.j[0]), new a.a.a.d.j[0]);
        session.b(qBuilder.a());
    }
    public void insertFavorites(List<Favorite> list) {
        getApp().getDaoSession().startAsyncSession().a(Favorite.class, list);
    }

    public void saveFavorites(List<Favorite> list) {
        getApp().getDaoSession().getFavoriteDao().insertOrReplaceInTx(list);
    }

    public void updateFavoriteRead(int mangaId, String source, boolean isRead) {
        a.a.a.a.g session = getApp().getDaoSession().startAsyncSession();
        session.a(new FavoriteReadCallback(this, isRead));
        a.a.a.d.h<Favorite> qBuilder = getApp().getDaoSession().getFavoriteDao().queryBuilder();
        qBuilder.a(qBuilder.a(FavoriteDao.Properties.MangaId.a(mangaId), FavoriteDao.Properties.Source.a(source), new a.a.a.d.j[0]), new a.a.a.d.j[0]);
        session.b(qBuilder.a());
    }

    /**
     * This touches two tables, each through its own session. The history row gets the latest
     * chapter, and the favorite gets chapter id, read flag and latest chapter.
     */
    public void updateFavoriteProgress(int mangaId, String source, int chapterId, String latestChapter, boolean isRead) {
        loadHistory(mangaId, source, new HistoryLatestChapterCallback(this, latestChapter));
        a.a.a.a.g session = getApp().getDaoSession().startAsyncSession();
        session.a(new FavoriteProgressCallback(this, chapterId, isRead, latestChapter));
        a.a.a.d.h<Favorite> qBuilder = getApp().getDaoSession().getFavoriteDao().queryBuilder();
        qBuilder.a(qBuilder.a(FavoriteDao.Properties.MangaId.a(mangaId), FavoriteDao.Properties.Source.a(source), new a.a.a.d.j[0]), new a.a.a.d.j[0]);
        session.b(qBuilder.a());
    }

    public void addFavorite(Manga manga) {
        Logger.logVerbose(DbHelper.TAG, "add Favorite");
        // A manga with id 0 is never stored as a favorite.
        if(manga != null && manga.getMangaId() == 0) {
            return;
        }
        // -1 is stored when the chapter list is missing or empty. Otherwise the id of the last
        // chapter in the list is used.
        int chapterId = -1;
        if(manga == null)
        {
            chapterId = -1;
        }
        else if(manga.getChapters() == null)
        {
            chapterId = -1;
        }
        else if(manga.getChapters().size() == 0)
        {
            chapterId = -1;
        } else
        {
            chapterId = manga.getChapters().get(manga.getChapters().size() - 1).getChapterId();
        }
        Logger.logDebug(DbHelper.TAG, "longValue: " + chapterId);
        Favorite favorite = new Favorite(null, manga.getMangaId(), 0, manga.getName(), manga.getCoverPictureLink(), manga.getAuthor(), manga.getLatestChapter(),new Date(), manga.getCurrentSource(), chapterId, true);
        a.a.a.a.g sesseion = getApp().getDaoSession().startAsyncSession();
        sesseion.a(favorite);

    }

    public void loadFavorites(FavoriteListListener callback) {
        a.a.a.d.h<Favorite> qBuilder = getApp().getDaoSession().getFavoriteDao().queryBuilder();
        qBuilder = qBuilder.a(FavoriteDao.Properties.Index, "asc , DATE desc ");
        a.a.a.a.g session = getApp().getDaoSession().startAsyncSession();
        session.a(new FavoriteListCallback(this, callback));
        session.a(qBuilder.a());
    }

    /**
     * Splits favorites into unread updates, names starting with A-Z, and all others. Letter
     * entries get one header per letter. The input list is copied, never changed, and an empty
     * input gives a new empty list. Example: "beta" (read), "alpha" (unread) and "2nd" (read).
     * Before sorting, the result holds beta with headers B, New Update and #. Then alpha goes in
     * at position 1 and 2nd is appended at the end.
     */
    List<Favorite> groupFavorites(List<Favorite> list) {
        List<Favorite> result = new ArrayList<>();
        if(!list.isEmpty()) {
            result = new ArrayList<>(list);
            List<Favorite> headers = new ArrayList<>();
            List<Favorite> updates = new ArrayList<>();
            List<Favorite> others = new ArrayList<>();
            boolean hasOthers = false;
            boolean hasUpdates = false;
            // Each remove shifts later items left, so index is stepped back to avoid skipping the
            // next one.
            for(int index = 0; index < result.size(); index++) {
                // A null read flag counts as read and never makes an update.
                if(result.get(index).getIsRead() != null && !result.get(index).getIsRead()) {
                    updates.add(result.remove(index));
                    index--;
                    hasUpdates = true;
                } else {
                    String name = result.get(index).getName();
                    // The first letter is upper-cased, so "alpha" and "Alpha" share header A.
                    String title = TextUtils.isEmpty(name) ? "" : name.substring(0, 1).toUpperCase();
                    char section;
                    if(TextUtils.isEmpty(title)) {
                        section = ' ';
                    } else {
                        section = title.charAt(0);
                    }

                    // An empty name gives ' ', which falls outside A-Z. Digits and accented
                    // capitals such as 'É' also go to others.
                    if(section < 'A' || section > 'Z') {
                        others.add(result.remove(index));
                        index--;
                        hasOthers = true;
                    } else {
                        Favorite head = new Favorite(title);
                        // Duplicate headers are filtered by Favorite.equals.
                        if(!TextUtils.isEmpty(result.get(index).getName()) && !headers.contains(head)) {
                            headers.add(head);
                        }
                    }
                }
            }
            if(hasUpdates) headers.add(new Favorite("New Update"));
            if(hasOthers) headers.add(new Favorite("#"));
            result.addAll(headers);
            Collections.sort(result);
            Collections.sort(updates);
            // Updates are inserted from position 1, after whatever element sorts first.
            result.addAll(1, updates);
            Collections.sort(others);
            // Others stay as a separately sorted block at the very end.
            result.addAll(others);
        }
        return result;
    }

    public void loadDistinctSources(a.a.a.a.f callback) {
            // The IN subquery matches every row, so only GROUP BY SOURCE has an effect: one
            // favorite row per distinct source.
            m condition = new m(" SOURCE IN (SELECT DISTINCT SOURCE FROM FAVORITE) GROUP BY SOURCE");
            a.a.a.d.e<Favorite> query = getApp().getDaoSession().getFavoriteDao().queryBuilder().a(condition, new a.a.a.d.j[0]).a();
            a.a.a.a.g session = getApp().getDaoSession().startAsyncSession();
            session.b(callback);
            session.a(query);
    }

    public void loadFavoritesBySource(String source, a.a.a.a.f callback) {
        a.a.a.d.h<Favorite> qBuilder = getApp().getDaoSession().getFavoriteDao().queryBuilder();
        qBuilder.a(FavoriteDao.Properties.Source.a(source), new a.a.a.d.j[0]);
        a.a.a.a.g session = getApp().getDaoSession().startAsyncSession();
        session.b(callback);
        session.a(qBuilder.a());
    }

    public void loadFavoritesByMangaId(int id, a.a.a.a.f callback) {
        a.a.a.d.h<Favorite> qBuilder = getApp().getDaoSession().getFavoriteDao().queryBuilder();
        qBuilder = qBuilder.a(FavoriteDao.Properties.MangaId.a(id), new a.a.a.d.j[0]);
        a.a.a.a.g session = getApp().getDaoSession().startAsyncSession();
        session.b(callback);
        session.b(qBuilder.a());
    }

    public void removeFavorite(int mangaId) {
        Favorite favorite = getApp().getDaoSession().getFavoriteDao().queryBuilder().a(FavoriteDao.Properties.MangaId.a(mangaId), new a.a.a.d.j[0]).c();
        if(favorite != null) {
            getApp().getDaoSession().startAsyncSession().c(favorite);
        }
    }

    /**
     * Each favorite is removed in its own separate session.
     */
    public void removeFavorites(ArrayList<Favorite> list) {
        for(Favorite favorite : list) {
            getApp().getDaoSession().startAsyncSession().c(favorite);
        }
    }

    /**
     * Chapter id and page 0 are accepted; only negatives are rejected, along with a null manga or
     * an empty source.
     */
    public void saveHistory(String source, Manga manga, int chapterId, int page) {
        if(manga == null
                || TextUtils.isEmpty(source)
                || chapterId < 0
                || page < 0) {
            return;
        }
        loadHistory(manga.getMangaId(), source, new HistoryUpsertCallback(this, source, manga,
                chapterId, page));
    }

    public void loadHistory(int id, String source, a.a.a.a.f callback) {
        a.a.a.d.h<History> qBuilder = getApp().getDaoSession().getHistoryDao().queryBuilder();
        qBuilder.a(qBuilder.a(HistoryDao.Properties.MangaId.a(id), HistoryDao.Properties.Source.a(source), new a.a.a.d.j[0]), new a.a.a.d.j[0]);
        a.a.a.a.g session = getApp().getDaoSession().startAsyncSession();
        session.b(callback);
        session.b(qBuilder.a());
    }

    public void loadLatestHistory(int mangaId, a.a.a.a.f callback) {
        a.a.a.d.h<History> qBuilder = getApp().getDaoSession().getHistoryDao().queryBuilder();
        qBuilder.a(HistoryDao.Properties.MangaId.a(mangaId), new a.a.a.d.j[0]);
        qBuilder.a(HistoryDao.Properties.Date);
        qBuilder.a(1);
        a.a.a.a.g session = getApp().getDaoSession().startAsyncSession();
        session.b(callback);
        session.b(qBuilder.a());
    }

    public void loadHistories(a.a.a.a.f callback) {
        a.a.a.d.h<History> qBuilder = getApp().getDaoSession().getHistoryDao().queryBuilder();
        // The IN list holds the newest date of every manga. A row matches when its date equals any
        // manga's maximum, and equal dates can return several rows.
        m condition = new m( HistoryDao.Properties.Date.e + " IN (SELECT MAX(" + HistoryDao.Properties.Date.e + ") FROM HISTORY GROUP BY " + HistoryDao.Properties.MangaId.e + ")");
        qBuilder = qBuilder.a(condition, new a.a.a.d.j[0]);
        qBuilder.a(HistoryDao.Properties.Date);
        a.a.a.a.g session = getApp().getDaoSession().startAsyncSession();
        session.b(callback);
        session.a(qBuilder.a());
    }

    /**
     * Each history is removed in its own separate session.
     */
    public void removeHistories(ArrayList<History> list) {
        for(History history : list) {
            getApp().getDaoSession().startAsyncSession().c(history);
        }
    }

    /**
     * Any exception while queuing is logged and swallowed, so callers get no error. The callback
     * is optional.
     */
    public void insertDownloads(ArrayList<Download> list, a.a.a.a.f callback) {
        try {
            a.a.a.a.g session = getApp().getDaoSession().startAsyncSession();
            if(callback != null) session.b(callback);
            session.a(Download.class, list);
        } catch (Exception e) {
            Logger.logException(TAG, e);
        }
    }

    public List<Download> getDownloadsByMangaId(int mangaId) {
        // mangaId is an int, so it goes into the raw clause without quoting, e.g. "where
        // MANGA_ID=42".
        return getApp().getDaoSession().getDownloadDao().queryRawCreate(String.format("where %s=%s", DownloadDao.Properties.MangaId.e, mangaId)).c();
    }

    public void loadDownload(int mangaId, int chapterId, a.a.a.a.f callback) {
        a.a.a.d.h<Download> qBuilder = getApp().getDaoSession().getDownloadDao().queryBuilder();
        qBuilder.a(qBuilder.a(DownloadDao.Properties.MangaId.a(mangaId), DownloadDao.Properties.ChapterId.a(chapterId), new a.a.a.d.j[0]), new a.a.a.d.j[0]);
        a.a.a.a.g session = getApp().getDaoSession().startAsyncSession();
        session.b(callback);
        session.a(qBuilder.a());
    }

    public void loadDownloadsByManga(Manga manga, a.a.a.a.f callback) {
        a.a.a.d.h<Download> qBuilder = getApp().getDaoSession().getDownloadDao().queryBuilder();
        qBuilder = qBuilder.a(DownloadDao.Properties.MangaId.a(manga.getMangaId()), new a.a.a.d.j[0]);
        a.a.a.a.g session = getApp().getDaoSession().startAsyncSession();
        session.b(callback);
        session.a(qBuilder.a());
    }

    public void loadDownloadSources(int mangaId, a.a.a.a.f callback) {
        // Only status 3 rows of this manga are used. Grouping by source gives one row per source,
        // ordered by id.
        a.a.a.d.e<Download> query = getApp().getDaoSession().getDownloadDao().queryRawCreate(
            String.format(
                "where %s=%s and %s=%s group by %s order by %s asc",
                DownloadDao.Properties.Status.e,
                3,
                DownloadDao.Properties.MangaId.e,
                mangaId,
                DownloadDao.Properties.Source.e,
                DownloadDao.Properties.Id.e
            )
        );
        a.a.a.a.g session = getApp().getDaoSession().startAsyncSession();
        session.b(callback);
        session.a(query);
    }

    public void loadCompletedDownloadsBySource(int mangaId, String source, a.a.a.a.f callback) {
        // A null source is formatted as the text "null" inside the quotes, so it matches that
        // literal string.
        a.a.a.d.e<Download> query = getApp().getDaoSession().getDownloadDao().queryRawCreate(
            String.format(
                "where %s=%s and %s=%s and %s=\"%s\"",
                DownloadDao.Properties.Status.e,
                3,
                DownloadDao.Properties.MangaId.e,
                mangaId,
                DownloadDao.Properties.Source.e,
                // double quotes are doubled so the value stays inside the SQL literal
                source == null ? null : source.replace("\"", "\"\"")
            )
        );
        a.a.a.a.g session = getApp().getDaoSession().startAsyncSession();
        session.b(callback);
        session.a(query);
    }

    public void loadFinishedDownloads(Manga manga, a.a.a.a.f callback) {
        a.a.a.d.h<Download> qBuilder = getApp().getDaoSession().getDownloadDao().queryBuilder();
        qBuilder = qBuilder.a(DownloadDao.Properties.MangaId.a(manga.getMangaId()), new a.a.a.d.j[0]);
        qBuilder = qBuilder.a(DownloadDao.Properties.Status.a(3), new a.a.a.d.j[0]);
        a.a.a.a.g session = getApp().getDaoSession().startAsyncSession();
        session.b(callback);
        session.a(qBuilder.a());
    }

    public void loadDownloadsForChapters(int mangaId, List<Chapter> chapters, a.a.a.a.f callback) {
        List<Integer> chapterIds = new ArrayList<>();
        for(Chapter chapter : chapters) {
            chapterIds.add(chapter.getChapterId());
        }
        a.a.a.d.h<Download> qBuilder = getApp().getDaoSession().getDownloadDao().queryBuilder();
        // The list's brackets are rewritten into SQL: [3, 7] becomes "3, 7)", which makes "in (3,
        // 7)".
        m condition = new m(DownloadDao.Properties.MangaId.e + " = " + mangaId + " and " + DownloadDao.Properties.ChapterId.e + " in (" + chapterIds.toString().replace("[", "").replace("]", ")"));
        qBuilder = qBuilder.a(condition, new a.a.a.d.j[0]);
        a.a.a.a.g session = getApp().getDaoSession().startAsyncSession();
        session.b(callback);
        session.a(qBuilder.a());
    }

    public void loadDownloadForChapter(int mangaId, Chapter chapter, a.a.a.a.f callback) {
        a.a.a.d.h<Download> qBuilder = getApp().getDaoSession().getDownloadDao().queryBuilder();
        qBuilder.a(qBuilder.a(DownloadDao.Properties.MangaId.a(mangaId), DownloadDao.Properties.ChapterId.a(chapter.getChapterId()), new a.a.a.d.j[0]), new a.a.a.d.j[0]);
        a.a.a.a.g session = getApp().getDaoSession().startAsyncSession();
        session.b(callback);
        session.b(qBuilder.a());
    }

    public void loadDownloadGroups(a.a.a.a.f callback) {
        // Grouping by manga id gives one status 3 row per manga.
        a.a.a.d.e<Download> query = getApp().getDaoSession().getDownloadDao().queryRawCreate(
            String.format(
                "where %s=%s group by %s",
                DownloadDao.Properties.Status.e,
                3,
                DownloadDao.Properties.MangaId.e
            )
        );
        a.a.a.a.g session = getApp().getDaoSession().startAsyncSession();
        session.b(callback);
        session.a(query);
    }

    public void loadFinishedDownloadsSorted(a.a.a.a.f callback) {
        a.a.a.d.h<Download> qBuilder = getApp().getDaoSession().getDownloadDao().queryBuilder();
        qBuilder = qBuilder.a(DownloadDao.Properties.Status.b(3), new a.a.a.d.j[0]).a(new a.a.a.g[0]);
        a.a.a.a.g session = getApp().getDaoSession().startAsyncSession();
        session.b(callback);
        session.a(qBuilder.a());
    }

    /**
     * Only downloads at status 0 or 1 take the new status. The rest keep theirs, but the whole
     * list is still passed on.
     */
    public void updateDownloadStatus(List<Download> downloads, int status, a.a.a.a.f callback) {
        for(Download download : downloads) {
            switch(download.getStatus()) {
                case 0:
                case 1:
                    download.setStatus(status);
                    break;
            }
        }
        a.a.a.a.g session = getApp().getDaoSession().startAsyncSession();
        if(callback != null) {
            session.b(callback);
        }
        session.b(Download.class, downloads);
    }

    public void updateDownload(Download download) {
        getApp().getDaoSession().startAsyncSession().b(download);
    }

    /**
     * Each download is removed in its own separate session.
     */
    public void removeDownloads(List<Download> downloads) {
        for(Download download : downloads) {
            getApp().getDaoSession().startAsyncSession().c(download);
        }
    }

    /**
     * Unlike removeDownloads, the whole list shares a single session.
     */
    public void deleteDownloadsInBatch(List<Download> downloadsToDelete) {
        a.a.a.a.g session = getApp().getDaoSession().startAsyncSession();
        session.c(Download.class, downloadsToDelete);
        session.a();
    }

    public void loadSearchHistory(a.a.a.a.f callback) {
        a.a.a.d.h<SearchHistory> qBuilder = getApp().getDaoSession().getSearchHistoryDao().queryBuilder();
        qBuilder = qBuilder.a(SearchHistoryDao.Properties.Date);
        a.a.a.a.g session = getApp().getDaoSession().startAsyncSession();
        session.b(callback);
        session.a(qBuilder.a());
    }

    public void saveSearchHistory(String query) {
        SearchHistory searchHistory = new SearchHistory(null, query, new Date());
        getApp().getDaoSession().getSearchHistoryDao().insertOrReplace(searchHistory);
    }

    public void removeSearchHistory(long id) {
        getApp().getDaoSession().getSearchHistoryDao().deleteByKey(id);
    }

    public void clearSearchHistory() {
        getApp().getDaoSession().getSearchHistoryDao().deleteAll();
    }

    public void saveStatistic(String mangaName, String source, Date date) {
        Statistic statistic = new Statistic(null, mangaName, source, date);
        getApp().getDaoSession().getStatisticDao().insert(statistic);
    }

    public void removeStatistic(long id) {
        getApp().getDaoSession().getStatisticDao().deleteByKey(id);
    }

    public List<Statistic> loadStatistics() {
        return getApp().getDaoSession().getStatisticDao().queryBuilder().b();
    }
}
