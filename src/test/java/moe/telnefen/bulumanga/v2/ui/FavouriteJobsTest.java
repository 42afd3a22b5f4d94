/*
 * Robolectric tests that drive the main screen's favourites tab, the history screen and the
 * favourite update check with its notification, against favourites and history rows written
 * straight into the database. Each test saves data, opens screens through open() so that
 * closeScreens can tear them down, and then acts on views. Every wait goes through Screens.waitFor
 * with a check that returns null until it is ready. poll() runs the update check the way the app
 * schedules it: an alarm, then PollingService. The tests share only the database, the Prefs
 * settings (reset after each test) and the controller list.
 */
package moe.telnefen.bulumanga.v2.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import moe.telnefen.bulumanga.v2.BuluApplication;
import moe.telnefen.bulumanga.v2.Prefs;
import moe.telnefen.bulumanga.v2.R;
import moe.telnefen.bulumanga.v2.TestServer;
import moe.telnefen.bulumanga.v2.db.DbHelper;
import moe.telnefen.bulumanga.v2.db.bean.Chapter;
import moe.telnefen.bulumanga.v2.db.bean.Favorite;
import moe.telnefen.bulumanga.v2.db.bean.FavoriteDao;
import moe.telnefen.bulumanga.v2.db.bean.History;
import moe.telnefen.bulumanga.v2.db.bean.HistoryDao;
import moe.telnefen.bulumanga.v2.util.AlarmService;
import moe.telnefen.bulumanga.v2.util.PollingService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The favourites tab, its edit mode, the history, the favourite update check and its notification. */
@RunWith(RobolectricTestRunner.class)
public class FavouriteJobsTest {
    /**
     * Every activity a test opens is kept here so that closeScreens can end it, even when an
     * assertion fails partway through.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void closeScreens() {
        // Steps each activity down through pause, stop and destroy in lifecycle order.
        for (ActivityController<?> c : controllers) c.pause().stop().destroy();
        // Prefs keeps its SharedPreferences across tests: leave the settings at their defaults.
        Prefs.getPrefs().edit().clear().commit();
    }

    /**
     * daysAgo becomes the stored date, counted back from now: 3 gives now minus 259,200,000 ms.
     * The tests rely on that date for the newest-first order. latestChapterId may be null, which
     * the baseline test uses for a favourite with no known chapter. The cover URL points at
     * TestServer.
     */
    private static Favorite favourite(int id, String name, String source, Integer latestChapterId, boolean read, int daysAgo) {
        return new Favorite(null, id, 0, name, TestServer.SERVER.url() + "/img/cover/" + id + ".png", "Author",
                "Ch. 1", new Date(System.currentTimeMillis() - daysAgo * 86400000L), source, latestChapterId, read);
    }

    private <T extends android.app.Activity> T open(Class<T> screen, Intent intent) {
        // setup() takes the activity through create, start and resume, so its views exist when the
        // activity is returned.
        ActivityController<T> c = Robolectric.buildActivity(screen, intent).setup();
        controllers.add(c);
        return c.get();
    }

    /**
     * The favourites are saved before MainActivity is built, so the tab's first load already sees
     * them.
     */
    private MainActivity start(Favorite... favourites) {
        TestServer.start();
        DbHelper.getInstance().saveFavorites(Arrays.asList(favourites));
        return open(MainActivity.class, null);
    }

    /** The next screen the app asked to open of the given class (other requests, such as permissions, are skipped). */
    private static Intent started(android.app.Activity from, Class<?> screen) throws Exception {
        return Screens.waitFor(() -> {
            // Drains the queue of started activities and drops intents for other classes, such as
            // permission requests. A dropped intent is gone for later calls. Returning null while
            // nothing matches lets waitFor try again.
            for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName())) return i;
            }
            return null;
        });
    }

    private static RecyclerView favouriteList(MainActivity activity, int count) throws Exception {
        return Screens.waitFor(() -> {
            View root = activity.editableTabFragment.getView();
            // The fragment's view can still be null just after a tab switch, so it is checked
            // before the list is looked up.
            RecyclerView list = root == null ? null : (RecyclerView) root.findViewById(R.id.recycler_list);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() == count ? list : null;
        });
    }

    /** The shown rows: "[letter]" for a header, else "name" plus "*" when the row carries the update mark. */
    private static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            // Rows that are not laid out have no holder and are skipped, so the result can be
            // shorter than the item count.
            if (holder == null) continue;
            TextView section = (TextView) holder.itemView.findViewById(R.id.tv_section);
            TextView badge = (TextView) holder.itemView.findViewById(R.id.badge);
            // A row with a tv_section view is taken to be a header. Any other row is read as a
            // manga row whose badge text "-1" shows the update mark.
            rows.add(section != null ? "[" + section.getText() + "]"
                    : ((TextView) holder.itemView.findViewById(R.id.manga_title)).getText() + ("-1".contentEquals(badge.getText()) ? "*" : ""));
        }
        return rows;
    }

    /** The row at the position, once it is laid out. */
    private static View row(RecyclerView list, int position) throws Exception {
        return Screens.waitFor(() -> {
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
            return holder == null ? null : holder.itemView;
        });
    }

    private static Favorite stored(int mangaId) {
        FavoriteDao dao = ((BuluApplication) BuluApplication.getAppContext()).getDaoSession().getFavoriteDao();
        // Returns null when no favourite has that manga id; the delete test waits for exactly
        // that.
        return dao.queryBuilder().where(FavoriteDao.Properties.MangaId.eq(mangaId)).unique();
    }

    private static Favorite storedWhen(int mangaId, Integer latestChapterId, boolean read) throws Exception {
        return Screens.waitFor(() -> {
            Favorite f = stored(mangaId);
            // Waits until the background writes have set both the chapter id and the read flag. It
            // returns the row so that callers can check more fields.
            return latestChapterId.equals(f.getLatestChapterId()) && f.getIsRead() == read ? f : null;
        });
    }

    /** Runs the update check as the app schedules it (AlarmService's alarm starts PollingService) until the check ends. */
    private void poll() throws Exception {
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // The first poll in a test finds no alarm yet, so it starts AlarmService once to schedule
        // one. Later polls fire the alarm that is already scheduled.
        if (shadowOf(alarms).peekNextScheduledAlarm() == null) {
            Robolectric.buildService(AlarmService.class, startedService(AlarmService.class)).create().startCommand(0, 1);
        }
        // Firing the alarm sends its pending intent, which asks for PollingService. startedService
        // then picks up that request and runs the service by hand.
        shadowOf(alarms).fireAlarm(shadowOf(alarms).peekNextScheduledAlarm());
        Robolectric.buildService(PollingService.class, startedService(PollingService.class)).create().startCommand(0, 1);
        // The private static "polling" flag is read by reflection, hence getBoolean(null). The
        // wait ends once it is false.
        Field polling = PollingService.class.getDeclaredField("polling");
        polling.setAccessible(true);
        Screens.waitFor(() -> polling.getBoolean(null) ? null : true);
        // Lets the writes the check set off in the background land.
        Thread.sleep(300);
        Screens.waitFor(() -> true);
    }

    /**
     * Drains the queue of started services up to the first one of the given class, dropping the
     * others. It fails the test if no such service was started.
     */
    private Intent startedService(Class<?> service) {
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            if (i.getComponent().getClassName().equals(service.getName())) return i;
        }
        throw new AssertionError(service.getSimpleName() + " was never started");
    }

    private Notification notification() {
        // The notification with id 0, or null when none was posted; the tests assert on that null.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
    }

    @Test
    public void favouritesTabGroupsTogglesGridJumpsAndOpens() throws Exception {
        ((BuluApplication) app).getDaoSession().getHistoryDao().insert(new History(null, 1002, 0, "Harbor Lights", null, "Yuna Sato",
                "Ch. 3", new Date(), "mangareader", 100202, 3, true));
        // Only Goal Line Ghost is saved unread, so it alone carries the update mark. Its date of
        // one day ago puts it first.
        MainActivity activity = start(favourite(1001, "Iron Lotus", "mangareader", 100104, true, 3),
                favourite(1002, "Harbor Lights", "mangareader", 100203, true, 2),
                favourite(1003, "Goal Line Ghost", "mangafox", 100303, false, 1));
        ((TabLayout) activity.findViewById(R.id.bottom_bar)).getTabAt(1).select();
        RecyclerView list = favouriteList(activity, 3);
        View sideBar = activity.editableTabFragment.getView().findViewById(R.id.sideBar);
        // As saved (the default): newest first, the updated one marked, no side bar.
        assertEquals(Arrays.asList("Goal Line Ghost*", "Harbor Lights", "Iron Lotus"), rows(list));
        assertEquals(View.GONE, sideBar.getVisibility());
        assertEquals("Latest: Ch. 1", ((TextView) row(list, 0).findViewById(R.id.manga_lastest_chapter)).getText().toString());

        // The home button opens a popup, and a tap on its title switches to alphabetical order
        // with letter headers. Prefs.isFavouriteSort then reads false.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.dialog_title).performClick();
        list = favouriteList(activity, 6);
        assertFalse(Prefs.isFavouriteSort());
        assertEquals(Arrays.asList("[New Update]", "Goal Line Ghost*", "[H]", "Harbor Lights"), rows(list).subList(0, 4));
        assertEquals(View.VISIBLE, sideBar.getVisibility());

        // The checkbox switches to a three-column grid and saves the choice under
        // "favourite_grid".
        activity.findViewById(R.id.gridCheckbox).performClick();
        list = favouriteList(activity, 6);
        assertEquals(3, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        assertTrue(Prefs.getBoolean("favourite_grid", false));

        // The side bar's "H" (index 8 of its 28 letters) brings the H header to the top.
        sideBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, sideBar.getHeight() * 8.5f / 28 + 1, 0));
        RecyclerView grid = list;
        // Position 2 is the "[H]" header: it follows "[New Update]" and Goal Line Ghost.
        Screens.waitFor(() -> ((GridLayoutManager) grid.getLayoutManager()).findFirstVisibleItemPosition() == 2 ? true : null);
        // In the grid a tap resumes reading at the saved chapter and page.
        row(list, 3).performClick();
        Intent reader = started(activity, ReaderActivity.class);
        assertEquals(Integer.valueOf(100202), ((Chapter) reader.getSerializableExtra("chapter")).getChapterId());
        assertEquals(3, reader.getIntExtra("pageId", 0));

        activity.findViewById(R.id.gridCheckbox).performClick();
        list = favouriteList(activity, 6);
        // Back in the list, position 1 is Goal Line Ghost under the New Update header. Opening it
        // brings up its detail screen and stores the favourite as read.
        row(list, 1).performClick();
        DetailActivity detail = open(DetailActivity.class, started(activity, DetailActivity.class));
        Screens.waitFor(() -> "Goal Line Ghost".contentEquals(((TextView) detail.findViewById(R.id.tv_title)).getText()) ? true : null);
        storedWhen(1003, 100303, true);
    }

    @Test
    public void editModeSelectsDeletesAndBackLeavesIt() throws Exception {
        // All three are read, so no New Update group appears. The newest-first order is Goal Line
        // Ghost, Harbor Lights, Iron Lotus.
        MainActivity activity = start(favourite(1001, "Iron Lotus", "mangareader", 100104, true, 3),
                favourite(1002, "Harbor Lights", "mangareader", 100203, true, 2),
                favourite(1003, "Goal Line Ghost", "mangafox", 100303, true, 1));
        ((TabLayout) activity.findViewById(R.id.bottom_bar)).getTabAt(1).select();
        RecyclerView list = favouriteList(activity, 3);
        View fragment = activity.editableTabFragment.getView();
        TextView delete = (TextView) fragment.findViewById(R.id.btn_delete);

        // Entering edit mode shows the edit bar and hides the bottom tabs. Row 1, tapped next, is
        // Harbor Lights, id 1002.
        activity.findViewById(R.id.ll_favourite_edit).performClick();
        Screens.waitFor(() -> true);
        assertEquals(View.VISIBLE, fragment.findViewById(R.id.ll_edit).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.bottom_bar).getVisibility());
        row(list, 1).performClick();
        assertEquals("Delete (1)", delete.getText().toString());
        // Deleting removes the favourite from the list and from the database, and it ends edit
        // mode.
        delete.performClick();
        favouriteList(activity, 2);
        Screens.waitFor(() -> stored(1002) == null ? true : null);
        assertFalse(activity.editableTabFragment.editMode);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bottom_bar).getVisibility());

        activity.findViewById(R.id.ll_favourite_edit).performClick();
        // The select box selects every remaining row, so the button counts 2.
        fragment.findViewById(R.id.cb_select).performClick();
        assertEquals("Delete (2)", delete.getText().toString());
        // Back leaves edit mode without closing the activity, and it deletes nothing: both rows
        // remain.
        activity.onBackPressed();
        Screens.waitFor(() -> true);
        assertFalse(activity.editableTabFragment.editMode);
        assertFalse(activity.isFinishing());
        assertEquals(View.INVISIBLE, fragment.findViewById(R.id.ll_edit).getVisibility());
        assertEquals(Arrays.asList("Goal Line Ghost", "Iron Lotus"), rows(list));
    }

    @Test
    public void historyShowsNewestPerMangaOpensResumesAndDeletes() throws Exception {
        HistoryDao dao = ((BuluApplication) app).getDaoSession().getHistoryDao();
        long now = System.currentTimeMillis();
        // Two entries for Iron Lotus. Only the newer one, from mangareader at chapter 100103 page
        // 4, should show and be resumed.
        dao.insert(new History(null, 1001, 0, "Iron Lotus", null, "Kaito Mori", "Ch. 4", new Date(now - 5000000), "mangafox", 100101, 2, true));
        dao.insert(new History(null, 1001, 0, "Iron Lotus", null, "Kaito Mori", "Ch. 4", new Date(now - 1000000), "mangareader", 100103, 4, true));
        dao.insert(new History(null, 1002, 0, "Harbor Lights", null, "Yuna Sato", "Ch. 3", new Date(now - 2000000), "mangareader", 100202, 3, true));
        // The history screen reads only the history table, so no favourites are needed.
        MainActivity main = start();
        shadowOf(main).clickMenuItem(android.R.id.home);
        HistoryActivity activity = open(HistoryActivity.class, started(main, HistoryActivity.class));
        RecyclerView list = Screens.waitFor(() -> {
            RecyclerView l = (RecyclerView) activity.findViewById(R.id.recycler_list);
            return l != null && l.getAdapter() != null && l.getAdapter().getItemCount() == 2 ? l : null;
        });
        // The list holds one row per manga, newest first: Iron Lotus at now minus 1,000,000 ms
        // comes before Harbor Lights at now minus 2,000,000 ms.
        View iron = row(list, 0);
        assertEquals("Iron Lotus", ((TextView) iron.findViewById(R.id.name_view)).getText().toString());
        assertEquals("Harbor Lights", ((TextView) row(list, 1).findViewById(R.id.name_view)).getText().toString());

        iron.performClick();
        assertEquals(1001, started(activity, DetailActivity.class).getIntExtra("mangaId", 0));
        // The secondary button resumes reading instead of opening the detail screen. It carries
        // the newest entry's chapter, page and source.
        iron.findViewById(R.id.secondary_action_button).performClick();
        Intent reader = started(activity, ReaderActivity.class);
        assertEquals(Integer.valueOf(100103), ((Chapter) reader.getSerializableExtra("chapter")).getChapterId());
        assertEquals(4, reader.getIntExtra("pageId", 0));
        assertEquals("mangareader", reader.getStringExtra("source"));

        // In edit mode a row tap selects instead of opening. Row 1 is Harbor Lights, and all of
        // its history rows are deleted.
        shadowOf(activity).clickMenuItem(R.id.action_edit);
        row(list, 1).performClick();
        activity.findViewById(R.id.btn_delete).performClick();
        Screens.waitFor(() -> dao.queryBuilder().where(HistoryDao.Properties.MangaId.eq(1002)).list().isEmpty() ? true : null);
        assertEquals(1, list.getAdapter().getItemCount());
        // The bottom bar is hidden again after the delete.
        assertEquals(View.GONE, activity.findViewById(R.id.rl_bottom_tab).getVisibility());
    }

    @Test
    public void updateCheckStoresNewerChaptersBadgesTheTabAndMarksTheList() throws Exception {
        // The known chapters are 100102 for Iron Lotus and 100401 for Sky Cartographer. The check
        // finds two newer chapters for Iron Lotus (up to 100104) and one for Sky Cartographer,
        // while Harbor Lights is already current.
        MainActivity activity = start(favourite(1001, "Iron Lotus", "mangareader", 100102, true, 3),
                favourite(1002, "Harbor Lights", "mangareader", 100203, true, 2),
                favourite(1004, "Sky Cartographer", "mangafox", 100401, true, 1));
        RecyclerView list = favouriteList(activity, 3);
        poll();
        // The newest chapter's id and title are stored, and the favourite is flagged unread.
        assertEquals("Vol. 2 Ch. 4: Lotus Edge", storedWhen(1001, 100104, false).getLatestChapter());
        storedWhen(1004, 100402, false);
        storedWhen(1002, 100203, true);
        // Three new chapters: two of Iron Lotus, one of Sky Cartographer.
        assertEquals("3", activity.badge.getText().toString());
        assertEquals(Arrays.asList("Sky Cartographer*", "Harbor Lights", "Iron Lotus*"), rows(list));

        // Several updates: the notification's body opens the app at the favourites tab.
        View body = notification().contentView.apply(app, new FrameLayout(app));
        assertEquals("3 new updates for favorite manga", ((TextView) body.findViewById(R.id.tv_content)).getText().toString());
        // Delivering the notification's saved intent as a new intent to the running MainActivity
        // switches its pager to item 1, the favourites tab.
        controllers.get(0).newIntent(shadowOf(notification().contentIntent).getSavedIntent());
        assertEquals(1, activity.pager.getCurrentItem());
    }

    @Test
    public void updateNotificationNamesTheMangaAndOpensDetailReaderAndDownload() throws Exception {
        // With a single update the notification names the manga and the chapter, and its big view
        // shows the read and download actions.
        MainActivity activity = start(favourite(1004, "Sky Cartographer", "mangafox", 100401, true, 1));
        poll();
        Notification n = Screens.waitFor(this::notification);
        View small = n.contentView.apply(app, new FrameLayout(app));
        View big = n.bigContentView.apply(app, new FrameLayout(app));
        assertEquals("New update for Sky Cartographer Vol. 1 Ch. 2: The Drifting Isle", ((TextView) small.findViewById(R.id.tv_content)).getText().toString());
        assertEquals(View.VISIBLE, big.findViewById(R.id.ll_action).getVisibility());

        // Read opens the reader at the new chapter 100402 with the favourite's source. Download
        // opens the download screen with the manga id and the newest chapter id.
        small.findViewById(R.id.rl_read).performClick();
        Intent reader = started(activity, ReaderActivity.class);
        assertEquals(Integer.valueOf(100402), ((Chapter) reader.getSerializableExtra("chapter")).getChapterId());
        assertEquals("mangafox", reader.getStringExtra("source"));
        big.findViewById(R.id.rl_download).performClick();
        Intent download = started(activity, DetailDownloadActivity.class);
        assertEquals(1004, download.getIntExtra("mangaId", 0));
        assertEquals(100402, download.getIntExtra("latestChapterId", 0));

        // One update: the body opens the manga's detail through its link.
        Intent link = shadowOf(n.contentIntent).getSavedIntent();
        // The link must resolve to DetailActivity through the package manager, not through an
        // explicit component.
        assertEquals(DetailActivity.class.getName(), app.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        DetailActivity detail = open(DetailActivity.class, link);
        Screens.waitFor(() -> "Sky Cartographer".contentEquals(((TextView) detail.findViewById(R.id.tv_title)).getText()) ? true : null);
    }

    @Test
    public void updateCheckBaselineNothingNewerAndNotificationOff() throws Exception {
        // Goal Line Ghost has no known chapter, which sets up the baseline case.
        MainActivity activity = start(favourite(1002, "Harbor Lights", "mangareader", 100203, true, 2),
                favourite(1003, "Goal Line Ghost", "mangafox", null, true, 1));
        RecyclerView list = favouriteList(activity, 2);
        // First run: a favourite with no known chapter takes the latest as its baseline, read and unannounced.
        poll();
        // The first run stores 100303 as the baseline and keeps it read. It posts no notification
        // and leaves the badge empty.
        storedWhen(1003, 100303, true);
        assertNull(notification());
        assertEquals("", activity.badge.getText().toString());
        // Next run: nothing newer.
        poll();
        assertNull(notification());
        // After two runs with nothing newer, no row carries the update mark.
        assertEquals(Arrays.asList("Goal Line Ghost", "Harbor Lights"), rows(list));

        // With notifications turned off a newer chapter is still stored and marked, but not announced.
        Prefs.setBoolean("notification_open", false);
        // A new favourite, Sky Cartographer with date 0 days ago, gives the third run one newer
        // chapter.
        DbHelper.getInstance().saveFavorites(Arrays.asList(favourite(1004, "Sky Cartographer", "mangafox", 100401, true, 0)));
        poll();
        storedWhen(1004, 100402, false);
        // One new chapter sets the badge to 1 even with notifications off.
        assertEquals("1", activity.badge.getText().toString());
        assertNull(notification());
    }
}
