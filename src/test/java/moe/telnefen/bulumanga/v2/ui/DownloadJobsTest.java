/*
 * Follows chapter downloads end to end under Robolectric. It covers picking chapters from a
 * manga's detail, DownloadService fetching pages from the shared server into chapter folders, the
 * downloads tab's controls, the Wi-Fi-only setting, reading a finished chapter offline, and the
 * prompts when a storage folder cannot be written. Each test starts from a reset process on Wi-Fi,
 * so cached preferences, the queue and system services bind to the fresh Application. The service
 * is created directly and its binder registered for every bindService. Results are checked in the
 * DOWNLOAD table and on disk, with every asynchronous step polled for.
 */
package moe.telnefen.bulumanga.v2.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.file.Files;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import moe.telnefen.bulumanga.R;
import moe.telnefen.bulumanga.v2.BuluApplication;
import moe.telnefen.bulumanga.v2.Prefs;
import moe.telnefen.bulumanga.v2.TestServer;
import moe.telnefen.bulumanga.v2.db.bean.Download;
import moe.telnefen.bulumanga.v2.db.bean.DownloadDao;
import moe.telnefen.bulumanga.v2.net.download.DownloadPaths;
import moe.telnefen.bulumanga.v2.service.DownloadBinder;
import moe.telnefen.bulumanga.v2.service.DownloadService;
import moe.telnefen.bulumanga.v2.util.Encryptor;
import moe.telnefen.bulumanga.v2.util.StorageLocator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Chapter downloads from the app's start: picking chapters, the download service writing pages, the
 * downloads tab, Wi-Fi only, finished downloads read offline, and the storage prompts.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadJobsTest {

    private Application app;
    /**
     * The first folder StorageLocator lists, taken as the phone's own storage. Every download path
     * below is expected under it.
     */
    private String phone;

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        // Must run before anything reads Prefs or the services, or the previous test's cached
        // values would still be in use.
        TestServer.newProcess();
        // Wi-Fi by default, so the Wi-Fi-only setting holds nothing back unless a test switches
        // the network.
        TestServer.network(true);
        app = RuntimeEnvironment.getApplication();
        // Read after the reset, so the list is built for this test's Application.
        phone = StorageLocator.getInstance().getStorageDirs().get(0);
    }

    @Test
    public void pickedChaptersAreStoredAndDownloadedPageByPage() throws Exception {
        // Registered before any screen starts, so every bindService the app makes gets this
        // service's binder.
        startService();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        DetailDownloadActivity pick = openPicker(main);
        RecyclerView grid = (RecyclerView) pick.findViewById(R.id.recycler_grid);
        // Select all, then take chapters 2 and 4 out again.
        shadowOf(pick).clickMenuItem(R.id.action_select);
        // Idling lets the grid rebind with every cell checked before the two taps below uncheck
        // cells.
        idle();
        // Children 2 and 4 are chapters 2 and 4, because child 0 is the header. That leaves
        // chapters 1 and 3 picked, hence two.
        grid.getChildAt(2).findViewById(R.id.chapter_grid_button).performClick();
        grid.getChildAt(4).findViewById(R.id.chapter_grid_button).performClick();
        TextView confirm = (TextView) pick.findViewById(R.id.tv_download);
        assertTrue(confirm.getText().toString().startsWith("Download 2 chapters"));
        // A cell shows that it is picked: its checkbox, checked and drawn above the raised button.
        CheckBox box = (CheckBox) grid.getChildAt(1).findViewById(R.id.chapter_grid_checkbox);
        // The checkbox must be shown, checked and higher on Z than the button; otherwise the
        // raised button would cover it.
        assertTrue(box.isShown() && box.isChecked() && box.getZ() > grid.getChildAt(1).findViewById(R.id.chapter_grid_button).getZ());

        // No storage chosen yet: the storage picker comes first, and the phone storage is taken.
        confirm.performClick();
        // shown searches the picker fragment's child fragments for a showing DialogFragment, which
        // is how the storage dialog is found.
        Dialog picker = waitFor(() -> shown(pick.adapter));
        picker.findViewById(R.id.ll_storage_inner).performClick();
        idle();
        assertEquals(phone, Prefs.getMoreStorage());
        assertTrue(pick.isFinishing());
        boolean serviceStarted = false;
        // Drains every started service intent, since others may be queued ahead of the
        // DownloadService one.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            serviceStarted |= i.getComponent().getClassName().equals(DownloadService.class.getName());
        }
        assertTrue(serviceStarted);

        // Each page lands in the chapter's folder; pages and bytes are counted in the table.
        int[][] chapters = {{100101, 6}, {100103, 7}};
        for (int[] c : chapters) {
            // Status 3 is waited for before reading the counts, so they are final.
            Download d = waitForStatus(c[0], 3);
            assertEquals(c[1], (int) d.getTotalPage());
            assertEquals(c[1], (int) d.getDownloadedPage());
            File dir = new File(DownloadPaths.getChapterDir(phone, "mangareader", 1001, c[0]));
            long bytes = 0;
            // The index file is skipped, so the sum counts page files only. The folder holds the
            // pages plus that index, hence c[1] + 1 files.
            for (File f : dir.listFiles()) if (!f.getName().equals("index")) bytes += f.length();
            assertEquals(c[1] + 1, dir.listFiles().length);
            assertEquals((long) d.getDownloadedSize(), bytes);
            // Once finished, both the downloaded size and the total size must equal the bytes on
            // disk.
            assertEquals((long) d.getTotalSize(), bytes);
        }
        // rows() is ordered by chapter id, so row 1 is 100103, the second picked chapter.
        assertEquals("Vol. 2 Ch. 3: The Tempering", rows().get(1).getDisplayTitle()); // each prefix once
        assertEquals(2, rows().size());
    }

    @Test
    public void pickerFromTheUpdateNotificationPreselectsTheNewChapter() throws Exception {
        // Storage is set beforehand, so no storage dialog gets in the way of the confirm.
        Prefs.setMoreStorage(phone);
        startService();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The notification's Download button: manga, source and the new chapter.
        Intent fromNotification = new Intent(main, DetailDownloadActivity.class).putExtra("mangaId", 1002)
                .putExtra("source", "mangareader").putExtra("latestChapterId", 100203).putExtra("cancelnotification", true);
        DetailDownloadActivity pick = Robolectric.buildActivity(DetailDownloadActivity.class, fromNotification).setup().get();
        // The picker preselects asynchronously, so the label is polled until it counts one
        // chapter.
        TextView confirm = waitFor(() -> {
            TextView t = (TextView) pick.findViewById(R.id.tv_download);
            return t != null && t.getText().toString().startsWith("Download 1 chapters") ? t : null;
        });
        confirm.performClick();
        assertEquals(7, (int) waitForStatus(100203, 3).getDownloadedPage());
        // Only the notified chapter is queued, so there is one row in all.
        assertEquals(1, rows().size());
    }

    @Test
    public void downloadsTabPausesResumesStartsAllAndDeletesInSelectMode() throws Exception {
        Prefs.setMoreStorage(phone);
        // Four rows at status 2 are inserted before the service is created.
        queue(100101, 100102, 100103, 100104);
        startService();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits until the tab's adapter counts all four rows and at least one is laid out.
        RecyclerView list = openDownloadsTab(main, 4);

        // Resume the first, pause it at once (while its page index loads), resume it again.
        View action = list.getChildAt(0).findViewById(R.id.item_download_action_view);
        action.performClick();
        action.performClick();
        // Status 2 is the state the row then shows as Paused.
        waitForStatus(100101, 2);
        shows(list, 0, "Paused");
        action.performClick();
        waitForStatus(100101, 3);
        // A finished chapter leaves this list, so three rows remain while its table row stays.
        waitFor(() -> list.getAdapter().getItemCount() == 3 ? list : null);

        // Start all, then pause all.
        TextView all = (TextView) main.findViewById(R.id.action_text);
        // With every remaining row paused the label reads Paused. Each tap flips it at once, and
        // pause all brings all three back to status 2.
        assertEquals("Paused", all.getText().toString());
        all.performClick();
        assertEquals("Started", all.getText().toString());
        all.performClick();
        for (int id : new int[]{100102, 100103, 100104}) waitForStatus(id, 2);
        shows(list, 1, "Paused");

        // Select mode: remove one, then the two others at once; rows and folders go.
        list.getChildAt(0).findViewById(R.id.item_download_click_target).performLongClick();
        // The long click enters select mode, and ticking the first row's checkbox makes the delete
        // label count one.
        list.getChildAt(0).findViewById(R.id.chapter_grid_checkbox).performClick();
        TextView delete = (TextView) main.findViewById(R.id.select_all_text);
        assertEquals("Delete 1 selected", delete.getText().toString());
        delete.performClick();
        // The first listed row, 100102, is removed from the table: four rows down to three, with
        // finished 100101 kept.
        waitFor(() -> rows().size() == 3 ? list : null);
        list.getChildAt(0).findViewById(R.id.item_download_click_target).performLongClick();
        // Select all ticks the two rows left in the list. The finished chapter is not in this
        // list, so it survives.
        main.findViewById(R.id.select_all_check).performClick();
        assertEquals("Delete 2 selected", delete.getText().toString());
        delete.performClick();
        waitFor(() -> rows().size() == 1 && list.getAdapter().getItemCount() == 0 ? list : null);
        assertEquals(100101, (int) rows().get(0).getChapterId());
        // The deleted chapter's folder goes as well as its row.
        assertFalse(new File(DownloadPaths.getChapterDir(phone, "mangareader", 1001, 100102)).exists());
    }

    @Test
    public void wifiOnlyPausesOnMobileDataAndResumesOnWifi() throws Exception {
        Prefs.setMoreStorage(phone);
        queue(100101, 100103);
        startService();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = openDownloadsTab(main, 2);
        // The switch writes the Wi-Fi-only preference at once.
        main.findViewById(R.id.download_switch).performClick();
        assertTrue(Prefs.isDownloadWifiOnly());

        // On Wi-Fi the first runs and the second waits; leaving Wi-Fi pauses the first only.
        list.getChildAt(0).findViewById(R.id.item_download_action_view).performClick();
        list.getChildAt(1).findViewById(R.id.item_download_action_view).performClick();
        TestServer.network(false);
        // Changing the shadow's network sends no broadcast, so the test sends CONNECTIVITY_ACTION
        // itself for the app's receiver.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Download paused = waitForStatus(100101, 2);
        // The paused row's id is remembered in Prefs for when Wi-Fi returns. It reads -1 again
        // once the queue has gone on.
        assertEquals((long) paused.getId(), Prefs.getDownloadPausedForNet());
        shows(list, 0, "Paused");
        shows(list, 1, "Waiting");
        // One paused, one waiting: going into select mode and out again leaves the state shown.
        TextView all = (TextView) main.findViewById(R.id.action_text);
        // Entering select mode and leaving it through the edit menu item must leave this label as
        // it was.
        String state = all.getText().toString();
        list.getChildAt(0).findViewById(R.id.item_download_click_target).performLongClick();
        assertEquals(state, all.getText().toString());
        shadowOf(main).clickMenuItem(R.id.action_edit);
        assertEquals(state, all.getText().toString());
        // On mobile data nothing starts, not even a chapter tapped now.
        list.getChildAt(0).findViewById(R.id.item_download_action_view).performClick();
        shows(list, 0, "Waiting");
        // A second of waiting with the looper idled gives any download time to start; both rows
        // still Waiting means none did.
        Thread.sleep(1000);
        idle();
        shows(list, 0, "Waiting");
        shows(list, 1, "Waiting");

        // Back on Wi-Fi the whole queue goes on.
        TestServer.network(true);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Both chapters finish with their full page counts after the network comes back.
        assertEquals(6, (int) waitForStatus(100101, 3).getDownloadedPage());
        assertEquals(7, (int) waitForStatus(100103, 3).getDownloadedPage());
        assertEquals(-1, Prefs.getDownloadPausedForNet());
    }

    @Test
    public void finishedChapterOpensOfflineInTheReaderAndItsMangaDeletes() throws Exception {
        Prefs.setMoreStorage(phone);
        startService();
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = home.get();
        // Home is paused during the download and resumed after it, so the finished list is read
        // after the chapter is done.
        home.pause();
        DetailDownloadActivity pick = openPicker(main);
        ((RecyclerView) pick.findViewById(R.id.recycler_grid)).getChildAt(1).findViewById(R.id.chapter_grid_button).performClick();
        pick.findViewById(R.id.tv_download).performClick();
        waitForStatus(100101, 3);
        home.resume();

        // Bottom tab 2 is the downloads screen, and its inner tab 1 is the finished list.
        main.bottomTab.getTabAt(2).select();
        main.downloadFragment.tabs.getTabAt(1).select();
        RecyclerView mangas = waitFor(() -> {
            View page = main.downloadFragment.downloadFinishedFragment.getView();
            RecyclerView l = (RecyclerView) page.findViewById(R.id.recycler_list);
            return l.getChildCount() == 1 ? l : null;
        });
        View row = mangas.getChildAt(0);
        assertEquals("Iron Lotus", ((TextView) row.findViewById(R.id.name_view)).getText().toString());
        row.performClick();
        // started skips any other queued intents until it finds the one for
        // DownloadedDetailActivity.
        Intent toChapters = waitFor(() -> started(main, DownloadedDetailActivity.class));
        DownloadedDetailActivity downloaded = Robolectric.buildActivity(DownloadedDetailActivity.class, toChapters).setup().get();
        RecyclerView grid = waitFor(() -> {
            RecyclerView g = (RecyclerView) downloaded.findViewById(R.id.recycler_grid);
            // Two children: the header and the one finished chapter.
            return g.getChildCount() == 2 ? g : null;
        });
        TextView chapter = (TextView) grid.getChildAt(1).findViewById(R.id.chapter_grid_button);
        assertEquals("Ch. 1", chapter.getText().toString());

        // Read it with the device offline and the server gone: the saved page links now name a
        // host that does not answer, so the pages can only come from the local files.
        shadowOf(BuluApplication.getConnectivityManager()).setActiveNetworkInfo(null);
        File dir = new File(DownloadPaths.getChapterDir(phone, "mangareader", 1001, 100101));
        File index = new File(dir, "index");
        // The index keeps the page links, and each page file is named by the MD5 hex of its link.
        // Renaming every file to the hash of the rewritten link, then rewriting the index, keeps
        // each file paired with its link.
        String json = new String(Files.readAllBytes(index.toPath()), "UTF-8");
        String gone = "http://127.0.0.1:9";
        for (JsonElement p : new JsonParser().parse(json).getAsJsonObject().getAsJsonArray("pages")) {
            String link = p.getAsJsonObject().get("link").getAsString();
            File file = new File(dir, Encryptor.md5Hex(link));
            assertTrue(file.renameTo(new File(dir, Encryptor.md5Hex(link.replace(TestServer.SERVER.url(), gone)))));
        }
        Files.write(index.toPath(), json.replace(TestServer.SERVER.url(), gone).getBytes("UTF-8"));
        chapter.performClick();
        choose(0);
        Intent toReader = waitFor(() -> started(downloaded, ReaderActivity.class));
        // Sticky, so a receiver the reader registers on creation receives the battery state at
        // once.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED));
        ReaderActivity reader = Robolectric.buildActivity(ReaderActivity.class, toReader).setup().get();
        waitFor(() -> {
            ReadingFragment pages = (ReadingFragment) reader.getSupportFragmentManager().findFragmentById(R.id.reading_container);
            // Loaded means six pages in the fragment and some ImageView holding a Glide bitmap,
            // which can now only come from the local files.
            return pages != null && pages.pages.size() == 6 && drawn(reader.getWindow().getDecorView()) ? pages : null;
        });
        // The indicator shows the current page over the total: 1 of 6.
        assertEquals("1/6", reader.pageIndicator.getText().toString());

        // Delete the manga from the finished list: its rows and its folder go.
        TestServer.network(true);
        row.findViewById(R.id.image_view).performClick();
        choose(1);
        waitFor(() -> rows().isEmpty() && mangas.getChildCount() == 0 ? mangas : null);
        // The folder may go after the rows, so it gets its own wait. The callable returns null
        // while the folder still exists.
        waitFor(() -> new File(DownloadPaths.getMangaDir(phone, 1001)).exists() ? null : mangas);
    }

    @Test
    @Config(shadows = TwoVolumes.class)
    public void storageThatCannotBeWrittenOffersAnotherFolderOrThePicker() throws Exception {
        // A memory card that cannot be written to is the chosen storage.
        File blocked = File.createTempFile("card", null);
        blocked.deleteOnExit();
        String card = blocked.getPath() + "/card";
        // TwoVolumes returns this as the second external files folder. StorageLocator lists card
        // itself, as the assertion below checks.
        TwoVolumes.card = new File(card + "/Android/data/moe.telnefen.bulumanga/files");
        // Marked mounted so the card counts as a usable volume.
        ShadowEnvironment.setExternalStorageState(TwoVolumes.card, Environment.MEDIA_MOUNTED);
        assertEquals(card, StorageLocator.getInstance().getStorageDirs().get(1));
        Prefs.setMoreStorage(card);
        // 100104 was queued with a total size of Long.MAX_VALUE / 2, more than any folder holds.
        queue(100103, 100104);
        startService();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = openDownloadsTab(main, 2);

        // The first page fails: the row shows the error, the app offers the phone storage.
        list.getChildAt(0).findViewById(R.id.item_download_action_view).performClick();
        // Status 4 is the state the row shows as Failed.
        waitForStatus(100103, 4);
        shows(list, 0, "Failed");
        // Two dialogs in turn: first the cannot-write message, then the no-space one. Choosing
        // item 0 on both leaves the phone storage chosen.
        assertEquals(app.getString(R.string.dialog_download_cannot_msg), choose(0));
        assertEquals(app.getString(R.string.download_no_space), choose(0));
        assertEquals(phone, Prefs.getMoreStorage());
        // Retried, the chapter downloads into the phone storage.
        list.getChildAt(0).findViewById(R.id.item_download_action_view).performClick();
        assertEquals(7, (int) waitForStatus(100103, 3).getDownloadedPage());
        assertTrue(new File(DownloadPaths.getChapterDir(phone, "mangareader", 1001, 100103), "index").exists());

        // With the card chosen again, a chapter no folder has room for: the picker is offered.
        Prefs.setMoreStorage(card);
        // The finished 100103 row leaves the list, so one row remains: 100104.
        View next = waitFor(() -> list.getAdapter().getItemCount() == 1 ? list.getChildAt(0) : null);
        next.findViewById(R.id.item_download_action_view).performClick();
        waitForStatus(100104, 4);
        assertEquals(app.getString(R.string.dialog_download_cannot_msg), choose(0));
        // This time the second dialog is the warning, and its first item opens the storage picker
        // inside the downloads fragment.
        assertEquals(app.getString(R.string.dialog_download_warning_msg), choose(0));
        Dialog picker = waitFor(() -> shown(main.downloadFragment.featureFragment));
        assertNotNull(picker.findViewById(R.id.ll_storage_inner));
    }

    /** Two storage volumes: the phone's and a memory card, as a phone with an SD card has. */
    @Implements(className = ShadowContextImpl.CLASS_NAME)
    public static class TwoVolumes extends ShadowContextImpl {
        /**
         * Static because Robolectric creates the shadow itself. The test sets it before the app
         * asks for folders.
         */
        static File card;

        @Implementation
        @Override
        protected File[] getExternalFilesDirs(String type) {
            // Keeps Robolectric's real first folder and adds the card second, so index 0 stays the
            // phone storage.
            return new File[]{super.getExternalFilesDirs(type)[0], card};
        }
    }

    /** Creates the download service as binding would and hands its binder to every bindService. */
    private void startService() throws Exception {
        // Building and creating the service runs its onCreate on this thread. The binder is taken
        // once and shared by every bind.
        DownloadBinder binder = (DownloadBinder) Robolectric.buildService(DownloadService.class).create().get().onBind(null);
        // Robolectric answers any bindService for this component with that binder.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadService.class), binder);
        // Runs whatever onCreate posted to the main looper before any screen starts.
        idle();
    }

    /** Rows an earlier session left in the DOWNLOAD table, for chapters of Iron Lotus. */
    private void queue(int... chapterIds) {
        for (int id : chapterIds) {
            Download d = new Download();
            d.setMangaId(1001);
            d.setMangaName("Iron Lotus");
            d.setChapterId(id);
            d.setDisplayTitle("Ch. " + id);
            d.setSource("mangareader");
            // Status 2 shows as Paused, so nothing starts until a test taps a row.
            d.setStatus(2);
            // 100104 gets a size no storage can hold; the rest get 40000 bytes. Pages start at 0,
            // and a finished download holds the real count.
            d.setTotalSize(id == 100104 ? Long.MAX_VALUE / 2 : 40000L);
            d.setTotalPage(0);
            d.setDownloadedPage(0);
            d.setDownloadedSize(0L);
            d.setStartDate(new Date());
            dao().insert(d);
        }
    }

    private DownloadDao dao() {
        return ((BuluApplication) app).getDaoSession().getDownloadDao();
    }

    private List<Download> rows() {
        // Ordered by chapter id, so positions in the result do not change as statuses change.
        return dao().queryBuilder().orderAsc(DownloadDao.Properties.ChapterId).list();
    }

    private Download waitForStatus(int chapterId, int status) throws Exception {
        return waitFor(() -> {
            // Null keeps waitFor polling until this chapter's row holds the status.
            for (Download d : rows()) if (d.getChapterId() == chapterId && d.getStatus() == status) return d;
            return null;
        });
    }

    /** From a manga's detail (Iron Lotus), its Download button opens the chapter picker. */
    private DetailDownloadActivity openPicker(MainActivity main) throws Exception {
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class,
                new Intent(main, DetailActivity.class).putExtra("mangaId", 1001)).setup().get();
        View button = detail.findViewById(R.id.btn_detail_download);
        Intent toPicker = waitFor(() -> {
            // The click is repeated on every poll, because the button may start nothing until the
            // manga has loaded.
            button.performClick();
            return started(detail, DetailDownloadActivity.class);
        });
        DetailDownloadActivity pick = Robolectric.buildActivity(DetailDownloadActivity.class, toPicker).setup().get();
        waitFor(() -> {
            RecyclerView grid = (RecyclerView) pick.findViewById(R.id.recycler_grid);
            return grid != null && grid.getChildCount() == 5 ? grid : null;
        });
        // A last idle lets anything posted while the grid was bound run before the test taps it.
        idle();
        return pick;
    }

    private RecyclerView openDownloadsTab(MainActivity main, int rows) throws Exception {
        main.bottomTab.getTabAt(2).select();
        return waitFor(() -> {
            RecyclerView list = (RecyclerView) main.findViewById(R.id.download_list);
            return list != null && list.getAdapter().getItemCount() == rows && list.getChildCount() > 0 ? list : null;
        });
    }

    private static void shows(RecyclerView list, int row, String status) throws Exception {
        // The row is a laid-out child index, which matches the adapter position only while the
        // list is scrolled to the top.
        waitFor(() -> status.equals(((TextView) list.getChildAt(row).findViewById(R.id.item_download_status))
                .getText().toString()) ? list : null);
    }

    private static Intent started(android.app.Activity activity, Class<?> cls) {
        for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; ) {
            // Intents with no component, or for another activity, are skipped, and they are
            // consumed from the queue as well.
            if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) return i;
        }
        return null;
    }

    /** The dialog of a DialogFragment the fragment shows, once it is on screen. */
    private static Dialog shown(Fragment host) {
        // Looks only in the fragment's child manager, so the dialog must have been shown through
        // getChildFragmentManager.
        for (Fragment f : host.getChildFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null
                    && ((DialogFragment) f).getDialog().isShowing()) return ((DialogFragment) f).getDialog();
        }
        return null;
    }

    /** Taps a row of the list dialog on top; gives the message of a ListDialog. */
    private static String choose(int position) throws Exception {
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = (ListView) dialog.findViewById(R.id.chapter_chooser_list);
        // The app's chooser dialog has its own list view. When that view is absent, the dialog is
        // treated as an AlertDialog with a built-in list.
        if (list == null) list = ((AlertDialog) dialog).getListView();
        list.performItemClick(null, position, position);
        idle();
        View message = dialog.findViewById(R.id.chooser_index);
        // Null when the dialog has no chooser_index view. Otherwise it is that view's text after
        // the tap.
        return message == null ? null : ((TextView) message).getText().toString();
    }

    private static boolean drawn(View view) {
        // Depth-first over the view tree; true as soon as any ImageView holds a Glide bitmap.
        if (view instanceof android.widget.ImageView && ((android.widget.ImageView) view).getDrawable()
                instanceof com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable) return true;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                if (drawn(((android.view.ViewGroup) view).getChildAt(i))) return true;
            }
        }
        return false;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static <T> T waitFor(Callable<T> check) throws Exception {
        return Screens.waitFor(check);
    }
}
