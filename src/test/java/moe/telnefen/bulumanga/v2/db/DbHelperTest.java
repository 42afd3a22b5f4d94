/*
 * Exercises DbHelper's favourite, history, download, search-history and statistics jobs against
 * the app's database under Robolectric. Most loads answer through an AsyncOperationListener. The
 * until helper repeats such a load, idles the main looper until the listener fires, and retries
 * until the result passes a check. Writes are not waited on; the following until is what waits for
 * them to show. Only the download lookup by id and the statistics jobs are read synchronously.
 * Manga objects are built from JSON through the app's own Gson.
 */
package moe.telnefen.bulumanga.v2.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Predicate;

import de.greenrobot.dao.async.AsyncOperationListener;
import moe.telnefen.bulumanga.v2.Prefs;
import moe.telnefen.bulumanga.v2.db.bean.Download;
import moe.telnefen.bulumanga.v2.db.bean.Favorite;
import moe.telnefen.bulumanga.v2.db.bean.History;
import moe.telnefen.bulumanga.v2.db.bean.Manga;
import moe.telnefen.bulumanga.v2.db.bean.SearchHistory;
import moe.telnefen.bulumanga.v2.db.bean.Statistic;
import moe.telnefen.bulumanga.v2.net.JsonHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The database jobs, through DbHelper on the app's own database (BuluApplication opens it). */
@RunWith(RobolectricTestRunner.class)
public class DbHelperTest {
    /**
     * Fetched from DbHelper's singleton for each test instance, so every test works on whatever
     * database the current Application opened.
     */
    private final DbHelper db = DbHelper.getInstance();

    /**
     * Builds a Manga with the given chapters in order. For example, manga(7, "Alpha", 70, 71)
     * gives chapters [{"chapterId":70},{"chapterId":71}]. Every manga built here has source src
     * and latest chapter text Ch. 2. The name is pasted into the JSON as it is, so it must not
     * contain a quote.
     */
    static Manga manga(int id, String name, int... chapterIds) {
        StringBuilder chapters = new StringBuilder();
        for (int c : chapterIds) {
            // The comma goes only before the second and later entries, which keeps the array
            // valid. With no ids the array stays empty.
            chapters.append(chapters.length() == 0 ? "" : ",").append("{\"chapterId\":").append(c).append("}");
        }
        return JsonHelper.getGson().fromJson("{\"mangaId\":" + id + ",\"name\":\"" + name
                + "\",\"currentSource\":\"src\",\"latestChapter\":\"Ch. 2\",\"chapters\":[" + chapters + "]}", Manga.class);
    }

    /** Runs an async load until its result passes the check; the listener may be called on the main thread. */
    @SuppressWarnings("unchecked")
    static <T> T until(Consumer<AsyncOperationListener> load, Predicate<T> check) throws InterruptedException {
        // Up to 100 tries with 20 ms between them, so a write still in flight has roughly two
        // seconds, plus load time, to show.
        for (int tries = 0; tries < 100; tries++) {
            // box[0] holds the result and box[1] whether the listener has run. An array lets the
            // lambda write both values.
            final Object[] box = {null, false};
            load.accept(operation -> {
                box[0] = operation.getResult();
                box[1] = true;
            });
            // The listener may be posted to the main looper, which Robolectric runs only when
            // idled, so this loop idles it until the callback arrives. A load that never answers
            // keeps this loop spinning.
            while (!(Boolean) box[1]) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(5);
            }
            // The cast is unchecked. A check written for the wrong type fails with
            // ClassCastException here or in the caller.
            if (check.test((T) box[0])) return (T) box[0];
            Thread.sleep(20);
        }
        throw new AssertionError("the database never gave the expected result");
    }

    @Test
    public void favouriteIsAddedWithItsLatestChapterAndRemoved() throws Exception {
        db.addFavorite(manga(7, "Alpha", 70, 71));
        // addFavorite is not waited on, so the load is retried until the row appears.
        Favorite favorite = until(l -> db.loadFavoritesByMangaId(7, l), f -> f != null);
        // The stored latest chapter is the last entry of chapters, 71 here, not the first.
        assertEquals(Integer.valueOf(71), favorite.getLatestChapterId());
        assertTrue(favorite.getIsRead());

        db.removeFavorite(7);
        // The check waits for null, so until itself returns null. assertNull then only confirms
        // the row is gone.
        assertNull(until(l -> db.loadFavoritesByMangaId(7, l), f -> f == null));
    }

    @Test
    public void favouritesAreGroupedUnderLetterAndUpdateHeaders() throws Exception {
        db.addFavorite(manga(1, "beta", 10));
        db.addFavorite(manga(2, "2nd", 20));
        until(l -> db.loadFavoritesByMangaId(2, l), f -> f != null);
        until(l -> db.loadFavoritesByMangaId(1, l), f -> f != null);
        // Marks manga 1 unread for source src. The following wait holds until that shows, so the
        // grouping below sees it.
        db.updateFavoriteRead(1, "src", false);
        until(l -> db.loadFavoritesByMangaId(1, l), f -> !((Favorite) f).getIsRead());

        Prefs.setFavouriteSort(false);
        final List<List<Favorite>> got = new ArrayList<>();
        db.loadFavorites(got::add);
        // loadFavorites answers through a plain callback rather than an AsyncOperationListener, so
        // this waits only for its first delivery.
        while (got.isEmpty()) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        List<String> names = new ArrayList<>();
        for (Favorite f : got.get(0)) names.add(f.getName());
        // Headers are Favorite entries too. Manga 1, now unread, sits under New Update. 2nd, which
        // starts with a digit, sits under #. beta does not appear a second time under a letter
        // header.
        assertEquals(Arrays.asList("New Update", "beta", "#", "2nd"), names);
    }

    @Test
    public void historyIsSavedOncePerMangaAndSourceAndUpdated() throws Exception {
        Manga manga = manga(9, "Gamma", 90, 91);
        db.saveHistory("src", manga, 90, 3);
        until(l -> db.loadHistory(9, "src", l), h -> h != null);
        db.saveHistory("src", manga, 91, 5);
        // Saving the same manga and source again must update the one row. The check waits for
        // chapter 91, because the row may still show 90.
        History history = until(l -> db.loadHistory(9, "src", l),
                h -> h != null && ((History) h).getCurrentChapter() == 91);
        assertEquals(5, history.getCurrentPageNum());
        List<History> all = until(db::loadHistories, h -> h != null);
        // A single row after both saves shows the second save overwrote the first instead of
        // adding.
        assertEquals(1, all.size());
    }

    @Test
    public void downloadRowsAreStoredAndReadBackByManga() throws Exception {
        ArrayList<Download> rows = new ArrayList<>();
        for (int chapter = 1; chapter <= 2; chapter++) {
            // Two rows with manga id 4 and title Delta, built for chapters 1 and 2. The chapter
            // number goes into the display title and the last two arguments.
            rows.add(new Download(null, "Delta", new Date(), 10, 0, 0L, 0L, 0L, "src", 0, "Ch. " + chapter, 4, chapter, chapter));
        }
        // The listener is null, so nothing reports when the insert finishes; the wait below covers
        // that.
        db.insertDownloads(rows, null);
        List<Download> stored = until(l -> db.loadDownloadsByManga(manga(4, "Delta"), l), d -> d != null && ((List<?>) d).size() == 2);
        // getDownloadsByMangaId reads synchronously, so it sees both rows once the async load has.
        assertEquals(2, db.getDownloadsByMangaId(4).size());

        db.deleteDownloadsInBatch(stored);
        // Checked right after deleteDownloadsInBatch with no wait, so the batch delete must be
        // done by the time the call returns.
        assertTrue(db.getDownloadsByMangaId(4).isEmpty());
    }

    @Test
    public void searchHistoryKeepsOneRowPerTextNewestFirst() throws Exception {
        db.saveSearchHistory("one");
        // The pauses keep the three saves at distinct times, so newest-first has no ties.
        Thread.sleep(5);
        db.saveSearchHistory("two");
        Thread.sleep(5);
        db.saveSearchHistory("one");
        List<SearchHistory> list = until(db::loadSearchHistory, l -> l != null);
        // Saving one again still leaves two rows, with one now first as the newest.
        assertEquals(2, list.size());
        assertEquals("one", list.get(0).getSearchText());

        db.removeSearchHistory(list.get(0).getId());
        // Removing by id drops one of the two. Clearing then empties the list, and until still
        // returns the empty list because it is not null.
        assertEquals(1, ((List<?>) until(db::loadSearchHistory, l -> l != null)).size());
        db.clearSearchHistory();
        assertTrue(((List<?>) until(db::loadSearchHistory, l -> l != null)).isEmpty());
    }

    @Test
    public void statisticsBacklogIsStoredAndRemoved() {
        // Statistics are saved and loaded synchronously, so no looper idling or polling is needed.
        db.saveStatistic("rs", "mid=1", new Date());
        List<Statistic> backlog = db.loadStatistics();
        assertEquals(1, backlog.size());
        assertEquals("mid=1", backlog.get(0).getContent());
        db.removeStatistic(backlog.get(0).getId());
        assertTrue(db.loadStatistics().isEmpty());
    }
}
