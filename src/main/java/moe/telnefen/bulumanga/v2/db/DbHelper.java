/*
 * Wraps the application's greenDAO session in one lazily created object. It exposes reads and
 * writes for favourites, reading history, downloads, search history and statistics. Most loads
 * build a query, start a fresh AsyncSession and hand the result to an AsyncOperationListener,
 * usually on the main thread; some calls run synchronously on the caller's thread instead.
 * Read-modify-write updates are split in two: a unique lookup, then a listener from this package
 * that changes the loaded row and writes it back. Every call reaches the database through
 * getApp().
 */
package moe.telnefen.bulumanga.v2.db;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.async.AsyncOperationListener;
import de.greenrobot.dao.async.AsyncSession;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.dao.query.WhereCondition;
import de.greenrobot.dao.query.WhereCondition.StringCondition;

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

public class DbHelper {

    /**
     * The single shared instance; it is only assigned inside createInstance while the class lock
     * is held.
     */
    private static DbHelper instance;

    private static String TAG = "DbHelper";

    /**
     * Checks for null again under the DbHelper class lock, so two threads that both pass
     * getInstance's unlocked check still end up with one object.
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

    /**
     * Fast path reads the field without locking; only a null value goes through createInstance.
     */
    public static DbHelper getInstance()
    {
        return DbHelper.instance == null ? DbHelper.createInstance() : instance;
    }

    /**
     * Every database call goes through this cast of the application context to reach the
     * DaoSession.
     */
    public BuluApplication getApp()
    {
        return (BuluApplication)(BuluApplication.getAppContext());
    }

    /**
     * Loads the History row for this manga and source asynchronously, and HistoryAscendCallback
     * then sets its ascend flag and saves it. setListener, unlike setListenerMainThread, calls the
     * listener on the session's worker thread. If no row matches, nothing is written.
     */
    public void updateHistoryAscend(int id, String source, boolean ascend) {
        AsyncSession session = getApp().getDaoSession().startAsyncSession();
        session.setListener(new HistoryAscendCallback(this, ascend));
        QueryBuilder<History> qBuilder = getApp().getDaoSession().getHistoryDao().queryBuilder();
        // The empty WhereCondition arrays fill greenDAO's varargs parameters; the resulting
        // condition is MangaId = id AND Source = source.
        qBuilder.where(qBuilder.and(HistoryDao.Properties.MangaId.eq(id), HistoryDao.Properties.Source.eq(source), new WhereCondition[0]), new WhereCondition[0]);
        session.queryUnique(qBuilder.build());
    }
    /**
     * Queues the list for insert-or-replace in one transaction on a background session and returns
     * at once, with no listener to report completion.
     */
    public void insertFavorites(List<Favorite> list) {
        getApp().getDaoSession().startAsyncSession().insertOrReplaceInTx(Favorite.class, list);
    }

    /**
     * Same write as insertFavorites but done synchronously on the caller's thread, so the rows are
     * stored when it returns.
     */
    public void saveFavorites(List<Favorite> list) {
        getApp().getDaoSession().getFavoriteDao().insertOrReplaceInTx(list);
    }

    /**
     * Same lookup-then-update pattern as updateHistoryAscend, applied to the Favorite row for
     * mangaId and source; FavoriteReadCallback changes only the read flag.
     */
    public void updateFavoriteRead(int mangaId, String source, boolean isRead) {
        AsyncSession session = getApp().getDaoSession().startAsyncSession();
        session.setListener(new FavoriteReadCallback(this, isRead));
        QueryBuilder<Favorite> qBuilder = getApp().getDaoSession().getFavoriteDao().queryBuilder();
        qBuilder.where(qBuilder.and(FavoriteDao.Properties.MangaId.eq(mangaId), FavoriteDao.Properties.Source.eq(source), new WhereCondition[0]), new WhereCondition[0]);
        session.queryUnique(qBuilder.build());
    }

    /**
     * Starts two independent lookups. The History row gets the new latestChapter text through
     * HistoryLatestChapterCallback on the main thread. The Favorite row gets chapterId, isRead and
     * latestChapter through FavoriteProgressCallback on a worker thread. Each runs on its own
     * session, so either can finish first.
     */
    public void updateFavoriteProgress(int mangaId, String source, int chapterId, String latestChapter, boolean isRead) {
        loadHistory(mangaId, source, new HistoryLatestChapterCallback(this, latestChapter));
        AsyncSession session = getApp().getDaoSession().startAsyncSession();
        session.setListener(new FavoriteProgressCallback(this, chapterId, isRead, latestChapter));
        QueryBuilder<Favorite> qBuilder = getApp().getDaoSession().getFavoriteDao().queryBuilder();
        qBuilder.where(qBuilder.and(FavoriteDao.Properties.MangaId.eq(mangaId), FavoriteDao.Properties.Source.eq(source), new WhereCondition[0]), new WhereCondition[0]);
        session.queryUnique(qBuilder.build());
    }

    /**
     * Stores a new Favorite for the manga that points at the last entry of its chapter list; a
     * manga whose id is 0 is ignored.
     */
    public void addFavorite(Manga manga) {
        Logger.logVerbose(DbHelper.TAG, "add Favorite");
        if(manga != null && manga.getMangaId() == 0) {
            return;
        }
        // -1 is used when there is no chapter list or it is empty; chapters with ids [10, 11, 12]
        // give 12.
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
        // The null id leaves key assignment to the database.
        Favorite favorite = new Favorite(null, manga.getMangaId(), 0, manga.getName(), manga.getCoverPictureLink(), manga.getAuthor(), manga.getLatestChapter(),new Date(), manga.getCurrentSource(), chapterId, true);
        // Stored at once: a lookup started right after (the reader reloads its favourite) runs on
        // another async session and could otherwise miss it.
        getApp().getDaoSession().insertOrReplace(favorite);

    }

    /**
     * Loads all favourites ordered by Index ascending, then DATE descending. The listener runs on
     * the worker thread, where FavoriteListCallback groups the list before posting it to the main
     * thread.
     */
    public void loadFavorites(FavoriteListListener callback) {
        QueryBuilder<Favorite> qBuilder = getApp().getDaoSession().getFavoriteDao().queryBuilder();
        // orderCustom appends the raw text after the Index column, giving ORDER BY <Index column>
        // asc , DATE desc.
        qBuilder = qBuilder.orderCustom(FavoriteDao.Properties.Index, "asc , DATE desc ");
        AsyncSession session = getApp().getDaoSession().startAsyncSession();
        session.setListener(new FavoriteListCallback(this, callback));
        session.queryList(qBuilder.build());
    }

    /**
     * Builds a sectioned list: unread favourites under a "New Update" header, names starting with
     * A–Z under one header per letter, and everything else under "#". FavoriteListCallback calls
     * it off the main thread. An empty input returns a new empty list.
     */
    List<Favorite> groupFavorites(List<Favorite> list) {
        List<Favorite> result = new ArrayList<>();
        if(!list.isEmpty()) {
            // Works on a copy, so the caller's list, which ListDeliveryRunnable may also deliver,
            // keeps its order and contents.
            result = new ArrayList<>(list);
            List<Favorite> headers = new ArrayList<>();
            List<Favorite> updates = new ArrayList<>();
            List<Favorite> others = new ArrayList<>();
            boolean hasOthers = false;
            boolean hasUpdates = false;
            for(int index = 0; index < result.size(); index++) {
                // A null read flag counts as read, so such entries fall through to letter
                // grouping.
                if(result.get(index).getIsRead() != null && !result.get(index).getIsRead()) {
                    // After a removal, index steps back so the element that shifted into this slot
                    // is not skipped. With [A read, B unread, C read], removing B at 1 moves C to
                    // index 1, which the next pass checks.
                    updates.add(result.remove(index));
                    index--;
                    hasUpdates = true;
                } else {
                    String name = result.get(index).getName();
                    // Only the uppercased first character matters; an empty or null name becomes a
                    // space, which falls outside A–Z.
                    String title = TextUtils.isEmpty(name) ? "" : name.substring(0, 1).toUpperCase();
                    char section;
                    if(TextUtils.isEmpty(title)) {
                        section = ' ';
                    } else {
                        section = title.charAt(0);
                    }

                    // Digits, punctuation and non-Latin first letters go to others; "3x3" gives
                    // '3' and lands there, while "naruto" gives 'N' and gets a letter header.
                    if(section < 'A' || section > 'Z') {
                        others.add(result.remove(index));
                        index--;
                        hasOthers = true;
                    } else {
                        // Headers are Favorite objects built from a title; contains relies on
                        // Favorite.equals to keep one header per letter.
                        Favorite head = new Favorite(title);
                        if(!TextUtils.isEmpty(result.get(index).getName()) && !headers.contains(head)) {
                            headers.add(head);
                        }
                    }
                }
            }
            if(hasUpdates) headers.add(new Favorite("New Update"));
            if(hasOthers) headers.add(new Favorite("#"));
            // Headers are sorted together with the remaining favourites by Favorite's compareTo,
            // so where each header lands depends on that ordering.
            result.addAll(headers);
            Collections.sort(result);
            Collections.sort(updates);
            // Index 1 is always valid here: updates is non-empty only when the "New Update" header
            // was added, so result holds at least one element. The sorted updates go right after
            // whatever sorts first.
            result.addAll(1, updates);
            Collections.sort(others);
            // Others are appended after the sort, so they always end the list.
            result.addAll(others);
        }
        return result;
    }

    /**
     * Returns one Favorite per distinct source. The GROUP BY text rides inside the where clause,
     * and SQLite picks which row of each group comes back. The listener runs on the main thread.
     */
    public void loadDistinctSources(AsyncOperationListener callback) {
            StringCondition condition = new StringCondition(" SOURCE IN (SELECT DISTINCT SOURCE FROM FAVORITE) GROUP BY SOURCE");
            Query<Favorite> query = getApp().getDaoSession().getFavoriteDao().queryBuilder().where(condition, new WhereCondition[0]).build();
            AsyncSession session = getApp().getDaoSession().startAsyncSession();
            session.setListenerMainThread(callback);
            session.queryList(query);
    }

    /**
     * All favourites stored for one source, delivered on the main thread.
     */
    public void loadFavoritesBySource(String source, AsyncOperationListener callback) {
        QueryBuilder<Favorite> qBuilder = getApp().getDaoSession().getFavoriteDao().queryBuilder();
        qBuilder.where(FavoriteDao.Properties.Source.eq(source), new WhereCondition[0]);
        AsyncSession session = getApp().getDaoSession().startAsyncSession();
        session.setListenerMainThread(callback);
        session.queryList(qBuilder.build());
    }

    /**
     * The listener gets the single Favorite with this mangaId, whatever its source, or null when
     * there is none.
     */
    public void loadFavoritesByMangaId(int id, AsyncOperationListener callback) {
        QueryBuilder<Favorite> qBuilder = getApp().getDaoSession().getFavoriteDao().queryBuilder();
        qBuilder = qBuilder.where(FavoriteDao.Properties.MangaId.eq(id), new WhereCondition[0]);
        AsyncSession session = getApp().getDaoSession().startAsyncSession();
        session.setListenerMainThread(callback);
        session.queryUnique(qBuilder.build());
    }

    /**
     * The lookup runs synchronously on the caller's thread; only the delete is queued
     * asynchronously.
     */
    public void removeFavorite(int mangaId) {
        Favorite favorite = getApp().getDaoSession().getFavoriteDao().queryBuilder().where(FavoriteDao.Properties.MangaId.eq(mangaId), new WhereCondition[0]).unique();
        if(favorite != null) {
            getApp().getDaoSession().startAsyncSession().delete(favorite);
        }
    }

    /**
     * Each delete gets its own async session, so the deletes share no transaction and no
     * completion is reported.
     */
    public void removeFavorites(ArrayList<Favorite> list) {
        for(Favorite favorite : list) {
            getApp().getDaoSession().startAsyncSession().delete(favorite);
        }
    }

    /**
     * Rejects a null manga, an empty source, or a negative chapter or page. It then loads the
     * existing History for mangaId and source, and HistoryUpsertCallback creates or updates it on
     * the main thread.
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

    /**
     * Looks up the History for one manga and source and delivers the row, or null, on the main
     * thread; saveHistory and updateFavoriteProgress both use it.
     */
    public void loadHistory(int id, String source, AsyncOperationListener callback) {
        QueryBuilder<History> qBuilder = getApp().getDaoSession().getHistoryDao().queryBuilder();
        qBuilder.where(qBuilder.and(HistoryDao.Properties.MangaId.eq(id), HistoryDao.Properties.Source.eq(source), new WhereCondition[0]), new WhereCondition[0]);
        AsyncSession session = getApp().getDaoSession().startAsyncSession();
        session.setListenerMainThread(callback);
        session.queryUnique(qBuilder.build());
    }

    /**
     * Newest History row for the manga across all sources, by Date.
     */
    public void loadLatestHistory(int mangaId, AsyncOperationListener callback) {
        QueryBuilder<History> qBuilder = getApp().getDaoSession().getHistoryDao().queryBuilder();
        qBuilder.where(HistoryDao.Properties.MangaId.eq(mangaId), new WhereCondition[0]);
        qBuilder.orderDesc(HistoryDao.Properties.Date);
        qBuilder.limit(1);
        AsyncSession session = getApp().getDaoSession().startAsyncSession();
        session.setListenerMainThread(callback);
        session.queryUnique(qBuilder.build());
    }

    /**
     * Keeps rows whose Date equals one of the per-MangaId maximum dates, newest first; for manga 5
     * with rows at t1 < t2, only the t2 row remains.
     */
    public void loadHistories(AsyncOperationListener callback) {
        QueryBuilder<History> qBuilder = getApp().getDaoSession().getHistoryDao().queryBuilder();
        StringCondition condition = new StringCondition( HistoryDao.Properties.Date.columnName + " IN (SELECT MAX(" + HistoryDao.Properties.Date.columnName + ") FROM HISTORY GROUP BY " + HistoryDao.Properties.MangaId.columnName + ")");
        qBuilder = qBuilder.where(condition, new WhereCondition[0]);
        qBuilder.orderDesc(HistoryDao.Properties.Date);
        AsyncSession session = getApp().getDaoSession().startAsyncSession();
        session.setListenerMainThread(callback);
        session.queryList(qBuilder.build());
    }

    /**
     * One async session per delete, as in removeFavorites.
     */
    public void removeHistories(ArrayList<History> list) {
        for(History history : list) {
            getApp().getDaoSession().startAsyncSession().delete(history);
        }
    }

    /**
     * The insert runs later on the session's thread, so its failures reach the listener's
     * AsyncOperation; the catch only covers starting and queuing it.
     */
    public void insertDownloads(ArrayList<Download> list, AsyncOperationListener callback) {
        try {
            AsyncSession session = getApp().getDaoSession().startAsyncSession();
            if(callback != null) session.setListenerMainThread(callback);
            session.insertOrReplaceInTx(Download.class, list);
        } catch (Exception e) {
            Logger.logException(TAG, e);
        }
    }

    public List<Download> getDownloadsByMangaId(int mangaId) {
        // Synchronous raw query on the caller's thread; mangaId 5 yields "where <MangaId
        // column>=5".
        return getApp().getDaoSession().getDownloadDao().queryRawCreate(String.format("where %s=%s", DownloadDao.Properties.MangaId.columnName, mangaId)).list();
    }

    /**
     * Uses queryList, so several rows for the same manga and chapter all reach the listener.
     */
    public void loadDownload(int mangaId, int chapterId, AsyncOperationListener callback) {
        QueryBuilder<Download> qBuilder = getApp().getDaoSession().getDownloadDao().queryBuilder();
        qBuilder.where(qBuilder.and(DownloadDao.Properties.MangaId.eq(mangaId), DownloadDao.Properties.ChapterId.eq(chapterId), new WhereCondition[0]), new WhereCondition[0]);
        AsyncSession session = getApp().getDaoSession().startAsyncSession();
        session.setListenerMainThread(callback);
        session.queryList(qBuilder.build());
    }

    public void loadDownloadsByManga(Manga manga, AsyncOperationListener callback) {
        QueryBuilder<Download> qBuilder = getApp().getDaoSession().getDownloadDao().queryBuilder();
        qBuilder = qBuilder.where(DownloadDao.Properties.MangaId.eq(manga.getMangaId()), new WhereCondition[0]);
        AsyncSession session = getApp().getDaoSession().startAsyncSession();
        session.setListenerMainThread(callback);
        session.queryList(qBuilder.build());
    }

    /**
     * Rows with Status 3 for the manga, one per source through group by, ordered by Id ascending.
     */
    public void loadDownloadSources(int mangaId, AsyncOperationListener callback) {
        Query<Download> query = getApp().getDaoSession().getDownloadDao().queryRawCreate(
            String.format(
                "where %s=%s and %s=%s group by %s order by %s asc",
                DownloadDao.Properties.Status.columnName,
                3,
                DownloadDao.Properties.MangaId.columnName,
                mangaId,
                DownloadDao.Properties.Source.columnName,
                DownloadDao.Properties.Id.columnName
            )
        );
        AsyncSession session = getApp().getDaoSession().startAsyncSession();
        session.setListenerMainThread(callback);
        session.queryList(query);
    }

    /**
     * Rows with Status 3 for the manga and this source text; a null source is formatted as the
     * word null inside the quotes.
     */
    public void loadCompletedDownloadsBySource(int mangaId, String source, AsyncOperationListener callback) {
        Query<Download> query = getApp().getDaoSession().getDownloadDao().queryRawCreate(
            String.format(
                "where %s=%s and %s=%s and %s=\"%s\"",
                DownloadDao.Properties.Status.columnName,
                3,
                DownloadDao.Properties.MangaId.columnName,
                mangaId,
                DownloadDao.Properties.Source.columnName,
                // double quotes are doubled so the value stays inside the SQL literal
                source == null ? null : source.replace("\"", "\"\"")
            )
        );
        AsyncSession session = getApp().getDaoSession().startAsyncSession();
        session.setListenerMainThread(callback);
        session.queryList(query);
    }

    /**
     * The two where calls are combined with AND: rows for this manga whose Status is 3.
     */
    public void loadFinishedDownloads(Manga manga, AsyncOperationListener callback) {
        QueryBuilder<Download> qBuilder = getApp().getDaoSession().getDownloadDao().queryBuilder();
        qBuilder = qBuilder.where(DownloadDao.Properties.MangaId.eq(manga.getMangaId()), new WhereCondition[0]);
        qBuilder = qBuilder.where(DownloadDao.Properties.Status.eq(3), new WhereCondition[0]);
        AsyncSession session = getApp().getDaoSession().startAsyncSession();
        session.setListenerMainThread(callback);
        session.queryList(qBuilder.build());
    }

    /**
     * Turns the chapter ids into an SQL IN list from List.toString. The text [1, 2, 3] loses "["
     * and has "]" turned into ")", giving "<MangaId column> = 7 and <ChapterId column> in (1, 2,
     * 3)".
     */
    public void loadDownloadsForChapters(int mangaId, List<Chapter> chapters, AsyncOperationListener callback) {
        List<Integer> chapterIds = new ArrayList<>();
        for(Chapter chapter : chapters) {
            chapterIds.add(chapter.getChapterId());
        }
        QueryBuilder<Download> qBuilder = getApp().getDaoSession().getDownloadDao().queryBuilder();
        StringCondition condition = new StringCondition(DownloadDao.Properties.MangaId.columnName + " = " + mangaId + " and " + DownloadDao.Properties.ChapterId.columnName + " in (" + chapterIds.toString().replace("[", "").replace("]", ")"));
        qBuilder = qBuilder.where(condition, new WhereCondition[0]);
        AsyncSession session = getApp().getDaoSession().startAsyncSession();
        session.setListenerMainThread(callback);
        session.queryList(qBuilder.build());
    }

    /**
     * The listener gets the unique Download for the manga and chapter, or null.
     */
    public void loadDownloadForChapter(int mangaId, Chapter chapter, AsyncOperationListener callback) {
        QueryBuilder<Download> qBuilder = getApp().getDaoSession().getDownloadDao().queryBuilder();
        qBuilder.where(qBuilder.and(DownloadDao.Properties.MangaId.eq(mangaId), DownloadDao.Properties.ChapterId.eq(chapter.getChapterId()), new WhereCondition[0]), new WhereCondition[0]);
        AsyncSession session = getApp().getDaoSession().startAsyncSession();
        session.setListenerMainThread(callback);
        session.queryUnique(qBuilder.build());
    }

    /**
     * One Status-3 row per MangaId, so each manga appears once.
     */
    public void loadDownloadGroups(AsyncOperationListener callback) {
        Query<Download> query = getApp().getDaoSession().getDownloadDao().queryRawCreate(
            String.format(
                "where %s=%s group by %s",
                DownloadDao.Properties.Status.columnName,
                3,
                DownloadDao.Properties.MangaId.columnName
            )
        );
        AsyncSession session = getApp().getDaoSession().startAsyncSession();
        session.setListenerMainThread(callback);
        session.queryList(query);
    }

    /**
     * Loads every row whose Status is not 3.
     */
    public void loadFinishedDownloadsSorted(AsyncOperationListener callback) {
        QueryBuilder<Download> qBuilder = getApp().getDaoSession().getDownloadDao().queryBuilder();
        qBuilder = qBuilder.where(DownloadDao.Properties.Status.notEq(3), new WhereCondition[0]).orderDesc(new Property[0]);
        AsyncSession session = getApp().getDaoSession().startAsyncSession();
        session.setListenerMainThread(callback);
        session.queryList(qBuilder.build());
    }

    /**
     * Only downloads at status 0 or 1 take the new status; the rest keep theirs. The whole list is
     * still written back in one transaction, so other field changes on any entry are stored too.
     * The listener is optional.
     */
    public void updateDownloadStatus(List<Download> downloads, int status, AsyncOperationListener callback) {
        for(Download download : downloads) {
            switch(download.getStatus()) {
                case 0:
                case 1:
                    download.setStatus(status);
                    break;
            }
        }
        AsyncSession session = getApp().getDaoSession().startAsyncSession();
        if(callback != null) {
            session.setListenerMainThread(callback);
        }
        session.updateInTx(Download.class, downloads);
    }

    /**
     * Asynchronous update by primary key with no completion listener.
     */
    public void updateDownload(Download download) {
        getApp().getDaoSession().startAsyncSession().update(download);
    }

    public void removeDownloads(List<Download> downloads) {
        for(Download download : downloads) {
            getApp().getDaoSession().startAsyncSession().delete(download);
        }
    }

    /**
     * Deletes in one transaction and blocks until the session has finished, so the rows are gone
     * once this returns.
     */
    public void deleteDownloadsInBatch(List<Download> downloadsToDelete) {
        AsyncSession session = getApp().getDaoSession().startAsyncSession();
        session.deleteInTx(Download.class, downloadsToDelete);
        session.waitForCompletion();
    }

    /**
     * All search history, newest first, delivered on the main thread.
     */
    public void loadSearchHistory(AsyncOperationListener callback) {
        QueryBuilder<SearchHistory> qBuilder = getApp().getDaoSession().getSearchHistoryDao().queryBuilder();
        qBuilder = qBuilder.orderDesc(SearchHistoryDao.Properties.Date);
        AsyncSession session = getApp().getDaoSession().startAsyncSession();
        session.setListenerMainThread(callback);
        session.queryList(qBuilder.build());
    }

    /**
     * Synchronous write of a row stamped with the current time; the null id leaves the key to the
     * database.
     */
    public void saveSearchHistory(String query) {
        SearchHistory searchHistory = new SearchHistory(null, query, new Date());
        getApp().getDaoSession().getSearchHistoryDao().insertOrReplace(searchHistory);
    }

    /**
     * Synchronous delete by primary key.
     */
    public void removeSearchHistory(long id) {
        getApp().getDaoSession().getSearchHistoryDao().deleteByKey(id);
    }

    /**
     * Synchronous; removes every search history row.
     */
    public void clearSearchHistory() {
        getApp().getDaoSession().getSearchHistoryDao().deleteAll();
    }

    /**
     * Synchronous plain insert of one Statistic row.
     */
    public void saveStatistic(String mangaName, String source, Date date) {
        Statistic statistic = new Statistic(null, mangaName, source, date);
        getApp().getDaoSession().getStatisticDao().insert(statistic);
    }

    public void removeStatistic(long id) {
        getApp().getDaoSession().getStatisticDao().deleteByKey(id);
    }

    /**
     * Synchronous; returns all Statistic rows with no ordering requested.
     */
    public List<Statistic> loadStatistics() {
        return getApp().getDaoSession().getStatisticDao().queryBuilder().list();
    }
}
