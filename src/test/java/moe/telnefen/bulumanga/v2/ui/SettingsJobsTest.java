/*
 * Robolectric tests that start MainActivity, open its More tab and settings screens, and drive
 * them like a user would: tap preference rows, confirm dialogs, pick list items. After each step
 * they check what Prefs, the file system, TestServer or the started activities and services show.
 * setUp starts TestServer with its network on and fixes ANDROID_ID before each test, and both
 * setUp and tearDown call TestServer.newProcess. Taps go through clickRow, which forces a
 * RecyclerView layout to get a row to click. Started activities and services come from the shadow
 * application's queues, which nextActivity and nextService drain while waitLong or Screens.waitFor
 * polls with the main looper idled. Because those queues are consumed, each test must read them in
 * the order the app starts things.
 */
package moe.telnefen.bulumanga.v2.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.preference.EditTextPreference;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.preference.PreferenceGroup;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Priority;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;

import moe.telnefen.bulumanga.R;
import moe.telnefen.bulumanga.v2.BuluApplication;
import moe.telnefen.bulumanga.v2.Prefs;
import moe.telnefen.bulumanga.v2.TestServer;
import moe.telnefen.bulumanga.v2.db.bean.Page;
import moe.telnefen.bulumanga.v2.image.PageImageFetcher;
import moe.telnefen.bulumanga.v2.net.JsonHelper;
import moe.telnefen.bulumanga.v2.service.UpgradeService;
import moe.telnefen.bulumanga.v2.util.Md5Util;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

/**
 * The More tab and its settings screens, language, storage, cache, brightness, notifications, and
 * the app's self-upgrade, each from the launcher against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {
    /**
     * Tag under which the support preference fragment shows a preference's dialog. Tests find the
     * cache confirm, language, storage picker and brightness dialogs by this tag; list dialogs
     * opened by a ListPreference use the v14 tag in chooseListItem instead.
     */
    private static final String DIALOG = "android.support.v7.preference.PreferenceFragment.DIALOG";
    /**
     * Path on TestServer of the version 21 APK; the same file name is used for the APK file in
     * external storage.
     */
    private static final String APK = "/notify/apk/moe.telnefen.bulumanga.v2-21.apk";

    /**
     * The Robolectric application; shadowOf(app) exposes the queues of started activities and
     * services that the helpers drain.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Called here and in tearDown, so each test both begins and ends with a newProcess call.
        TestServer.newProcess();
        TestServer.start();
        TestServer.network(true);
        // Gives the device a fixed ANDROID_ID before any activity is built, so every test runs
        // with the same id.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
    }

    @After
    public void tearDown() throws Exception {
        TestServer.newProcess();
    }

    @Test
    public void moreTabShowsVersionAndCacheSizeAndClearsTheCache() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Image cache folder under the storage directory and package name; the journal check at
        // the end of this test shows the reader's disk cache lives here.
        File cache = new File(Prefs.getStorageDirectory() + "/" + app.getPackageName() + "/image_reader_cache");
        // A Page with only its link set, pointing at a cover image on TestServer.
        Page page = JsonHelper.getGson().fromJson("{\"link\":\"" + TestServer.SERVER.url() + "/img/cover/1001.png\"}", Page.class);
        // Loads the cover once and closes the stream, so the cache already holds a real entry
        // before the stale file is added.
        new PageImageFetcher(page).loadData(Priority.HIGH).close();
        cache.mkdirs();
        // setLength makes a file of 2 * 1024 * 1024 = 2,097,152 bytes without writing content;
        // with the cover entry, the summary is expected to read "2 MB".
        new RandomAccessFile(new File(cache, "stale.0"), "rw").setLength(2 * 1024 * 1024);
        TabSwitcher more = moreTab(main);
        assertEquals("1.2.27", more.findPreference("more_version").getSummary());
        assertEquals("2 MB", more.findPreference("more_cache").getSummary());

        // The tap opens a confirm dialog; only its positive button starts clearing.
        tap(more, "more_cache");
        DialogFragment confirm = (DialogFragment) more.getFragmentManager().findFragmentByTag(DIALOG);
        ((AlertDialog) confirm.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Clearing completes later, so this polls until the summary reads "0 MB"; returning null
        // tells waitFor to keep polling.
        Screens.waitFor(() -> "0 MB".equals(more.findPreference("more_cache").getSummary()) ? true : null);
        assertFalse(new File(cache, "stale.0").exists());
        // The reader's cache goes on working in the emptied folder.
        assertNotNull(new PageImageFetcher(page).loadData(Priority.HIGH));
        // The journal must have a CLEAN line keyed by the md5 hex of the page link, which shows
        // the cache was rebuilt and committed the new entry.
        String journal = new String(Files.readAllBytes(new File(cache, "journal").toPath()));
        assertTrue(journal.contains("CLEAN " + moe.telnefen.bulumanga.v2.util.Encryptor.md5Hex(page.getLink())));
    }

    @Test
    public void settingsScreensStoreEachSettingUnderTheKeyTheAppReads() throws Exception {
        TabSwitcher more = moreTab(Robolectric.buildActivity(MainActivity.class).setup().get());
        shadowOf(app).checkActivities(true); // a row's intent must resolve, as on a device

        // The row starts MainMoreDownloadActivity; open takes its queued intent and builds the
        // activity from it.
        tap(more, "more_general");
        PreferenceFragmentCompat general = settings(open(MainMoreDownloadActivity.class));
        // Each tap toggles a switch preference; Prefs is read after both taps.
        tap(general, "download_wifi_only");
        tap(general, "download_collect_log");
        assertTrue(Prefs.isDownloadWifiOnly());
        // Written only after log collection was switched on; the wait below looks for the tag and
        // message joined by a space.
        moe.telnefen.bulumanga.v2.util.Logger.saveLog("tag", "written while collecting");
        File log = new File(Prefs.getStorageDirectory() + "/" + app.getPackageName() + "/log/exception.log");
        Screens.waitFor(() -> log.exists() && new String(Files.readAllBytes(log.toPath())).contains("tag written while collecting") ? true : null);

        tap(more, "more_reading");
        PreferenceFragmentCompat reading = settings(open(MainMoreReadingActivity.class));
        tap(reading, "reading_device_direction");
        // Entry index 1 is expected to store the value "0", so entries and stored values are in
        // different orders.
        chooseListItem(reading, 1); // landscape
        assertEquals("0", Prefs.getString("reading_device_direction", null));
        // Choosing this direction also forces reading_mode to "1" and disables that row.
        assertEquals("1", Prefs.getString("reading_mode", null));
        assertFalse(reading.findPreference("reading_mode").isEnabled());

        tap(more, "more_storage_settings");
        MainMoreStorageActivity storage = open(MainMoreStorageActivity.class);
        // Clicks list position 0, which opens the EditTextPreference "more_storage" whose dialog
        // is used below.
        storage.getListView().performItemClick(null, 0, 0);
        EditTextPreference folder = (EditTextPreference) storage.findPreference("more_storage");
        folder.getEditText().setText(app.getFilesDir().getPath());
        ((android.app.AlertDialog) folder.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets work posted by the positive click run before Prefs is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getFilesDir().getPath(), Prefs.getStorageDirectory());
    }

    @Test
    public void notificationSwitchDecidesWhetherTheNextStartRunsTheUpdateCheck() throws Exception {
        TabSwitcher more = moreTab(Robolectric.buildActivity(MainActivity.class).setup().get());
        tap(more, "more_reading");
        PreferenceFragmentCompat reading = settings(open(MainMoreReadingActivity.class));

        // Switching off means the next restartApp starts no service; switching on again makes it
        // start AlarmService.
        tap(reading, "notification_open");
        assertFalse(Prefs.getBoolean("notification_open", true));
        assertNull(restartApp());
        tap(reading, "notification_open");
        assertTrue(Prefs.getBoolean("notification_open", false));
        assertEquals("moe.telnefen.bulumanga.v2.util.AlarmService", restartApp().getComponent().getClassName());
    }

    @Test
    public void brightnessSeekBarPreviewsAndStoresTheLevel() throws Exception {
        TabSwitcher more = moreTab(Robolectric.buildActivity(MainActivity.class).setup().get());
        tap(more, "more_reading");
        MainMoreReadingActivity activity = open(MainMoreReadingActivity.class);
        tap(settings(activity), "bright_r");
        BrightnessDialogFragment brightness = (BrightnessDialogFragment) activity.getSupportFragmentManager().findFragmentByTag(DIALOG);
        SeekBar seekBar = (SeekBar) brightness.getDialog().findViewById(R.id.brightness_seekbar);

        // setProgress alone changes the window brightness as a preview; the test expects 0.2 for
        // 51, which equals 51/255.
        seekBar.setProgress(51);
        assertEquals(0.2f, brightness.getDialog().getWindow().getAttributes().screenBrightness, 0.001f);
        // Called directly because setProgress reports a change but no touch, so the stop-tracking
        // callback would never fire by itself.
        brightness.onStopTrackingTouch(seekBar);
        brightness.getDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        // The level is read only after the dialog is cancelled and the looper idled.
        assertEquals(51, Prefs.getInt("bright_r", -1));
    }

    @Test
    public void languageDialogListsCachedThenServerLanguagesAndAppliesTheChoice() throws Exception {
        TabSwitcher more = moreTab(Robolectric.buildActivity(MainActivity.class).setup().get());
        RecyclerView list = openLanguages(more);
        // Read straight after the dialog opens, before the server reply is handled, so only the
        // built-in English row exists.
        assertEquals(1, list.getAdapter().getItemCount()); // nothing cached: English only, until the server answers
        Screens.waitFor(() -> list.getAdapter().getItemCount() == 2 ? true : null);
        File cached = new File(app.getExternalCacheDir(), "language");
        // The server answer is written to the external cache file "language"; the wait ends when
        // it holds a language with an "id" field.
        Screens.waitFor(() -> cached.exists() && new String(Files.readAllBytes(cached.toPath())).contains("\"id\"") ? true : null);
        ((DialogFragment) more.getFragmentManager().findFragmentByTag(DIALOG)).dismiss();
        shadowOf(Looper.getMainLooper()).idle();

        // Replaces the cache with a single entry, so the next dialog starts from it before the
        // server list arrives.
        Files.write(cached.toPath(), "[{\"language\":\"Bahasa Indonesia\",\"code\":\"id\",\"numOfManga\":\"9\"}]".getBytes());
        RecyclerView again = openLanguages(more);
        assertEquals("Bahasa Indonesia", rowTitle(again, 0)); // the cached list first
        Screens.waitFor(() -> again.getAdapter().getItemCount() == 2 ? true : null);
        // After the server answer the list is English then Indonesian, so row 1 below is the
        // Indonesian row.
        assertEquals("English", rowTitle(again, 0));
        row(again, 1).performClick();
        assertEquals("id", Prefs.getMoreLanguage());
        assertEquals("id", app.getResources().getConfiguration().locale.getLanguage());
    }

    @Test
    public void firstStartInIndonesianAsksForTheLanguage() throws Exception {
        // Locale.setDefault changes the whole JVM, so the old default is put back in finally and
        // later tests don't inherit Indonesian.
        Locale before = Locale.getDefault();
        Locale.setDefault(new Locale("id"));
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            assertEquals("id", Prefs.getMoreLanguage());
            DialogFragment dialog = null;
            // Searches the support fragment manager for the language dialog; if several match, the
            // last one is kept.
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof LanguageDialogFragment) dialog = (DialogFragment) f;
            }
            // Not cancelable, so the user has to choose before going on.
            assertFalse(dialog.isCancelable());
            row(languageList(dialog), 0).performClick();
            assertEquals("en", Prefs.getMoreLanguage());
            assertEquals("en", app.getResources().getConfiguration().locale.getLanguage());
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void storagePickerListsFoldersWithFreeSpaceAndStoresTheChoice() throws Exception {
        TabSwitcher more = moreTab(Robolectric.buildActivity(MainActivity.class).setup().get());
        // Starts from the internal files folder, so choosing external storage is a visible change.
        Prefs.setMoreStorage(app.getFilesDir().getPath());
        tap(more, "more_storage");
        DialogFragment picker = (DialogFragment) more.getFragmentManager().findFragmentByTag(DIALOG);
        View row = picker.getDialog().findViewById(R.id.ll_storage_inner);
        TextView free = (TextView) picker.getDialog().findViewById(R.id.tv_storage_inner_summary);
        File folder = Environment.getExternalStorageDirectory();
        assertEquals(View.VISIBLE, row.getVisibility());
        // Drops every non-digit character from the summary to get the MB figure; for example
        // "1,234 MB" gives 1234.
        long freeMb = Long.parseLong(free.getText().toString().replaceAll("\\D", ""));
        // Free space is compared in whole MB with a 100 MB tolerance.
        assertEquals(folder.getFreeSpace() / 1024 / 1024, freeMb, 100); // other writers move it a little

        row.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(folder.getPath(), Prefs.getStorageDirectory());
        // The summary shows the chosen folder followed by "/" and the package name.
        assertEquals(folder.getPath() + "/" + app.getPackageName(), more.findPreference("more_storage").getSummary());
    }

    @Test
    public void upgradeCheckAtStartResumesTheApkAndOffersTheNewVersion() throws Exception {
        // The full APK from TestServer, used both to write a partial file and as the expected
        // final content.
        byte[] apk = download(TestServer.SERVER.url() + APK);
        File partial = new File(Environment.getExternalStorageDirectory(), "moe.telnefen.bulumanga.v2-21.apk");
        // Only the first 20000 bytes are written, so the service has to fetch the rest.
        Files.write(partial.toPath(), java.util.Arrays.copyOf(apk, 20000));
        Robolectric.buildActivity(MainActivity.class).setup();
        // Waits for the automatic (not manual) check intent that the start queued, then runs it.
        ServiceController<UpgradeService> check = runService(false);

        NewUpgradeDialogActivity dialog = waitForActivity(NewUpgradeDialogActivity.class, 15000);
        assertEquals(md5(apk), Md5Util.computeMd5(partial.getPath())); // the rest was fetched after the 20000 bytes
        // The dialog offers three choices; index 2 skips this version.
        assertEquals(3, choices(dialog).getAdapter().getCount());
        // Number of reports before the choice, so waitForReport looks only at reports that come
        // after it.
        int reports = TestServer.SERVER.reports().size();
        tapChoice(dialog, 2); // skip this version
        assertEquals(21, Prefs.getSkipVersion());
        assertTrue(dialog.isFinishing());
        // Skipping also deletes the downloaded APK.
        assertFalse(partial.exists());
        assertEquals("2", waitForReport(reports).get("uc")); // the choice is reported
        assertEquals("official", waitForReport(reports).get("chn")); // the manifest's channel

        // The next check at start passes over the skipped version.
        check.destroy();
        Robolectric.buildActivity(MainActivity.class).setup();
        ServiceController<UpgradeService> next = runService(false);
        // The second check ends by stopping itself; this waits up to 15 seconds for that.
        waitLong(() -> shadowOf(next.get()).isStoppedBySelf() ? true : null, 15000);
        // nextActivity drains the queue, so null means no upgrade dialog was started at any point.
        assertNull(nextActivity(NewUpgradeDialogActivity.class));
    }

    @Test
    public void upgradeFromTheMoreTabDownloadsAgainAfterABadMd5AndOpensTheInstaller() throws Exception {
        File apkFile = new File(Environment.getExternalStorageDirectory(), "moe.telnefen.bulumanga.v2-21.apk");
        // 65536 zero bytes stand in the APK's place, so the md5 check fails and the file is
        // deleted and downloaded again.
        Files.write(apkFile.toPath(), new byte[65536]);
        TabSwitcher more = moreTab(Robolectric.buildActivity(MainActivity.class).setup().get());
        tap(more, "new_update");
        runService(true);
        NewUpgradeDialogActivity dialog = waitForActivity(NewUpgradeDialogActivity.class, 5000);
        // Once the check finds version 21, the row summary shows the update notice for "2.1".
        assertEquals(app.getString(R.string.ui_check_update_notice, "2.1"), more.findPreference("new_update").getSummary());

        tapChoice(dialog, 0); // start
        // Tapping start queues another UpgradeService intent; the test runs it itself with start
        // id 2.
        Intent download = Screens.waitFor(() -> nextService(UpgradeService.class));
        assertFalse(apkFile.exists());
        assertTrue(dialog.isFinishing());
        Robolectric.buildService(UpgradeService.class, download).create().startCommand(0, 2);
        UpgradeInstallActivity install = waitForActivity(UpgradeInstallActivity.class, 10000);
        // A notification with id 2049 is expected once the download has finished.
        assertNotNull(shadowOf((android.app.NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(2049));

        // The install activity starts the installer for a result, so the intent is read from that
        // activity's shadow.
        Intent installer = shadowOf(install).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertEquals(apkFile.getPath(), installer.getData().getPath());
        // The file on disk now has the same md5 as a fresh download, so the bad file was fully
        // replaced.
        assertEquals(md5(download(TestServer.SERVER.url() + APK)), Md5Util.computeMd5(apkFile.getPath()));
    }

    @Test
    public void checkFromTheMoreTabWhenNewestOrOffline() throws Exception {
        // Sets the installed versionCode to 21, the version TestServer offers, so the check shows
        // the no-upgrade dialog.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 21;
        TabSwitcher more = moreTab(Robolectric.buildActivity(MainActivity.class).setup().get());
        tap(more, "new_update");
        runService(true);
        NoUpgradeDialogActivity none = waitForActivity(NoUpgradeDialogActivity.class, 5000);
        ListView ok = (ListView) none.findViewById(R.id.button_list);
        ok.performItemClick(ok.getChildAt(0), 0, 0);
        assertTrue(none.isFinishing());

        // A null active network makes the app treat the device as offline: a toast and no service
        // start.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        tap(more, "new_update");
        assertEquals(app.getString(R.string.ui_connecting_error), ShadowToast.getTextOfLatestToast());
        assertNull(nextService(UpgradeService.class));
    }

    @Test
    public void automaticCheckOnMobileDataRunsOnceADay() throws Exception {
        // Runs with TestServer's network flag off, unlike every other test.
        TestServer.network(false);
        // A start within 24 hours of the last check checks nothing and keeps that time, so the day still ends.
        java.util.Date last = new java.util.Date(System.currentTimeMillis() - java.util.concurrent.TimeUnit.HOURS.toMillis(23));
        Prefs.setLastTime(last);
        Robolectric.buildActivity(MainActivity.class).setup();
        assertNull(nextService(UpgradeService.class));
        // Compared at one-second resolution, so a stored time that keeps only seconds still
        // matches.
        assertEquals(last.getTime() / 1000, Prefs.getLastTime().getTime() / 1000);
    }

    @Test
    public void oldAppWarningAtStartIsShownUntilConfirmed() throws Exception {
        android.content.pm.PackageInfo oldApp = new android.content.pm.PackageInfo();
        // A package with this name being installed makes MainActivity show the warning at start.
        oldApp.packageName = "moe.telnefen.bulumanga";
        shadowOf(app.getPackageManager()).installPackage(oldApp);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The warning is in the framework fragment manager under the tag "dialog", not in the
        // support one.
        ChoiceDialogFragment warning = (ChoiceDialogFragment) main.getFragmentManager().findFragmentByTag("dialog");
        TextView text = (TextView) warning.getDialog().findViewById(R.id.content);
        assertEquals(app.getString(R.string.version_update_warning_message), text.getText().toString());
        ListView buttons = (ListView) warning.getDialog().findViewById(R.id.button_list);
        // Child 0 is the confirm button; confirming stores is_version_update_warning as true.
        buttons.performItemClick(buttons.getChildAt(0), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // Passes when the dialog is gone or no longer showing.
        assertFalse(warning.getDialog() != null && warning.getDialog().isShowing());
        assertTrue(Prefs.getBoolean("is_version_update_warning", false));

        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The stored flag stops a second launch from showing the warning.
        assertNull(again.getFragmentManager().findFragmentByTag("dialog"));
    }

    // ---- helpers ----

    /** The More tab, selected by tapping its bottom tab. */
    private static TabSwitcher moreTab(MainActivity main) throws Exception {
        // The first child of bottom_bar holds the tab views; child 3 is the More tab.
        ViewGroup strip = (ViewGroup) ((ViewGroup) main.findViewById(R.id.bottom_bar)).getChildAt(0);
        strip.getChildAt(3).performClick();
        // The fragment is created after the tab click; this waits until the field is set and its
        // view exists.
        return Screens.waitFor(() -> main.tabSwitcher != null && main.tabSwitcher.getView() != null ? main.tabSwitcher : null);
    }

    /** Taps the language row; the list as the dialog first shows it, before any server answer. */
    private static RecyclerView openLanguages(TabSwitcher more) throws Exception {
        // Uses clickRow rather than tap so the main looper is not idled, and the server reply is
        // not handled yet.
        clickRow(more, "more_language");
        // Adds the dialog fragment right away, so its list can be read in its first state.
        more.getFragmentManager().executePendingTransactions();
        return languageList(more.getFragmentManager().findFragmentByTag(DIALOG));
    }

    /** Taps the row of the preference with this key. */
    private static void tap(PreferenceFragmentCompat screen, String key) throws Exception {
        clickRow(screen, key);
        // Runs whatever the click posted, such as dialog fragments or started activities, before
        // the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void clickRow(PreferenceFragmentCompat screen, String key) throws Exception {
        RecyclerView list = screen.getListView();
        // The preference adapter maps a key to its row position.
        int position = ((PreferenceGroup.PreferencePositionCallback) list.getAdapter()).getPreferenceAdapterPosition(key);
        list.scrollToPosition(position);
        // There is no window to lay the list out, so each poll measures it at exactly 480 by 800
        // and lays it out; the view holder stays null until the row is bound, which keeps waitFor
        // polling.
        RecyclerView.ViewHolder row = Screens.waitFor(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 800);
            return list.findViewHolderForAdapterPosition(position);
        });
        row.itemView.performClick();
    }

    private static PreferenceFragmentCompat settings(android.support.v4.app.FragmentActivity activity) {
        // Settings activities put their PreferenceFragmentCompat in android.R.id.content.
        return (PreferenceFragmentCompat) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    /** Taps an entry of the list dialog a ListPreference opened. */
    private static void chooseListItem(PreferenceFragmentCompat screen, int index) {
        // Dialogs opened by a ListPreference use the v14 tag, not DIALOG.
        AlertDialog dialog = (AlertDialog) ((DialogFragment) screen.getFragmentManager()
                .findFragmentByTag("android.support.v14.preference.PreferenceFragment.DIALOG")).getDialog();
        ListView items = dialog.getListView();
        // Passes the index as both the position and the id.
        items.performItemClick(items.getChildAt(index), index, index);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static RecyclerView languageList(Fragment dialog) {
        // The dialog has no id for its list, so the first RecyclerView in its decor view is used.
        return find(((DialogFragment) dialog).getDialog().getWindow().getDecorView(), RecyclerView.class);
    }

    /**
     * Searches depth-first with the parent checked before its children and returns the first
     * match, or null if none is found.
     */
    private static <T extends View> T find(View view, Class<T> cls) {
        if (cls.isInstance(view)) return cls.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), cls);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static View row(RecyclerView list, int position) {
        // Lays the list out before reading a row; unlike clickRow it does not scroll, so the row
        // has to be laid out within the 800 px.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 480, 800);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String rowTitle(RecyclerView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.title)).getText().toString();
    }

    private static ListView choices(NewUpgradeDialogActivity dialog) {
        return (ListView) dialog.findViewById(R.id.button_list);
    }

    private static void tapChoice(NewUpgradeDialogActivity dialog, int index) {
        ListView list = choices(dialog);
        list.performItemClick(list.getChildAt(index), index, index);
        // Idles so that what the choice posts, such as finishing or a service start, has run when
        // the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the update check the app asked for: automatic (at start) or manual. */
    private ServiceController<UpgradeService> runService(boolean manual) throws Exception {
        Intent intent = Screens.waitFor(() -> {
            Intent next = nextService(UpgradeService.class);
            // The extra defaults to !manual, so an intent without "manual" never matches;
            // non-matching UpgradeService intents are consumed by nextService while polling.
            return next != null && next.getBooleanExtra("manual", !manual) == manual ? next : null;
        });
        // Creates the service with this intent and delivers one start command with flags 0 and
        // start id 1.
        return Robolectric.buildService(UpgradeService.class, intent).create().startCommand(0, 1);
    }

    private Intent nextService(Class<?> cls) {
        Intent intent;
        // Drains the queue up to the first match; intents before it are discarded and later calls
        // won't see them.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (intent.getComponent().getClassName().equals(cls.getName())) return intent;
        }
        return null;
    }

    private Intent nextActivity(Class<?> cls) {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            // Implicit intents have no component and are skipped.
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(cls.getName())) return intent;
        }
        return null;
    }

    private <T extends Activity> T open(Class<T> cls) throws Exception {
        return waitForActivity(cls, 5000);
    }

    private <T extends Activity> T waitForActivity(Class<T> cls, int millis) throws Exception {
        // The activity is built with the intent the app started, so its extras reach it.
        Intent intent = waitLong(() -> nextActivity(cls), millis);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /**
     * Polls every 10 ms until the check returns a non-null value or the time runs out, idling the
     * main looper each round so posted work runs.
     */
    private static <T> T waitLong(Callable<T> check, int millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            T value = check.call();
            if (value != null) return value;
            Thread.sleep(10);
        }
        throw new AssertionError("the app never showed what was expected");
    }

    /** The first upgrade report ("us") the stand-in received after the first `before` reports. */
    private static Map<String, String> waitForReport(int before) throws Exception {
        // Scans only reports after the first `before` reports for tb "us", so two calls with the
        // same count return the same report.
        return waitLong(() -> {
            List<Map<String, String>> reports = TestServer.SERVER.reports();
            for (Map<String, String> report : reports.subList(before, reports.size())) {
                if ("us".equals(report.get("tb"))) return report;
            }
            return null;
        }, 5000);
    }

    /** Starts the app's process code again, as the next launch would: what it starts, or null. */
    private Intent restartApp() {
        // Clears earlier service starts, so only what this onCreate starts is returned.
        shadowOf(app).clearStartedServices();
        ((BuluApplication) app).onCreate();
        // The first service this launch started, or null if it started none.
        return shadowOf(app).getNextStartedService();
    }

    private static byte[] download(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // Copies the stream in 8 KB chunks until read returns -1.
            for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
            return out.toByteArray();
        }
    }

    private static String md5(byte[] data) throws Exception {
        // Signum 1 reads the digest as a positive number, and %032x pads to 32 hex digits, so a
        // digest starting with byte 0x0a gives "0a..." instead of dropping the zero.
        return String.format("%032x", new java.math.BigInteger(1, java.security.MessageDigest.getInstance("MD5").digest(data)));
    }
}
