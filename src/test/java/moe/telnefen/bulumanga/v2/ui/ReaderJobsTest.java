/*
 * Drives the reader screen end to end under Robolectric. openReader builds MainActivity, reads the
 * Read intent from a DetailActivity through readIntent, and hands it to startReader, which returns
 * once the page indicator has text. Tests then act the way a user would, with taps, drags, the
 * seek bar, list dialogs and the overflow popup. They check the shown text, the Prefs values, the
 * database rows and the reports that reach TestServer. Settings, Glide, the server and the
 * connectivity shadow outlive a single test, so freshProcess resets them before and after each
 * one. Helpers read private fields of the app through reflection.
 */
package moe.telnefen.bulumanga.v2.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import moe.telnefen.bulumanga.R;
import moe.telnefen.bulumanga.v2.BuluApplication;
import moe.telnefen.bulumanga.v2.Prefs;
import moe.telnefen.bulumanga.v2.TestServer;
import moe.telnefen.bulumanga.v2.db.DbHelper;
import moe.telnefen.bulumanga.v2.db.bean.Download;
import moe.telnefen.bulumanga.v2.db.bean.Favorite;
import moe.telnefen.bulumanga.v2.db.bean.History;
import moe.telnefen.bulumanga.v2.db.bean.Page;
import moe.telnefen.bulumanga.v2.image.PageImageFetcher;
import moe.telnefen.bulumanga.v2.net.download.DownloadPaths;
import moe.telnefen.bulumanga.v2.ui.view.BuluViewPager;
import moe.telnefen.bulumanga.v2.ui.view.CustomBatteryView;
import moe.telnefen.bulumanga.v2.ui.view.ImageLoadingLayout;
import moe.telnefen.bulumanga.v2.ui.view.IndexedImageLoadingLayout;
import moe.telnefen.bulumanga.v2.util.Encryptor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The reader, from the launcher through the detail screen's Read button (the intent the detail screen
 * fires) to ReaderActivity, against the server stand-in. Catalogue: 1001 "Iron Lotus" (ongoing, chapters of 6, 8,
 * 7, 9 pages, sources mangareader and mangafox), 1002 "Harbor Lights" (completed, chapters of 5, 6, 7 pages).
 */
@RunWith(RobolectricTestRunner.class)
public class ReaderJobsTest {

    /**
     * The app's settings object and Glide live as long as the process (here: all tests): each test starts as a fresh
     * process would, with fresh settings and no Glide load left over from another test, and leaves none to others.
     */
    @Before
    @After
    public void freshProcess() throws Exception {
        // Lets the page loads of the test before land while its activity still stands; what they post later
        // belongs to a finished test and is dropped.
        for (int i = 0; i < 30; i++) {
            // Thirty rounds of at least 10 ms each give the page loads of the previous test about
            // 300 ms to post their results.
            try {
                // Runs what background loads have posted to the main thread; a runnable that fails
                // because its activity is already gone is dropped and the loop goes on.
                shadowOf(Looper.getMainLooper()).idle();
            } catch (RuntimeException leftOfAFinishedTest) {
            }
            // The sleep gives worker threads a moment to post before the next idle.
            Thread.sleep(10);
        }
        // Runs only after the main thread has been drained, so that nothing the previous test
        // still had pending lands after the reset.
        TestServer.newProcess();
        // commit writes synchronously, so the next test reads the defaults and not a value still
        // on its way to storage.
        Prefs.getPrefs().edit().clear().commit();
        // Glide's tearDown is not public, so it is reached by reflection; invoke(null) works
        // because the method is static.
        java.lang.reflect.Method tearDown = Glide.class.getDeclaredMethod("tearDown");
        tearDown.setAccessible(true);
        tearDown.invoke(null);
    }

    // ---- jobs ----

    @Test
    public void openChapterShowsServerPagesThroughTheImageCache() throws Exception {
        // The reader has already shown its page indicator, because startReader waits for it.
        ReaderActivity reader = openReader(1001).get();
        // Manga 1001's first chapter has 6 pages, so the reader opens on "1/6".
        assertEquals("1/6", text(reader, R.id.tv_info_page));
        // Chapter titles show their first 11 characters plus "...": "The Cold Fo" has 11
        // characters, while the 10-character "Lotus Edge" later shows whole.
        assertEquals("The Cold Fo...", text(reader, R.id.tv_info_title));
        ReadingFragment paged = (ReadingFragment) readerFragment(reader);
        // The lambda returns null until the current page is an ImageLoadingLayout with a drawable;
        // only then does waitFor hand the page back.
        ImageLoadingLayout page = Screens.waitFor(() -> {
            View v = currentPageView(paged);
            // The page must be an ImageLoadingLayout whose image has arrived; any other view or an
            // empty image counts as not ready.
            return v instanceof ImageLoadingLayout && ((ImageLoadingLayout) v).imageView.getDrawable() != null ? (ImageLoadingLayout) v : null;
        });
        assertEquals(View.VISIBLE, page.imageView.getVisibility());
        // The image came through the app's Glide module and PageImageFetcher, which keeps it in the reader cache.
        File cached = new File(readerCacheDir(), Encryptor.md5Hex(((Page) pager(paged).getCurrentItem()).getLink()) + ".0");
        // The path is the failure message, so a missing file names itself.
        assertTrue(cached.getPath(), cached.length() > 0);
    }

    @Test
    public void verticalReaderJoinsTheNextChapterAsItScrolls() throws Exception {
        ReaderActivity reader = openReader(1001).get();
        // rb_page_mode opens the mode list; row 2 switches the reader to vertical reading, which
        // Prefs stores as reading_mode "1".
        reader.findViewById(R.id.rb_page_mode).performClick();
        pickInDialog(reader, 2); // "Paper rolling"
        assertEquals("1", Prefs.getString("reading_mode", "0"));
        // Waits until the fragment has been replaced and the new one holds the first chapter's 6
        // pages.
        MangaReaderFragment vertical = Screens.waitFor(() -> {
            Fragment f = readerFragment(reader);
            return f instanceof MangaReaderFragment && ((MangaReaderFragment) f).pages.size() == 6 ? (MangaReaderFragment) f : null;
        });
        // The page list fills the screen; the end panel waits below it.
        assertTrue(reader.findViewById(R.id.footer_layout).getTop() >= screen(reader).getHeight());
        // The seek bar is 0-based, so position 3 shows "4/6".
        seek(reader, 3);
        showsPage(reader, "4/6");
        // Each drag moves the finger 230 px up, from y 250 to y 20, and the loop stops at 20 drags
        // or as soon as the indicator shows the 8-page second chapter.
        for (int i = 0; i < 20 && !text(reader, R.id.tv_info_page).endsWith("/8"); i++) {
            drag(reader, 250, 20);
        }
        assertEquals("Ash and Pet...", text(reader, R.id.tv_info_title));
        assertTrue(text(reader, R.id.tv_info_page), text(reader, R.id.tv_info_page).endsWith("/8"));
        // The first chapter's 6 pages stay in the list and the second chapter's 8 are added after
        // them, giving 14.
        assertEquals(6 + 8, vertical.pages.size());
        // The topmost child of the list must also get its image once it has been joined.
        IndexedImageLoadingLayout shown = (IndexedImageLoadingLayout) vertical.pageList.getChildAt(0);
        Screens.waitFor(() -> shown.imageView.getDrawable());
    }

    @Test
    public void tapsSeekBarAndChapterButtonsMoveThroughTheManga() throws Exception {
        ReaderActivity reader = openReader(1001).get();
        // LEFT hits the left edge, which turns back a page; on page 1 of the first chapter there
        // is nothing to turn back to.
        tap(reader, LEFT); // back on the first page: stays
        assertEquals("1/6", text(reader, R.id.tv_info_page));
        // A centre tap shows both the toolbar and the bottom panel; a second centre tap hides them
        // and sets panelState back to 0.
        tap(reader, CENTRE);
        assertEquals(View.VISIBLE, reader.findViewById(R.id.toolbar).getVisibility());
        assertEquals(View.VISIBLE, reader.findViewById(R.id.bottom_panel).getVisibility());
        tap(reader, CENTRE);
        assertEquals(0, reader.panelState);
        tap(reader, RIGHT);
        assertEquals("2/6", text(reader, R.id.tv_info_page));

        // The maximum is the page count minus one, 6 − 1 = 5, because positions start at 0.
        assertEquals(5, ((SeekBar) reader.findViewById(R.id.reading_progress)).getMax());
        seek(reader, 4);
        assertEquals("5/6", text(reader, R.id.tv_info_page));

        // On the first chapter the previous button opens nothing and shows the backward warning in
        // tvProgress instead.
        reader.findViewById(R.id.previous_chapter_button).performClick();
        assertEquals(reader.getString(R.string.warning_manga_index_out_of_range_backward), text(reader, R.id.tvProgress));
        // Chapters 2, 3 and 4 have 8, 7 and 9 pages, and each one opens on its first page.
        nextChapters(reader, "1/8", "1/7", "1/9");
        assertEquals("Lotus Edge", text(reader, R.id.tv_info_title));
        // Chapter 4 is the last, so the next button shows the forward warning.
        reader.findViewById(R.id.next_chapter_button).performClick();
        assertEquals(reader.getString(R.string.warning_manga_index_out_of_range_forward), text(reader, R.id.tvProgress));
        // Going back opens chapter 3 on its first page, "1/7", and not where it was left.
        reader.findViewById(R.id.previous_chapter_button).performClick();
        showsPage(reader, "1/7");
        assertEquals("The Temperi...", text(reader, R.id.tv_info_title));
    }

    @Test
    public void orientationBrightnessAndInfoBar() throws Exception {
        ActivityController<ReaderActivity> controller = openReader(1001);
        ReaderActivity reader = controller.get();
        // openReader sets a connected Wi-Fi network before the reader starts, so the info bar
        // shows "wifi".
        assertEquals("wifi", text(reader, R.id.tv_info_network));
        assertTrue(text(reader, R.id.tv_info_time).matches("\\d\\d:\\d\\d"));
        // A level of 37 on a scale of 50 is 37 × 100 / 50 = 74 percent, which is what the battery
        // view's private progress must hold.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 37).putExtra("scale", 50));
        // The short idle lets the registered receiver handle the broadcast.
        idle(10);
        assertEquals(74, field(CustomBatteryView.class, "progress", reader.findViewById(R.id.tv_info_battery)));
        // The reader moves to page 2 so that both recreations below can be checked to keep the
        // page.
        tap(reader, RIGHT);

        // Landscape reads in the vertical reader; the system then turns the screen and makes the reader anew.
        reader.findViewById(R.id.rb_orientation).performClick();
        // Requesting the orientation does not turn the screen by itself: the test changes the
        // qualifiers and recreates the activity the way the system would.
        idle(10);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, reader.getRequestedOrientation());
        // The default passed to getString is "1", so reading "0" proves the setting was written.
        assertEquals("0", Prefs.getString("reading_device_direction", "1"));
        RuntimeEnvironment.setQualifiers("+land");
        ReaderActivity turned = controller.recreate().get();
        Screens.waitFor(() -> readerFragment(turned) instanceof MangaReaderFragment ? true : null);
        // The recreated reader opens on page "2/6" again.
        showsPage(turned, "2/6");
        turned.findViewById(R.id.rb_orientation).performClick();
        idle(10);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, turned.getRequestedOrientation());
        // Going back to portrait also returns the reader to paged mode, reading_mode "0".
        assertEquals("0", Prefs.getString("reading_mode", "1"));
        RuntimeEnvironment.setQualifiers("+port");
        reader = controller.recreate().get();
        assertTrue(readerFragment(reader) instanceof ReadingFragment);
        showsPage(reader, "2/6");

        // ll_trackable_list opens the brightness panel, shown as panelState 2 after its 300 ms
        // animation.
        reader.findViewById(R.id.ll_trackable_list).performClick();
        idle(300);
        assertEquals(2, reader.panelState);
        boolean follow = Prefs.isReadingFollowBrightness();
        // The first click must invert the setting; the second click must leave it on, whatever it
        // was before.
        reader.findViewById(R.id.cbFollowSystem).performClick();
        assertEquals(!follow, Prefs.isReadingFollowBrightness());
        reader.findViewById(R.id.cbFollowSystem).performClick();
        assertTrue(Prefs.isReadingFollowBrightness());
        // A screenBrightness of -1 is the window's "no override" value, so the screen follows the
        // system brightness.
        assertEquals(-1f, reader.getWindow().getAttributes().screenBrightness, 0f);
        SeekBar brightness = (SeekBar) reader.findViewById(R.id.reading_brightness);
        // A user move to 255 and its release must give full window brightness, 1f, and untick
        // following the system.
        shadowOf(brightness).getOnSeekBarChangeListener().onProgressChanged(brightness, 255, true);
        shadowOf(brightness).getOnSeekBarChangeListener().onStopTrackingTouch(brightness);
        assertEquals(1f, reader.getWindow().getAttributes().screenBrightness, 0f);
        assertEquals(false, ((android.widget.CheckBox) reader.findViewById(R.id.cbFollowSystem)).isChecked());
    }

    @Test
    public void changeSourceOpensTheChapterSheetAndItsChapterInTheReader() throws Exception {
        ReaderActivity reader = openReader(1001).get();
        reader.findViewById(R.id.ll_btn_source).performClick();
        // Row 1 of the source list picks the second source, mangafox.
        pickInDialog(reader, 1); // "mangafox (en)"
        // The chapter sheet is added under this tag, and the loop polls for it until it exists.
        Fragment sheet = Screens.waitFor(() -> reader.getSupportFragmentManager().findFragmentByTag("CHAPTERDIALOGFRAGMENT"));
        RecyclerView list = (RecyclerView) ((android.support.v4.app.DialogFragment) sheet).getDialog().findViewById(R.id.list);
        idle(10);
        // The list has one row more than manga 1001's four chapters.
        assertEquals(1 + 4, list.getAdapter().getItemCount());
        ((ViewGroup) list.getChildAt(3)).getChildAt(0).performClick(); // Ch. 3
        Intent next = shadowOf(reader).getNextStartedActivity();
        assertEquals("mangafox", next.getStringExtra("source"));
        idle(10);
        // Picking a chapter starts the new reader and dismisses the sheet.
        assertEquals(null, reader.getSupportFragmentManager().findFragmentByTag("CHAPTERDIALOGFRAGMENT"));
        ActivityController<ReaderActivity> controller = startReader(next);
        ReaderActivity other = controller.get();
        // Chapter 3 has 7 pages and opens on its first one.
        assertEquals("1/7", text(other, R.id.tv_info_page));
        assertEquals("The Temperi...", text(other, R.id.tv_info_title));
        Page shown = (Page) pager((ReadingFragment) readerFragment(other)).getCurrentItem();
        // Page links are made of the server URL, the source, the manga id, the chapter id and the
        // page number; chapter ids here are the manga id × 100 plus the chapter number, so chapter
        // 3 of 1001 is 100103.
        assertEquals(TestServer.SERVER.url() + "/img/page/mangafox/1001/100103/1.png", shown.getLink());

        // A sheet open while the system makes the reader anew (a turn of the screen) closes.
        other.findViewById(R.id.ll_btn_source).performClick();
        // Row 0 picks the other source, and the test waits only for the sheet to open.
        pickInDialog(other, 0);
        Screens.waitFor(() -> other.getSupportFragmentManager().findFragmentByTag("CHAPTERDIALOGFRAGMENT"));
        // Recreating the activity while the sheet is open must leave no sheet in the new fragment
        // manager.
        ReaderActivity turned = controller.recreate().get();
        idle(10);
        assertEquals(null, turned.getSupportFragmentManager().findFragmentByTag("CHAPTERDIALOGFRAGMENT"));
    }

    @Test
    public void overflowMenuAddsAndRemovesTheFavouriteAndOpensTheDetail() throws Exception {
        ReaderActivity reader = openReader(1001).get();
        // The popup item R.id.about toggles the favourite, and its label tells which way it will
        // go.
        TextView add = popupItem(reader, R.id.about);
        assertEquals(reader.getString(R.string.library_add), add.getText().toString());
        add.performClick();
        // reader.favorite stays null until the favourite has been saved, so the test polls for it.
        Favorite favorite = Screens.waitFor(() -> reader.favorite);
        assertEquals("Iron Lotus", favorite.getName());
        // The stored latest chapter is 100104, the fourth and last chapter of 1001.
        assertEquals(100104, (int) favorite.getLatestChapterId());

        TextView remove = popupItem(reader, R.id.about);
        assertEquals(reader.getString(R.string.library_remove), remove.getText().toString());
        remove.performClick();
        // The removal is written to the database in the background, so the rows are polled until
        // none is left for 1001.
        Screens.waitFor(() -> favourites(1001).isEmpty() ? true : null);

        // R.id.choice opens the detail screen and finishes the reader.
        popupItem(reader, R.id.choice).performClick();
        assertTrue(reader.isFinishing());
        Intent detail = shadowOf(reader).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(1001, detail.getIntExtra("mangaId", -1));
        assertEquals("mangareader", detail.getStringExtra("source"));
    }

    @Test
    public void leavingSavesProgressAndReportAndReadingAgainResumes() throws Exception {
        ActivityController<ReaderActivity> controller = openReader(1002);
        ReaderActivity reader = controller.get();
        // Adding the favourite stores 100203, the third and last chapter of 1002, as its latest
        // chapter.
        popupItem(reader, R.id.about).performClick(); // favourite; latest chapter 100203
        Screens.waitFor(() -> reader.favorite);
        // Marks the favourite unread so that reading the latest chapter later can be seen to mark
        // it read again.
        DbHelper.getInstance().updateFavoriteRead(1002, "mangareader", false); // as the update check does on new chapters
        Screens.waitFor(() -> favourites(1002).get(0).getIsRead() ? null : true);
        // Chapter 2 of 1002 has 6 pages.
        nextChapters(reader, "1/6");
        tap(reader, CENTRE); // the tap after a button only ends the interaction
        tap(reader, CENTRE);
        // Two taps on the right move from page 1 to page 3.
        tap(reader, RIGHT);
        tap(reader, RIGHT);
        assertEquals("3/6", text(reader, R.id.tv_info_page));
        // Reports that arrived before this point are skipped when searching for this test's
        // report.
        int before = TestServer.SERVER.reports().size();
        reader.onBackPressed();
        assertTrue(reader.isFinishing());
        // The history and the report are only expected once the activity has passed through pause,
        // stop and destroy.
        controller.pause().stop().destroy();

        History history = Screens.waitFor(() -> {
            List<History> saved = DbHelper.getInstance().getApp().getDaoSession().getHistoryDao().loadAll();
            // Exactly one history row, saved at page 3, is expected.
            return saved.size() == 1 && saved.get(0).getCurrentPageNum() == 3 ? saved.get(0) : null;
        });
        assertEquals(100202, (int) history.getCurrentChapter());
        assertEquals("mangareader", history.getSource());
        // The "rs" report carries the manga 1002, chapter 100202, chapter number 2 and page 3 that
        // were being read.
        Map<String, String> play = Screens.waitFor(() -> report("rs", before));
        assertEquals("1002", play.get("mid"));
        assertEquals("100202", play.get("cide"));
        assertEquals("2", play.get("chr"));
        assertEquals("3", play.get("ep"));

        // The detail screen builds its Read intent from the saved history, so the reader resumes
        // on page 3 of "Fog Season".
        ReaderActivity again = startReader(readIntent(reader, 1002)).get();
        assertEquals("3/6", text(again, R.id.tv_info_page));
        assertEquals("Fog Season", text(again, R.id.tv_info_title));
        // Chapter 3, with 7 pages, is the favourite's latest chapter, so opening it must mark the
        // favourite read again.
        nextChapters(again, "1/7");
        Screens.waitFor(() -> favourites(1002).get(0).getIsRead() ? true : null);
    }

    @Test
    public void resumingPastTheChapterEndOpensItsLastPage() throws Exception {
        // A saved page beyond the chapter's six pages, as a history kept from a longer version of the chapter gives.
        TestServer.start();
        wifi(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // pageId 9 lies past the 6 pages of chapter 1, and the reader must clamp it to the last
        // page, 6.
        ReaderActivity reader = startReader(readIntent(main, 1001).putExtra("pageId", 9)).get();
        Page shown = Screens.waitFor(() -> (Page) pager((ReadingFragment) readerFragment(reader)).getCurrentItem());
        assertEquals(6, shown.getNum());
    }

    @Test
    public void lastChapterEndsInTheEndPageThatAddsTheFavourite() throws Exception {
        ReaderActivity reader = openReader(1002).get();
        // This moves on to the last chapter of 1002, which has 7 pages.
        nextChapters(reader, "1/6", "1/7");
        // The first centre tap after a button only ends the interaction; the second one closes the
        // panels again.
        tap(reader, CENTRE);
        tap(reader, CENTRE);
        // Six taps reach page 7, and the seventh opens the end page.
        for (int i = 0; i < 7; i++) {
            tap(reader, RIGHT);
        }
        View end = currentPageView((ReadingFragment) readerFragment(reader));
        // Manga 1002 is completed, so the end page shows the completed texts.
        assertEquals(reader.getString(R.string.comic_completed), text(end, R.id.end_page_ongoing_status));
        assertEquals(reader.getString(R.string.comic_hasfinished), text(end, R.id.end_page_ongoing_desc));
        assertEquals(reader.getString(R.string.favorites_no_add), text(end, R.id.end_page_favorites_lable));
        tap(reader, RIGHT); // past the end page: stays
        assertEquals(end, currentPageView((ReadingFragment) readerFragment(reader)));
        // Tapping the info layout adds the favourite, changes the label to added and hides the add
        // icon.
        end.findViewById(R.id.end_page_info_layout).performClick();
        assertEquals(reader.getString(R.string.favorites_added), text(end, R.id.end_page_favorites_lable));
        assertEquals(View.GONE, end.findViewById(R.id.addicon).getVisibility());
        Screens.waitFor(() -> favourites(1002).size() == 1 ? true : null);
    }

    @Test
    public void verticalReaderEndPanelShowsOngoingAndAddsTheFavourite() throws Exception {
        // The mode is set before opening, so the reader starts in vertical reading.
        Prefs.setString("reading_mode", "1");
        ReaderActivity reader = openReader(1001).get();
        nextChapters(reader, "1/8", "1/7", "1/9");
        // Up to 24 drags are made, stopping once scroll_layout gets top padding, which happens
        // when the end panel comes into view.
        for (int i = 0; i < 24 && reader.findViewById(R.id.scroll_layout).getPaddingTop() == 0; i++) {
            drag(reader, 250, 20);
        }
        // Manga 1001 is ongoing, so the panel shows the ongoing texts.
        assertEquals(reader.getString(R.string.fullscreen_ongoing_title), text(reader, R.id.ongoing_text));
        assertEquals(reader.getString(R.string.fullscreen_ongoing_tap), text(reader, R.id.ongoing_subtext));
        assertEquals(reader.getString(R.string.fullscreen_favorite_absent), text(reader, R.id.chapter_text));
        reader.findViewById(R.id.nav_layout).performClick();
        assertEquals(reader.getString(R.string.fullscreen_favorite_present), text(reader, R.id.chapter_text));
        Screens.waitFor(() -> favourites(1001).size() == 1 ? true : null);
    }

    @Test
    public void failedPageShowsTheErrorReportsItAndRetries() throws Exception {
        // A page of 720 × 1080 is not tall enough to take the tall-page path.
        String link = downloadedChapterWithAMissingFirstPage(720, 1080);
        int start = TestServer.SERVER.reports().size();

        ReaderActivity reader = openReader(1001).get();
        ReadingFragment paged = (ReadingFragment) readerFragment(reader);
        // The first page link comes from the saved index, which proves the reader read the
        // downloaded chapter rather than asking the server.
        assertEquals(link + "99.png", ((Page) pager(paged).getCurrentItem()).getLink());
        ImageLoadingLayout failed = Screens.waitFor(() -> errorShown(currentPageView(paged)));
        assertEquals(reader.getString(R.string.connect_failed), text(failed, R.id.img_error_message));
        // The failed load is reported in a "pm" report with the link and the 404 the server
        // answered.
        Map<String, String> failure = Screens.waitFor(() -> report("pm", start));
        assertEquals(link + "99.png", failure.get("lk"));
        assertEquals("404", failure.get("rsn"));
        assertEquals("1001", failure.get("mid"));

        int before = TestServer.SERVER.reports().size();
        // Each retry fails the same way and sends one more "pm" report.
        failed.findViewById(R.id.img_retry).performClick(); // Refresh
        Screens.waitFor(() -> report("pm", before));
        assertNotNull(Screens.waitFor(() -> errorShown(currentPageView(paged))));

        // Offline, the same failure tells of the network.
        wifi(false);
        ((ImageLoadingLayout) currentPageView(paged)).findViewById(R.id.img_retry).performClick();
        // Offline, the retry's message becomes the network error text.
        Screens.waitFor(() -> text(currentPageView(paged), R.id.img_error_message).equals(reader.getString(R.string.page_network_error)) ? true : null);
    }

    @Test
    public void failedTallPageShowsTheErrorInBothReaders() throws Exception {
        // Over three times taller than wide: the page is downloaded on the thread pool, not loaded by Glide into its view.
        downloadedChapterWithAMissingFirstPage(300, 1200);
        ReaderActivity reader = openReader(1001).get();
        // In the paged reader the failure reads connect_failed.
        ImageLoadingLayout failed = Screens.waitFor(() -> errorShown(currentPageView((ReadingFragment) readerFragment(reader))));
        assertEquals(reader.getString(R.string.connect_failed), text(failed, R.id.img_error_message));

        // The vertical reader shows the failure of the same page as time_out.
        reader.findViewById(R.id.rb_page_mode).performClick();
        pickInDialog(reader, 2); // "Paper rolling"
        Screens.waitFor(() -> {
            Fragment f = readerFragment(reader);
            View first = f instanceof MangaReaderFragment ? ((MangaReaderFragment) f).pageList.getChildAt(0) : null;
            return first != null && first.findViewById(R.id.img_error_message).isShown()
                    && text(first, R.id.img_error_message).equals(reader.getString(R.string.time_out)) ? true : null;
        });
    }

    // ---- helpers ----

    /** A downloaded chapter (1001's first) whose saved index names as its first page one the server does not have (page 99); its link folder. */
    private static String downloadedChapterWithAMissingFirstPage(int width, int height) throws Exception {
        TestServer.start();
        // The chapter's page folder on the server, the same shape as the links checked in the
        // source test.
        String link = TestServer.SERVER.url() + "/img/page/mangareader/1001/100101/";
        StringBuilder pages = new StringBuilder();
        for (int n = 1; n <= 6; n++) {
            // Builds six page entries; only page 1 points to 99.png, for example
            // {"link":"…/99.png","num":1,…}, while pages 2 to 6 keep their own numbers.
            pages.append(n == 1 ? "" : ",").append("{\"link\":\"").append(link).append(n == 1 ? 99 : n).append(".png\",\"num\":").append(n)
                    .append(",\"size\":0,\"width\":").append(width).append(",\"height\":").append(height).append(",\"status\":\"\"}");
        }
        // The index goes where DownloadPaths places it for this storage directory, source, manga
        // and chapter.
        File index = new File(DownloadPaths.getIndexPath(Prefs.getStorageDirectory(), "mangareader", 1001, 100101));
        index.getParentFile().mkdirs();
        Files.write(index.toPath(), ("{\"currentSource\":\"mangareader\",\"pages\":[" + pages + "]}").getBytes("UTF-8"));
        ArrayList<Download> rows = new ArrayList<>();
        // The row ties manga 1001, chapter 100101 and source mangareader to a download, so that
        // the reader opens the index written above.
        rows.add(new Download(null, "Iron Lotus", new Date(), 6, 6, 0L, 0L, 1L, "mangareader", 3, "Ch. 1: The Cold Forge", 1001, 100101, 1));
        DbHelper.getInstance().insertDownloads(rows, null);
        // The insert reaches the database asynchronously, so the helper waits until the row can be
        // read.
        Screens.waitFor(() -> DbHelper.getInstance().getDownloadsByMangaId(1001).isEmpty() ? null : true);
        return link;
    }

    /** From the launcher to the detail screen of the manga (the intent the manga lists fire), then Read. */
    private static ActivityController<ReaderActivity> openReader(int mangaId) throws Exception {
        TestServer.start();
        // Wi-Fi is set before MainActivity starts, so every screen begins online.
        wifi(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        return startReader(readIntent(main, mangaId));
    }

    /** The intent the detail screen's Read button fires. */
    private static Intent readIntent(android.content.Context from, int mangaId) throws Exception {
        // The detail screen is started with only the manga id.
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class,
                new Intent(from, DetailActivity.class).putExtra("mangaId", mangaId)).setup().get();
        View read = detail.findViewById(R.id.btn_detail_read);
        // The click is repeated on each poll because the button may not lead anywhere until the
        // detail data has loaded.
        return Screens.waitFor(() -> {
            read.performClick();
            // Every started intent is drained, and only one addressed to ReaderActivity ends the
            // wait.
            for (Intent next; (next = shadowOf(detail).getNextStartedActivity()) != null; ) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(ReaderActivity.class.getName())) return next;
            }
            return null;
        });
    }

    /** The reader as the system starts it: battery broadcast and screen brightness on hand, window focused; returns once a page shows. */
    private static ActivityController<ReaderActivity> startReader(Intent intent) throws Exception {
        // A sticky broadcast is delivered to the receiver as soon as it registers, so the battery
        // view has a value from the start.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED));
        // The system brightness is given a value so that reading it finds one.
        android.provider.Settings.System.putInt(RuntimeEnvironment.getApplication().getContentResolver(), android.provider.Settings.System.SCREEN_BRIGHTNESS, 128);
        ActivityController<ReaderActivity> reader = Robolectric.buildActivity(ReaderActivity.class, intent).setup().windowFocusChanged(true);
        // Text in the page indicator is taken as the sign that the first page is shown.
        Screens.waitFor(() -> reader.get().pageIndicator.getText().length() > 0 ? true : null);
        return reader;
    }

    /**
     * On Wi-Fi, or offline. Set on the ConnectivityManager the app keeps (BuluApplication caches the one of the first
     * test's application, which TestServer.network does not reach in later tests).
     */
    private static void wifi(boolean connected) {
        // A null network info means no active network, which the app treats as offline.
        shadowOf(BuluApplication.getConnectivityManager()).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    private static void showsPage(ReaderActivity reader, String page) throws Exception {
        Screens.waitFor(() -> text(reader, R.id.tv_info_page).equals(page) ? true : null);
    }

    /** Taps "next chapter" once per page text given, waiting each time for the chapter to open on it. */
    private static void nextChapters(ReaderActivity reader, String... firstPages) throws Exception {
        for (String page : firstPages) {
            reader.findViewById(R.id.next_chapter_button).performClick();
            showsPage(reader, page);
            if (readerFragment(reader) instanceof MangaReaderFragment) {
                // The vertical reader takes no other jump until the chapters beside this one are loaded.
                MangaReaderFragment vertical = (MangaReaderFragment) readerFragment(reader);
                // Waits until the vertical reader is neither switching chapters nor loading the
                // chapters on either side.
                Screens.waitFor(() -> vertical.chapterSwitching || vertical.previousLoading || vertical.nextLoading ? null : true);
            }
        }
    }

    private static Fragment readerFragment(ReaderActivity reader) {
        // The reading fragment, paged or vertical, is the one placed in reading_container.
        return reader.getSupportFragmentManager().findFragmentById(R.id.reading_container);
    }

    private static View screen(ReaderActivity reader) {
        return reader.getWindow().getDecorView();
    }

    private static BuluViewPager pager(ReadingFragment paged) throws Exception {
        // viewPager is private in ReadingFragment, so it is read through field.
        return (BuluViewPager) field(ReadingFragment.class, "viewPager", paged);
    }

    private static View currentPageView(ReadingFragment paged) throws Exception {
        return pager(paged).getCurrentView();
    }

    private static ImageLoadingLayout errorShown(View page) {
        // The error counts as shown when the parent of the error message is visible; a page that
        // is not an ImageLoadingLayout gives null so the wait goes on.
        return page instanceof ImageLoadingLayout && ((View) page.findViewById(R.id.img_error_message).getParent()).getVisibility() == View.VISIBLE
                ? (ImageLoadingLayout) page : null;
    }

    /** The folder of the ImageCache that PageImageFetcher opened (once per process, in the storage of that time). */
    private static File readerCacheDir() throws Exception {
        // diskCache is a static field, so it is read with a null owner.
        Object cache = field(PageImageFetcher.class, "diskCache", null);
        return (File) field(cache.getClass(), "directory", cache);
    }

    private static Object field(Class<?> type, String name, Object owner) throws Exception {
        // getDeclaredField looks only at the given class, so the class that declares the field has
        // to be passed.
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    private static String text(Object from, int id) {
        // Accepts either a ReaderActivity or a View as the place to search; anything else fails
        // the cast.
        View v = from instanceof ReaderActivity ? ((ReaderActivity) from).findViewById(id) : ((View) from).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    private static List<Favorite> favourites(int mangaId) {
        List<Favorite> found = new ArrayList<>();
        // All favourites are loaded and then filtered by manga id in memory.
        for (Favorite f : DbHelper.getInstance().getApp().getDaoSession().getFavoriteDao().loadAll()) {
            if (f.getMangaId() == mangaId) found.add(f);
        }
        return found;
    }

    /** The first statistics report of the table that arrived after the first {@code skip} reports. */
    private static Map<String, String> report(String table, int skip) {
        List<Map<String, String>> reports = TestServer.SERVER.reports();
        // Scanning starts at skip, so only reports newer than the count taken earlier are
        // considered; null keeps waitFor polling.
        for (int i = skip; i < reports.size(); i++) {
            if (table.equals(reports.get(i).get("tb"))) return reports.get(i);
        }
        return null;
    }

    /** Taps the row of the reader's open list dialog (mode or source). */
    private static void pickInDialog(ReaderActivity reader, int row) throws Exception {
        ListView list = Screens.waitFor(() -> {
            for (Fragment f : reader.getSupportFragmentManager().getFragments()) {
                // Only a ListDialogFragment whose dialog exists is taken; until then the wait goes
                // on.
                if (f instanceof ListDialogFragment && ((ListDialogFragment) f).getDialog() != null) {
                    return ((AlertDialog) ((ListDialogFragment) f).getDialog()).getListView();
                }
            }
            return null;
        });
        // The click needs a row view, so one is made by the adapter for that position.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        idle(10);
    }

    /** Opens the overflow menu and returns one of its items. */
    private static TextView popupItem(ReaderActivity reader, int id) {
        reader.findViewById(R.id.menu_button).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return (TextView) popup.getContentView().findViewById(id);
    }

    /** The user drags the page seek bar to this (0-based) position and lets go. */
    private static void seek(ReaderActivity reader, int position) {
        SeekBar seek = (SeekBar) reader.findViewById(R.id.reading_progress);
        // The listener set by the reader is taken from the shadow so that the test can call it as
        // a user's drag would.
        SeekBar.OnSeekBarChangeListener drag = shadowOf(seek).getOnSeekBarChangeListener();
        seek.setProgress(position);
        // The drag callbacks are called directly with fromUser true, followed by the release.
        drag.onProgressChanged(seek, position, true);
        drag.onStopTrackingTouch(seek);
        // The 300 ms idle lets the page change settle.
        idle(300);
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * The fractions of the screen width used for taps: the left edge, the middle and the right
     * edge.
     */
    private static final float LEFT = 0.01f, CENTRE = 0.5f, RIGHT = 0.99f;

    /** A tap at mid height and this fraction of the width, then the double-tap wait that confirms it. */
    private static void tap(ReaderActivity reader, float across) {
        // With a screen width of 480, for example, RIGHT taps at x 475.2, halfway down the screen.
        float x = screen(reader).getWidth() * across, y = screen(reader).getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        reader.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        reader.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Waiting 400 ms lets the double-tap window pass, so the single tap is confirmed and acted
        // on.
        idle(400);
    }

    /** A slow finger drag up the middle of the screen from y0 to y1, then time for loads to arrive. */
    private static void drag(ReaderActivity reader, float y0, float y1) throws Exception {
        float x = screen(reader).getWidth() / 2f;
        long t = SystemClock.uptimeMillis();
        reader.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y0, 0));
        // Ten moves 30 ms apart, each a tenth of the way, 23 px for the default 250-to-20 drag.
        for (int i = 1; i <= 10; i++) {
            reader.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 30, MotionEvent.ACTION_MOVE, x, y0 + (y1 - y0) * i / 10, 0));
        }
        reader.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x, y1, 0));
        // Idle, sleep and idle again, so that loads finished on worker threads meanwhile are also
        // delivered.
        idle(300);
        Thread.sleep(30);
        idle(300);
    }
}
