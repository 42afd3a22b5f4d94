/*
 * Hosts the full-screen manga reader. It works out the chapter, page and source to open from the
 * launch intent or from saved state, then loads the Manga, either from memory, on a background
 * thread or through a network request. Once the Manga is loaded, it places a paging or scrolling
 * reader fragment in R.id.reading_container, chosen from the stored reading mode and device
 * direction. Touches pass through gesture and scale detectors and become page turns or panel
 * toggles, tracked in panelState. The fields source, mangaId, chapterId and pageNumber hold the
 * current position: fragments update them through onPageChanged, and the position is written to
 * history on stop, on a new intent and on finish.
 */
package moe.telnefen.bulumanga.v2.ui;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import moe.telnefen.bulumanga.R;
import moe.telnefen.bulumanga.v2.Prefs;
import moe.telnefen.bulumanga.v2.db.DbHelper;
import moe.telnefen.bulumanga.v2.db.bean.Chapter;
import moe.telnefen.bulumanga.v2.db.bean.Favorite;
import moe.telnefen.bulumanga.v2.db.bean.Manga;
import moe.telnefen.bulumanga.v2.db.bean.Reading;
import moe.telnefen.bulumanga.v2.db.bean.Source;
import moe.telnefen.bulumanga.v2.net.RetrofitHelper;
import moe.telnefen.bulumanga.v2.net.statistics.ReportSender;
import moe.telnefen.bulumanga.v2.ui.view.CustomBatteryView;
import moe.telnefen.bulumanga.v2.ui.view.CustomProgressView;
import moe.telnefen.bulumanga.v2.util.AppUtils;
import moe.telnefen.bulumanga.v2.util.Logger;
import moe.telnefen.bulumanga.v2.util.PopupHelper;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * Acts as the reader fragments' host through ReaderView and ActionListener, and receives clicks
 * from the toolbar buttons and the brightness checkbox.
 */
public class ReaderActivity extends BaseActivity implements View.OnClickListener,
        ReaderView, ActionListener {
    /**
     * Name of the source the manga is read from; an empty value makes loadManga take the network
     * path instead of the background loader.
     */
    public String source;
    Manga manga;
    Chapter chapter;
    int mangaId;
    /**
     * Id of the chapter now shown; navigateChapter, openChapterAt and onPageChanged move it, and
     * initReading replaces -1 or 1 with the first chapter's id.
     */
    private int chapterId;
    int pageCount;
    int pageProgress;
    Context context;
    /**
     * Created once in initViews and shared by the mode panel children and the two chapter buttons,
     * so all of them end in the same handler.
     */
    private View.OnClickListener clickListener = null;
    /**
     * Set by any deliberate control use in handleClick and onClick; nothing in this class reads it
     * back.
     */
    boolean userInteracted = false;
    private ImageButton downloadButton;
    private ImageButton backButton;
    ImageButton menuButton;
    private RelativeLayout infoBar;
    private Toolbar toolbar;
    TextView timeView, titleView, pageIndicator, toolbarTitle;
    private CustomBatteryView batteryView;
    private TextView networkView;
    TextView tipsView;
    private LinearLayout bottomBar;
    private RelativeLayout bottomPanel;
    /**
     * Source of the chapter, page and source extras for loadReader: either the launch intent, a
     * new one from onNewIntent, or one rebuilt from saved state in onCreate.
     */
    private Intent intent;
    private LinearLayout modePanel;
    private ImageButton nextChapterButton, prevChapterButton;
    private RadioButton pageModeRadio, orientationRadio;
    private SeekBar pageSeekBar;
    private ListDialogFragment modeDialog;
    /**
     * Holds the mode labels in dialog order: index 0 left-to-right, 1 right-to-left, 2 paper
     * rolling; modeForIndex maps these to reading modes "0", "2" and "1".
     */
    private ArrayList<String> modeNames = new ArrayList<>();
    private String currentModeName = "";

    /**
     * Sources the current manga can also be read from, filled by initReading and listed in the
     * source dialog.
     */
    ArrayList<Source> sources = new ArrayList<>();
    private ListDialogFragment sourceDialog;
    private Callback<Manga> mangaCallback;
    private Call<Manga> mangaCall;
    private int screenWidth, screenHeight;
    /**
     * -1 until known, then 1 for portrait and 2 for landscape; set by onConfigurationChanged and
     * switchReader, saved across recreation.
     */
    int orientation = -1;
    private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
    private BroadcastReceiver timeReceiver = new TimeTickReceiver(this);
    private BroadcastReceiver batteryReceiver = new ReaderBroadcastReceiver(this);
    private BroadcastReceiver networkReceiver = new ConnectivityReceiver(this);
    /**
     * Reading mode code: "0" left to right, "2" right to left, "1" paper rolling; landscape always
     * forces "1" in switchReader.
     */
    String readingMode;
    CustomProgressView progressView;
    /**
     * True while a reader fragment reports a fling in progress; onFlingFinish leaves it set for at
     * least another 500 ms.
     */
    public boolean flinging = false;
    boolean isScaling = false;
    /**
     * When false (right-to-left mode), handleClick swaps the meaning of the previous and next
     * chapter buttons.
     */
    private boolean nextOnRightFlag = true;
    private String networkType = "unknown";
    Favorite favorite = null;
    /**
     * Central tap rectangle from computeTapRect; touches outside it are read as page turns by
     * handleTapZone.
     */
    Rect buttonRect;
    /**
     * Panel state: 0 all bars hidden, 1 toolbar and bottom panel shown, 2 brightness and progress
     * bar shown; applyPanelState acts on it.
     */
    int panelState = 0;
    private GestureDetector gestureDetector;
    private ScaleGestureDetector scaleDetector;
    private View decorView;
    private int uiVisibility;
    CheckBox autoBrightnessCheck;
    private View brightnessMask;
    boolean autoBrightness;
    private SeekBar brightnessSeekBar;
    /**
     * Starts as the creation time; finish overwrites it with the elapsed milliseconds for the
     * reading-time reports.
     */
    private long startTime = 0;
    String deviceDirection; // "1" for portrait, "0" for landscape
    /**
     * Chapter the session opened on, kept so finish can report how many chapters were crossed.
     */
    public int initialChapterId = -1;
    public boolean menuRequested = false;
    /**
     * Current 1-based page; -1 until an intent, saved state or a fragment supplies one.
     */
    int pageNumber = -1;
    ReaderView readerListener;

    /**
     * Every show path posts message 0 here with a delay, and hideBars, the back button and several
     * clicks drop all pending messages first.
     */
    ReaderActivityHandler uiHandler = new ReaderActivityHandler(this);
    private long lastBackPressTime;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putSerializable("manga", manga);
        outState.putSerializable("chapter", chapter);
        outState.putString("source", source);
        outState.putInt("orientation", orientation);
        outState.putInt("pageId", pageNumber);
        super.onSaveInstanceState(outState);
    }


    /**
     * Maps the current configuration to the same "1" portrait / "0" landscape code used by the
     * reading_device_direction preference.
     */
    private String getOrientationKey() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? "1" : "0";
    }

    /**
     * A bundle counts as usable only when all three keys hold values; otherwise onCreate falls
     * back to the launch intent.
     */
    private boolean isSavedStateValid(Bundle savedInstanceState) {
        return savedInstanceState.getSerializable("manga") != null
                && savedInstanceState.getSerializable("chapter") != null
                && savedInstanceState.getString("source") != null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;

        // Restored state is wrapped into a fresh Intent carrying the same extras, so loadReader
        // reads chapter, page and source the same way in both cases.
        Logger.logDebug("savedInstanceState", savedInstanceState + "");
        if (savedInstanceState != null && isSavedStateValid(savedInstanceState)) {
            manga = (Manga) savedInstanceState.getSerializable("manga");
            orientation = savedInstanceState.getInt("orientation");
            // The field is still unset on a fresh instance, so the replacement intent is built
            // here.
            if (intent == null) {
                intent = new Intent();
                chapter = (Chapter) savedInstanceState.getSerializable("chapter");
                pageNumber = savedInstanceState.getInt("pageId");
                source = savedInstanceState.getString("source");
                intent.putExtra("chapter", chapter);
                intent.putExtra("pageId", pageNumber);
                intent.putExtra("source", source);
            }
        } else {
            intent = getIntent();
        }
        // The decor view is kept for later system UI flag changes in hideBars, showTopBars, finish
        // and onFlingFinish.
        decorView = getWindow().getDecorView();
        // On API 19 and above the status bar is made translucent so the reader can draw behind it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        }
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR2) {
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        } else {
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                    WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        }
        setContentView(R.layout.activity_reader);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        infoBar = (RelativeLayout) findViewById(R.id.info_bar);
        bottomBar = (LinearLayout) findViewById(
                R.id.panel_reading_bottom);
        bottomPanel = (RelativeLayout) findViewById(R.id.bottom_panel);
        modePanel = (LinearLayout) findViewById(R.id.llModePanel);
        progressView = (CustomProgressView) findViewById(R.id.tvProgress);
        brightnessMask = findViewById(R.id.brightness_mask);
        // Both detectors receive every touch from dispatchTouchEvent before normal dispatch to
        // child views.
        gestureDetector = new GestureDetector(this, new ReaderGestureListener(this));
        scaleDetector = new ScaleGestureDetector(this, new ReaderScaleListener(this));
        startTime = System.currentTimeMillis();
        // Views must be bound before loadReader, because setModeAndDirection later writes to
        // orientationRadio and hideBars moves the toolbar and panels.
        initViews();
        // When the stored direction is landscape but the screen is not, only a landscape request
        // is made here and the reader is not loaded in this pass; in every other case loadReader
        // runs at once.
        if (Prefs.getString("reading_device_direction", "1").equals("0") &&
                !getOrientationKey().equals(Prefs.getString("reading_device_direction", "1"))) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            loadReader();
        }

    }

    /**
     * Reads the stored mode and direction, takes chapter, page and source from the current intent,
     * then starts loading the manga; once loading finishes, the fragment is built through
     * MangaLoadCallback.
     */
    private void loadReader() {
        readingMode = Prefs.getString("reading_mode", "0");
        deviceDirection = Prefs.getString("reading_device_direction", "1");
        modeNames.clear();
        modeNames.add(getResources().getString(R.string.reader_left_to_right));
        modeNames.add(getResources().getString(R.string.reader_right_to_left));
        modeNames.add(getResources().getString(R.string.reader_paper_rolling));

        if (intent != null) {
            chapter = (Chapter) intent.getSerializableExtra("chapter");
            // Defaults to page 1 when the intent carries no pageId extra.
            pageNumber = intent.getIntExtra("pageId", 1);
            // Launches from a notification carry cancelnotification, and notification id 0 is
            // cancelled so it does not linger after opening.
            if (intent.getBooleanExtra("cancelnotification", false)) {
                NotificationManager notificationManager = (NotificationManager) context
                        .getSystemService(Context.NOTIFICATION_SERVICE);

                // delete notification
                notificationManager.cancel(0);
            }
        }
        // Without a chapter extra, chapterId and mangaId keep their previous values, and mangaId
        // stays 0 on a fresh activity.
        if (chapter != null) {
            chapterId = chapter.getChapterId();
            mangaId = chapter.getMangaId();
            initialChapterId = chapterId;
        }
        // A mangaId of 0 means no manga is known, so no favorite lookup is made.
        if (mangaId != 0)
            loadFavorite();
        if (intent != null) {
            source = intent.getStringExtra("source");
        }

        // Passing silent true lets a manga already in memory be reused; onNewIntent clears manga
        // first, so a new intent always loads again.
        loadManga(mangaId, source, new MangaLoadCallback(this), true);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        logEvent(source, mangaId, chapterId, pageNumber);

        Logger.logDebug("intent", "onNewIntent has been called");
        this.intent = intent;
        // reset data
        chapter = null;
        source = null;
        manga = null;
        // remove current fragment from FragmentManager if any fragment is
        // existing
        android.support.v4.app.Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.reading_container);
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().remove(fragment).commit();
        }
        Logger.logDebug("intent", "fragment :" + getSupportFragmentManager().findFragmentById(R.id.reading_container));
        loadReader();
    }


    /**
     * Runs MangaLoadRunnable on a new plain thread; its result reaches the listener from that
     * thread unless the runnable posts it back.
     */
    private void loadMangaAsync(final int mangaId, final String source, final MangaListener listener) {

        new Thread(new MangaLoadRunnable(this, listener, mangaId, source)).start();
    }

    /**
     * The Call and its callback are held in fields so that they stay referenced while the request
     * is queued.
     */
    final void requestManga(int mangaId, String source, final MangaListener listener) {
        mangaCall = RetrofitHelper.getMainRetrofit().create(RetrofitHelper.Api.class).getManga(mangaId, source);
        mangaCallback = new ReaderMangaCallback(this, listener);
        mangaCall.enqueue(mangaCallback);

    }


    /**
     * Returns true only when the container holds a ReaderFragment that was told about the new
     * manga; any other fragment, or none, gives false.
     */
    boolean updateFragmentManga(Manga manga) {
        boolean success = false;
        android.support.v4.app.Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.reading_container);
        if (fragment != null) {
            if (fragment instanceof ReaderFragment) {
                ((ReaderFragment) fragment).onMangaUpdated(manga);
                success = true;
            }
        }
        return success;
    }

    /**
     * Picks one of three paths: a manga in memory with silent set goes straight to the listener
     * with 1; an empty or null source goes through the network API; any other source goes through
     * the background loader.
     */
    private void loadManga(int mangaId, String source, final MangaListener listener, boolean silent) {
        if (manga != null && silent) {
            listener.onMangaLoaded(manga, 1);
        } else if (TextUtils.isEmpty(source)) {
            requestManga(mangaId, source, listener);
        } else {
            loadMangaAsync(mangaId, source, listener);
        }
    }

    /**
     * Runs after the manga loads; it returns early once the activity is finishing or destroyed so
     * no fragment is committed on a dead activity.
     */
    void initReading(Manga result) {
        Logger.logDebug("reader", "benkui----initReading()");
        if (isDestroyed || isFinishing()) {
            return;
        }
        // A chapterId of -1 or 1 is treated as unset and replaced by the first chapter; for
        // example, a list starting with id 5012 gives chapterId 5012.
        if ((chapterId == -1 || chapterId == 1)
                && result.getChapters().size() > 0) {
            chapterId = result.getChapters().get(0).getChapterId();
        }
        sources = result.getCompatibleSourceList();
        AppUtils.saveMangaReadingTimesToUmeng(this, source, mangaId);
        // Saving state here pushes the resolved chapterId into the chapter bean before
        // setModeAndDirection builds the fragment arguments from these fields.
        storeReadingState(source, mangaId, chapterId, pageNumber);
        setModeAndDirection(readingMode, deviceDirection);
    }


    /**
     * Follows the reading_fullscreen preference: the info bar shows only while that preference is
     * false, which also matches when onStart registers the info receivers.
     */
    private void applyInfoBarVisibility() {
        if (infoBar != null) {
            if (!Prefs.getBoolean("reading_fullscreen", false)) {
                infoBar.setVisibility(View.VISIBLE);
            } else {
                infoBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows or hides the info bar on this screen only. The reading_fullscreen preference is left
     * as it is, since onStart and onStop must agree on it when they register the receivers.
     */
    final void toggleFullscreen() {
        infoBar.setVisibility(infoBar.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    /**
     * Binds the toolbar, mode panel, info bar and bottom controls, and hides the toolbar and
     * panels until a tap shows them.
     */
    private void initViews() {

        // ReaderActionBar
        setSupportActionBar(toolbar);
        toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        backButton = (ImageButton) toolbar.findViewById(R.id.back_button);
        backButton.setOnClickListener(this);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayShowHomeEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            getSupportActionBar().setHomeButtonEnabled(false);
        }
        // Zero insets let the custom title and buttons reach the toolbar's edges.
        toolbar.setContentInsetsAbsolute(0, 0);
        toolbar.setVisibility(View.INVISIBLE);
        menuButton = (ImageButton) toolbar.findViewById(R.id.menu_button);
        downloadButton = (ImageButton) toolbar
                .findViewById(R.id.download_button);

        menuButton.setOnClickListener(this);
        downloadButton.setOnClickListener(this);

        // Reader Bottom Panel
        bottomPanel.setVisibility(View.INVISIBLE);
        int count = modePanel.getChildCount();
        Logger.logVerbose("count", count + "");
        if (clickListener == null) {
            clickListener = new ReaderClickListener(this);
        }
        pageModeRadio = (RadioButton) modePanel.findViewById(R.id.rb_page_mode);
        orientationRadio = (RadioButton) modePanel
                .findViewById(R.id.rb_orientation);

        // Every child of the mode panel, not only the two radio buttons, gets the shared listener,
        // so the source and list entries in that panel also reach handleClick.
        for (int i = 0; i < count; i++) {
            modePanel.getChildAt(i).setOnClickListener(clickListener);
        }

        // Reader Bottom
        bottomBar.setVisibility(View.INVISIBLE);
        timeView = (TextView) infoBar.findViewById(R.id.tv_info_time);
        batteryView = (CustomBatteryView) infoBar
                .findViewById(R.id.tv_info_battery);
        networkView = (TextView) infoBar
                .findViewById(R.id.tv_info_network);

        titleView = (TextView) infoBar.findViewById(R.id.tv_info_title);
        pageIndicator = (TextView) infoBar.findViewById(R.id.tv_info_page);

        applyInfoBarVisibility();
        autoBrightnessCheck = (CheckBox) bottomBar.findViewById(R.id.cbFollowSystem);
        autoBrightnessCheck.setOnClickListener(this);
        autoBrightness = Prefs.isReadingFollowBrightness();
        autoBrightnessCheck.setChecked(autoBrightness);


        // The seek bar works on a 0–255 scale, matching system brightness; setScreenBrightness
        // takes the same value divided by 255.
        float brightReading = readSavedBrightness();
        brightnessSeekBar = (SeekBar) bottomBar.findViewById(R.id.reading_brightness);
        brightnessSeekBar.setMax(255);
        brightnessSeekBar.setProgress((int) brightReading);
        setScreenBrightness(brightReading / 255);
        brightnessSeekBar.setOnSeekBarChangeListener(new ReaderSeekListener(this));

        pageSeekBar = (SeekBar) findViewById(R.id.reading_progress);
        if (pageSeekBar != null) {
            // A max of 0 keeps the page bar empty until onPageChanged sets the real page range.
            pageSeekBar.setMax(0);
            pageSeekBar.setOnSeekBarChangeListener(new ReaderSeekListener(this));
        }
        prevChapterButton = (ImageButton) bottomPanel
                .findViewById(R.id.previous_chapter_button);
        nextChapterButton = (ImageButton) bottomPanel
                .findViewById(R.id.next_chapter_button);
        prevChapterButton.setOnClickListener(clickListener);
        nextChapterButton.setOnClickListener(clickListener);
        tipsView = (TextView) findViewById(R.id.tvReadingModeTips);
        if (tipsView != null) {
            tipsView.setVisibility(View.GONE);
        }
    }

    /**
     * Uses the stored bright_r value when present (-100 marks it absent); otherwise the system
     * brightness with a floor of 71, so a system value of 40 gives 71 and 200 gives 200.
     */
    private float readSavedBrightness() {
        float brightValue = Prefs.getInt("bright_r", -100);
        if (brightValue == -100f) {
            float systemBright = getSystemBrightness();
            if (systemBright > 71f) {
                brightValue = systemBright;
            } else {
                brightValue = 71f;
            }
        }
        return brightValue;
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
            orientation = 1;
        } else if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            orientation = 2;
        }
        Logger.logDebug("onConfigurationChanged", "width:" + screenWidth + ", height:" + screenHeight);
        buttonRect = computeTapRect(orientation, panelState);
        applyPanelState(panelState);

    }


    @Override
    protected void onStart() {
        // The flag is cleared so initReading works again after a stop; finish and onDestroy set
        // it.
        isDestroyed = false;
        super.onStart();
        // Receivers are registered only when the fullscreen preference is off, and onStop checks
        // the same preference to decide whether to unregister them.
        if (!Prefs.getBoolean("reading_fullscreen", false)) {
            // A null receiver returns the last sticky battery broadcast, so the battery view shows
            // a level at once instead of waiting for the next change.
            Intent batteryStatus = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            updateBattery(batteryPercent(batteryStatus));
            registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            updateTime();
            registerReceiver(timeReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
            updateNetworkStatus();
            registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Brightness is reapplied on every resume, since window attributes may have been changed
        // while the activity was in the background.
        float brightness = readSavedBrightness();
        setScreenBrightness(brightness / 255.0f);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Running view animations are cancelled so their end actions do not fire while the
        // activity is paused.
        menuButton.clearAnimation();
        progressView.clearAnimation();
        tipsView.clearAnimation();
        bottomBar.clearAnimation();
        toolbar.clearAnimation();
        bottomPanel.clearAnimation();
    }

    @Override
    protected void onStop() {

        if (!Prefs.getBoolean("reading_fullscreen", false)) {
            if (batteryReceiver != null) {
                unregisterReceiver(batteryReceiver);
            }
            if (timeReceiver != null) {
                unregisterReceiver(timeReceiver);
            }
            if (networkReceiver != null) {
                unregisterReceiver(networkReceiver);
            }
        }
        // The position is written to history each time the activity stops, not only when it
        // finishes.
        logEvent(source, mangaId, chapterId, pageNumber);
        super.onStop();
    }

    /**
     * Integer arithmetic truncates: a level of 2 on a scale of 3 gives 66, and a level of 45 on a
     * scale of 50 gives 90.
     */
    int batteryPercent(Intent batteryStatus) {
        int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        return level * 100 / scale;
    }


    /**
     * Handles the mode panel and chapter buttons, and does nothing until a manga and source are
     * loaded; after the switch, the radio state and panelState are reapplied.
     */
    void handleClick(View v) {
        if (isMangaReady()) {
            Logger.logDebug("click", "onHandleClick");
            switch (v.getId()) {
                case R.id.previous_chapter_button:
                    Logger.logVerbose("preChapter", "preChapter");
                    // In right-to-left mode nextOnRightFlag is false, so the previous button moves
                    // forward and the next button moves back, matching the reversed page order.
                    if (nextOnRightFlag) {
                        navigateChapter(R.id.previous_chapter_button);
                    } else {
                        navigateChapter(R.id.next_chapter_button);
                    }
                    // Pending messages are cleared and a single 5 s message is queued again,
                    // restarting the timer after each chapter jump.
                    uiHandler.removeCallbacksAndMessages(null);
                    uiHandler.sendEmptyMessageDelayed(0, 5000);
                    userInteracted = true;
                    break;

                case R.id.next_chapter_button:
                    Logger.logVerbose("nextChapter", "nextChapter");
                    if (nextOnRightFlag) {
                        navigateChapter(R.id.next_chapter_button);
                    } else {
                        navigateChapter(R.id.previous_chapter_button);
                    }
                    uiHandler.removeCallbacksAndMessages(null);
                    uiHandler.sendEmptyMessageDelayed(0, 5000);
                    userInteracted = true;
                    break;

                case R.id.rb_orientation:
                    Logger.logVerbose("orientation", "orientation");
                    // In portrait, the current mode is remembered before rotating; reading it back
                    // means a return to portrait restores that mode, while landscape forces mode
                    // "1" anyway in switchReader.
                    if (deviceDirection.equals("1")) {
                        Prefs.setString("last_portrait_reading_mode", readingMode);
                    }
                    readingMode = Prefs.getString("last_portrait_reading_mode", "0");
                    deviceDirection = deviceDirection.equals("0") ? "1" : "0";
                    setModeAndDirection(readingMode, deviceDirection);
                    userInteracted = true;
                    panelState = 0;
                    break;

                case R.id.rb_page_mode:
                    showModeDialog();
                    userInteracted = true;
                    panelState = 0;
                    uiHandler.removeCallbacksAndMessages(null);
                    break;

                case R.id.ll_btn_source:
                    panelState = 0;
                    showSourceDialog();
                    userInteracted = true;
                    uiHandler.removeCallbacksAndMessages(null);
                    break;
                // Only switches to the bottom bar state; applyPanelState below shows it.
                case R.id.ll_trackable_list:
                    panelState = 2;
                    break;
            }

            updateModeRadio(readingMode);
            applyPanelState(panelState);
        }
    }

    /**
     * Shows a hint matching the mode: modes "0" and "2" use the selected style, with activated
     * telling them apart, and mode "1" uses the plain style. Each fades to full alpha over 2 s
     * before an end action or listener runs.
     */
    private void showModeTips() {
        if (readingMode.equals("0") || readingMode.equals("2")) {
            tipsView.setVisibility(View.VISIBLE);
            tipsView.setSelected(true);
            if (readingMode.equals("0")) {
                tipsView.setActivated(true);
                tipsView.setText(getResources().getText(R.string.reading_tips_pre_left));
            } else {
                tipsView.setActivated(false);
                tipsView.setText(getResources().getText(R.string.reading_tips_pre_right));
            }
            // withEndAction exists only from API 16, so older devices get an animator listener
            // tagged with the view name instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                tipsView.animate().alpha(1).setDuration(2000).withEndAction(new HideReadingTipsRunnable(this)).start();
            } else {
                tipsView.animate().alpha(1).setDuration(2000).setListener(new ReaderAnimatorListener(this, "tvReadingModeTips")).start();
            }

        } else if (readingMode.equals("1")) {
            tipsView.setVisibility(View.VISIBLE);
            tipsView.setSelected(false);
            tipsView.setActivated(false);
            tipsView.setText(getResources().getText(R.string.reading_tips_bottom_down));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                tipsView.animate().alpha(1).setDuration(2000).withEndAction(new HideReadingTipsAltRunnable(this)).start();
            } else {
                tipsView.animate().alpha(1).setDuration(2000).setListener(new ReaderAnimatorListener(this, "tvReadingModeTips")).start();
            }
        } else {
            tipsView.setVisibility(View.GONE);
        }
    }


    /**
     * Shows a short message in the progress view; clearing the old animation first stops an
     * earlier end action from firing mid-message.
     */
    private void showProgressMessage(String text) {
        progressView.setVisibility(View.VISIBLE);
        progressView.setText(text);
        progressView.clearAnimation();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            progressView.animate().alpha(1).setDuration(2000).withEndAction(new HideProgressRunnable(this)).start();
        } else {
            progressView.animate().alpha(1).setDuration(2000).setListener(new ReaderAnimatorListener(this, "tvProgress")).start();
        }
    }

    /**
     * Moves to the chapter at index only when the list is non-empty and index is in range; each
     * failure shows its own message. A chapter with no cached pages also needs a network
     * connection, otherwise chapterId is left unchanged.
     */
    private void openChapterAt(List<Chapter> list, int index, boolean forward, android.support.v4.app.Fragment fragment) {
        boolean outOfRange = index < 0
                || index >= list.size();
        if (list.size() == 0) {
            Logger.logDebug("loading",
                    "loading index failed");
            showProgressMessage(getString(R.string.warning_manga_index_loading_failed));
            return;
        } else if (forward && outOfRange) {
            showProgressMessage(getString(R.string.warning_manga_index_out_of_range_forward));
            return;
        } else if (!forward && outOfRange) {
            showProgressMessage(getString(R.string.warning_manga_index_out_of_range_backward));
            return;
        }
        int nextChapterId = list.get(index).getChapterId();
        if (fragment instanceof ReaderFragment) {
            Reading page = ((ReaderFragment) fragment).findReading(new Chapter(nextChapterId));
            if (page == null || page.getPages().size() == 0) {
                if (!AppUtils.isNetworkConnected(this)) {
                    showProgressMessage(getString(R.string.warning_network_disconnected));
                    return;
                }
            }
            // The move happens by setting chapterId and asking the fragment to save progress at
            // page 1 of the new chapter.
            chapterId = nextChapterId;
            ((ReaderFragment) fragment).saveProgress(source, mangaId, chapterId, 1);
        }
    }

    /**
     * Finds the current chapter's index through Chapter.equals against a Chapter carrying only the
     * id, then steps it by one. For example, an id not in the list gives -1, so previous becomes
     * -2 and is rejected as out of range, while next becomes 0.
     */
    private void navigateChapter(int whichButton) {
        android.support.v4.app.Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.reading_container);
        if (fragment == null) {
            return;
        }
        List<Chapter> list = manga.getChapters();
        int index = list.indexOf(new Chapter(chapterId));
        if (fragment instanceof ReaderFragment) {
            boolean forward = false;
            switch (whichButton) {
                case R.id.previous_chapter_button:
                    index -= 1;
                    break;
                case R.id.next_chapter_button:
                    index += 1;
                    forward = true;
                    break;
            }
            openChapterAt(list, index, forward, fragment);
        }
    }

    /**
     * A manga counts as ready only with a loaded Manga and a non-empty source; clicks on chapter
     * and download controls are ignored until then.
     */
    private boolean isMangaReady() {
        return manga != null
                && !TextUtils.isEmpty(source);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.about:
                if (favorite != null) {
                    favorite = null;
                    removeFavorite();
                } else {
                    hideMenu();
                }
                panelState = 0;
                applyPanelState(panelState);
                break;

            case R.id.choice:
                // The reader finishes before DetailActivity opens, so its history and reports are
                // written first; CLEAR_TOP reuses an existing detail screen in the task.
                finish();
                Intent intent = new Intent(this, DetailActivity.class);
                intent.putExtra("mangaId", mangaId);
                intent.putExtra("source", source);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;

            case R.id.back_button:
                uiHandler.removeCallbacksAndMessages(null);
                finish();
                break;

            // download button
            case R.id.download_button:
                // The download screen and analytics event need a loaded manga and source; without
                // them the click only counts as interaction.
                if (isMangaReady()) {
                    HashMap<String, String> data = new HashMap<>();
                    data.put("entrance", "reader");
                    com.umeng.analytics.MobclickAgent.onEvent(this, "manga_download_impression", data);
                    DetailDownloadActivity.start(this, manga, source);
                }
                userInteracted = true;
                break;

            // menu_button
            case R.id.menu_button:
                uiHandler.removeCallbacksAndMessages(null);
                menuRequested = true;
                userInteracted = true;
                // The popup gets whether a favorite exists, so it can show the matching add or
                // remove entry.
                PopupHelper.showChoicePopup(this, menuButton, this, favorite != null);
                break;

            case R.id.cbFollowSystem:
                uiHandler.removeCallbacksAndMessages(null);
                // The state is flipped by hand and pushed back to the checkbox so the field, the
                // view and the preference all agree.
                autoBrightness = !autoBrightness;
                autoBrightnessCheck.setChecked(autoBrightness);
                Prefs.setReadingFollowBrightness(autoBrightness);
                // With auto brightness on, setScreenBrightness ignores the value and follows the
                // system.
                float brightReading = readSavedBrightness();
                setScreenBrightness(brightReading / 255.0f);
                break;
        }
    }

    @SuppressLint("NewApi")
    void setModeAndDirection(String readingMode, String deviceType) {

        switchReader(readingMode, deviceType);

    }

    @SuppressLint("NewApi")
    private void switchReader(String readingMode, String deviceType) {

        if (deviceType.equals("0")) {
            readingMode = "1";
            this.readingMode = "1";
        }
        android.support.v4.app.Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.reading_container);
        if (fragment != null) {
            if (fragment instanceof ReadingFragment) {
                ((ReadingFragment) fragment).saveReadingProgress();
            } else if (fragment instanceof MangaReaderFragment) {
                ((MangaReaderFragment) fragment).saveProgress();
            }
        }
        // The requested orientation and the orientation field are set together, and the radio
        // label shows the new direction.
        if (deviceType.equals("0")) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            orientation = 2;
            orientationRadio.setText(getResources().getText(R.string.reader_landscape));
        } else if (deviceType.equals("1")) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            orientation = 1;
            orientationRadio.setText(getResources().getText(R.string.reader_profile));
        }

        // Modes "2" and "0" both use ReadingFragment, and the direction argument tells them apart;
        // mode "1" uses MangaReaderFragment. Each fragment is tagged with its mode code.
        switch (readingMode) {
            case "2":
                android.support.v4.app.FragmentTransaction fragmentTransaction2 = beginFragmentTransaction();
                fragment = new ReadingFragment();
                fragment.setArguments(buildFragmentArgs(source, mangaId, chapterId, pageNumber, readingMode));
                fragmentTransaction2.replace(R.id.reading_container, fragment, "2").commit();
                updateModeRadio(readingMode);
                nextOnRightFlag = false;
                break;

            case "1":
                android.support.v4.app.FragmentTransaction fragmentTransaction4 = beginFragmentTransaction();
                fragment = new MangaReaderFragment();
                fragment.setArguments(buildFragmentArgs(source, mangaId, chapterId, pageNumber, readingMode));
                fragmentTransaction4.replace(R.id.reading_container, fragment, "1").commit();
                updateModeRadio(readingMode);
                nextOnRightFlag = true;
                break;

            // Any unknown mode falls back to a left-to-right ReadingFragment with direction "0",
            // while the preference below still stores the given mode.
            default:
                android.support.v4.app.FragmentTransaction fragmentTransaction = beginFragmentTransaction();
                fragment = new ReadingFragment();
                fragment.setArguments(buildFragmentArgs(source, mangaId, chapterId, pageNumber, "0"));
                fragmentTransaction.replace(R.id.reading_container, fragment, "0").commit();
                updateModeRadio(readingMode);
                nextOnRightFlag = true;
                break;
        }
        // Saved here so the next launch and loadReader start with the same mode and direction.
        Prefs.setString("reading_mode", readingMode);
        Prefs.setString("reading_device_direction", deviceType);
        hideBars();

    }


    /**
     * Encodes the mode in two flags: "0" is checked and selected, "2" is selected only, "1" is
     * neither; any other value leaves the radio as it was.
     */
    private void updateModeRadio(String readingMode) {
        if (readingMode.equals("1")) {
            pageModeRadio.setChecked(false);
            pageModeRadio.setSelected(false);
        } else if (readingMode.equals("2")) {
            pageModeRadio.setChecked(false);
            pageModeRadio.setSelected(true);
        } else if (readingMode.equals("0")) {
            pageModeRadio.setChecked(true);
            pageModeRadio.setSelected(true);
        }
    }


    private android.support.v4.app.FragmentTransaction beginFragmentTransaction() {
        return getSupportFragmentManager().beginTransaction();
    }


    @Override
    @SuppressLint("NewApi")
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Logger.logVerbose("onWindowFocusChanged", "onWindowFocusChanged");
        if (screenHeight == 0 || screenWidth == 0) {
            screenWidth = getResources().getDisplayMetrics().widthPixels;
            screenHeight = getResources().getDisplayMetrics().heightPixels;
        }
        panelState = 0;
        applyPanelState(panelState);
    }

    /**
     * Builds the central tap area from screen size, orientation, mode and panel state. Hidden in
     * portrait modes "0" and "2", a 1080×1920 screen gives (360, 384, 720, 1536); in mode "1", a
     * full-width band (0, 640, 1080, 1280); in landscape 1920×1080, (640, 360, 1280, 1080).
     * Unknown modes in portrait give null.
     */
    Rect computeTapRect(int orientation, int panelState) {
        Rect rect = null;
        // hide
        if (panelState == 0) {

            // landscape
            if (orientation == 2) {
                rect = new Rect(screenWidth / 3, screenHeight / 3,
                        screenWidth * 2 / 3, screenHeight);
            }

            // left to right
            else if (readingMode.equals("0")) {
                rect = new Rect(screenWidth / 3, screenHeight / 5,
                        screenWidth * 2 / 3, screenHeight * 4 / 5);
            }
            // rtl
            else if (readingMode.equals("2")) {
                rect = new Rect(screenWidth / 3, screenHeight / 5,
                        screenWidth * 2 / 3, screenHeight * 4 / 5);
            }
            // vertical
            else if (readingMode.equals("1")) {
                rect = new Rect(0, screenHeight / 3, screenWidth,
                        screenHeight * 2 / 3);
            }
        }
        // show
        else {

            // show top
            if (panelState == 1) {

                // portrait
                if (orientation == 1) {
                    rect = new Rect(0, toolbar.getBottom(), screenWidth,
                            bottomPanel.getTop());
                }

                // landscape
                else {
                    rect = new Rect(0, toolbar.getBottom(), screenWidth,
                            bottomPanel.getTop());
                }
            }

            // show bottom
            else if (panelState == 2) {

                // portrait
                if (orientation == 1) {
                    rect = new Rect(0, 0, screenWidth, bottomBar.getTop());
                }

                // landscape
                else {
                    rect = new Rect(0, 0, screenWidth, bottomBar.getTop());
                }
            }

            // other states
            else {

                // landscape
                if (orientation == 2) {
                    rect = new Rect(screenWidth / 3, screenHeight / 3,
                            screenWidth * 2 / 3, screenHeight);
                }

                // portrait
                else {
                    rect = new Rect(screenWidth / 3, screenHeight / 5,
                            screenWidth * 2 / 3, screenHeight * 4 / 5);
                }
            }
        }
        return rect;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        // A null event is reported as consumed and never reaches the detectors or child views.
        if (e == null) {
            return true;
        }
        gestureDetector.onTouchEvent(e);
        scaleDetector.onTouchEvent(e);
        return super.dispatchTouchEvent(e);
    }

    /**
     * Returns the active fragment's rectangles for hit testing, or null when the container is
     * empty or holds another fragment type.
     */
    final List<Rect> currentPageRects() {
        android.support.v4.app.Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.reading_container);
        if (fragment != null) {
            if (fragment instanceof ReadingFragment) {
                return ((ReadingFragment) fragment).getHighlightRects();
            } else if (fragment instanceof MangaReaderFragment) {
                return ((MangaReaderFragment) fragment).getVisibleRects();
            }
        }

        return null;
    }

    /**
     * Compares raw screen coordinates with edges included; a null list or no match gives false.
     */
    boolean isTouchInRects(List<Rect> rects, MotionEvent e) {
        boolean inRectTouch = false;
        if (rects != null) {
            for (int i = 0; i < rects.size(); i++) {
                Rect rect = rects.get(i);
                if (e.getRawX() >= rect.left && e.getRawX() <= rect.right
                        && e.getRawY() >= rect.top
                        && e.getRawY() <= rect.bottom) {
                    inRectTouch = true;
                    break;
                }
            }

        }

        return inRectTouch;
    }

    @Override
    public void onFlingProgress() {
        flinging = true;
    }

    /**
     * The flag is not cleared here; a ClearFlingFlagRunnable is posted for 500 ms later, so taps
     * that follow a fling closely still see flinging as true.
     */
    @Override
    public void onFlingFinish() {
        if (decorView != null) {
            decorView.postDelayed(new ClearFlingFlagRunnable(this), 500);
        }
    }

    @Override
    public Manga getManga() {
        return manga;
    }

    /**
     * Only acts when panels are hidden: it hides the bars, then maps the tap position relative to
     * rect to zone 1 (back) or 2 (forward) and passes the zone to the fragment. Taps inside rect
     * or with panels shown turn no page.
     */
    void handleTapZone(MotionEvent e, int orientation, int panelState, Rect rect) {
        int whichTapZone;
        whichTapZone = -1;
        if (panelState == 0) {
            hideBars();
            // In landscape, above the rectangle means back; below its top and outside it to either
            // side means forward.
            if (orientation == 2) {
                if (e.getY() < rect.top) {
                    whichTapZone = 1; // up
                } else if ((e.getY() > rect.top && e.getX() > rect.right) ||
                        e.getY() > rect.top && e.getX() < rect.left) {
                    whichTapZone = 2; // down
                }
            } else {

                if (readingMode.equals("1")) {
                    if (e.getY() < rect.top) {
                        whichTapZone = 1; // up
                    } else if (e.getY() > rect.bottom) {
                        whichTapZone = 2; // down
                    }
                } else if (readingMode.equals("0")) {
                    if (e.getX() < rect.left) {
                        whichTapZone = 1; // left
                    } else if (e.getX() > rect.right) {
                        whichTapZone = 2; // right
                    } else {
                        if (e.getY() < rect.top && e.getX() < rect.right) {
                            whichTapZone = 1;
                        } else if (e.getY() > rect.bottom && e.getX() > rect.left) {
                            whichTapZone = 2;
                        }
                    }
                } else if (readingMode.equals("2")) {
                    // Right-to-left swaps only the side zones: the left side moves forward and the
                    // right side moves back, while the top and bottom behave as in mode "0".
                    if (e.getX() < rect.left) {
                        whichTapZone = 2; // left
                    } else if (e.getX() > rect.right) {
                        whichTapZone = 1; // right
                    } else {
                        if (e.getY() < rect.top && e.getX() < rect.right) {
                            whichTapZone = 1;
                        } else if (e.getY() > rect.bottom && e.getX() > rect.left) {
                            whichTapZone = 2;
                        }
                    }
                }

            }


            if (whichTapZone != -1) {
                android.support.v4.app.Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.reading_container);
                if (fragment != null) {
                    if (fragment instanceof ReadingFragment) {
                        ((ReadingFragment) fragment).turnPage(whichTapZone);
                    } else if (fragment instanceof MangaReaderFragment) {
                        ((MangaReaderFragment) fragment).scrollByDirection(whichTapZone);
                    }
                }
            }
        }


    }

    /**
     * Other values are ignored and leave the bars as they are.
     */
    void applyPanelState(int panelState) {
        switch (panelState) {
            case 0:
                hideBars();
                break;
            case 1:
                showTopBars();
                break;
            case 2:
                showBottomBars();
                break;
        }
    }

    /**
     * Rebuilds the labels if they are empty, preselects the one for the current mode, and opens
     * the list dialog; its choice returns through onItemAction.
     */
    public void showModeDialog() {
        if (modeNames.size() == 0) {
            modeNames.add(getResources().getString(R.string.reader_left_to_right));
            modeNames.add(getResources().getString(R.string.reader_right_to_left));
            modeNames.add(getResources().getString(R.string.reader_paper_rolling));
        }

        // Mode codes map to dialog positions as "0"→0, "2"→1, "1"→2; an unknown mode keeps the
        // previous selection name.
        switch (readingMode) {
            case "0":
                currentModeName = modeNames.get(0);
                break;
            case "2":
                currentModeName = modeNames.get(1);
                break;
            case "1":
                currentModeName = modeNames.get(2);
                break;
        }
        if (isFinishing()) {
            return;
        }
        modeDialog = ListDialogFragment.newInstance(0, modeNames, getString(R.string.title_reader_mode), currentModeName);
        modeDialog.setActionListener(this);

        modeDialog.show(getSupportFragmentManager(), currentModeName);

    }

    public void showSourceDialog() {

        if (isFinishing() && manga != null) {
            return;
        }
        // The current entry is shown as the source name followed by the manga's language in
        // brackets.
        sourceDialog = ListDialogFragment.newInstance(0, sources, getString(R.string.reader_change_source), source + " (" + manga.getLanguage() + ")");
        sourceDialog.setActionListener(this);
        sourceDialog.show(getSupportFragmentManager(), currentModeName);

    }

    @Override
    public void onItemAction(ListDialogFragment dialog, int position) {

        // The dialog is recognised by identity, so only the most recently opened mode or source
        // dialog gets its result handled.
        if (dialog == modeDialog) {
            currentModeName = modeNames.get(position);
            readingMode = modeForIndex(position);
            switchReader(readingMode, deviceDirection);
            showModeTips();
        } else if (dialog == sourceDialog) {
            // Choosing the source already in use does nothing; any other source goes through
            // switchSource.
            if (!source.equals(sources.get(position).getSource())) {
                switchSource(sources.get(position).getSource());
            }
        }

    }

    /**
     * Looks up saved history for the manga under the new source, and HistoryCallback continues the
     * switch with the result.
     */
    private void switchSource(String newSource) {
        DbHelper.getInstance().loadHistory(mangaId, newSource, new HistoryCallback(this, newSource));
    }


    @SuppressLint("NewApi")
    private String modeForIndex(int i) {
        String readingMode;
        if (i == 1) {
            readingMode = "2";
        } else if (i == 2) {
            readingMode = "1";
        } else {
            readingMode = "0";
        }
        return readingMode;
    }


    private void showBottomBars() {
        // Hiding first slides the toolbar and bottom panel away and clears pending messages before
        // the bottom bar slides in after a 200 ms delay.
        hideBars();
        bottomBar.setVisibility(View.VISIBLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            bottomBar
                    .animate()
                    .translationY(0)
                    .setInterpolator(new AccelerateDecelerateInterpolator())
                    .withEndAction(new ScheduleDisappearRunnable(this)).setStartDelay(200).start();
        } else {
            // Without withEndAction, the 5 s message is queued directly instead of from the
            // animation's end.
            bottomBar.setTranslationY(0);
            uiHandler.sendEmptyMessageDelayed(0, 5000);
        }
        progressView.setVisibility(View.VISIBLE);
        progressView.setText(getResources().getString(R.string.reader_drag));

    }

    private void showTopBars() {
        // LAYOUT_FULLSCREEN without FULLSCREEN shows the status bar while keeping content laid out
        // beneath it.
        uiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        toolbar.setVisibility(View.VISIBLE);
        decorView.setSystemUiVisibility(uiVisibility);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            toolbar
                    .animate()
                    .translationY(0)
                    .setInterpolator(new AccelerateDecelerateInterpolator())
                    .start();
        } else {
            toolbar.setTranslationY(0);
        }

        bottomPanel.setVisibility(View.VISIBLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            bottomPanel
                    .animate()
                    .translationY(0)
                    .setInterpolator(new AccelerateDecelerateInterpolator())
                    .withEndAction(new ScheduleDisappearAltRunnable(this)).start();
        } else {
            bottomPanel.setTranslationY(0);
            uiHandler.sendEmptyMessageDelayed(0, 5000);
        }
    }


    /**
     * Slides the toolbar up by its bottom and the bottom panel down by its own height, and also
     * slides the bottom bar down when it is fully in place. It finishes by dropping every pending
     * handler message.
     */
    final void hideBars() {
        uiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN;
        decorView.setSystemUiVisibility(uiVisibility);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            toolbar.animate()
                    .translationY(-toolbar.getBottom())
                    .setInterpolator(new AccelerateDecelerateInterpolator())
                    .start();
        } else {
            toolbar.setTranslationY(-toolbar.getBottom());
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            bottomPanel.animate()
                    .translationY(bottomPanel.getBottom() - bottomPanel.getTop())
                    .setInterpolator(new AccelerateDecelerateInterpolator())
                    .start();
        } else {
            bottomPanel.setTranslationY(bottomPanel.getBottom()
                    - bottomPanel.getTop());
        }
        // A translation of 0 means the bottom bar is in place, so only then is it moved off and
        // the progress text hidden.
        if (bottomBar.getTranslationY() == 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                bottomBar.animate()
                        .translationY(bottomBar.getHeight()).setStartDelay(0)
                        .setInterpolator(new AccelerateDecelerateInterpolator())
                        .start();
            } else {
                bottomBar.setTranslationY(bottomBar.getHeight());
            }
            progressView.setVisibility(View.GONE);
        }
        uiHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onPageChanged(int currentChapterId, int pageCount, int pageNum) {
        int index = -1;
        if (manga == null) {
            index = -1;
        } else if (manga.getChapters() == null) {
            index = -1;
        } else {
            index = manga.getChapters().indexOf(
                    new Chapter(currentChapterId));
        }

        if (index != -1) {
            // Reaching the favorite's latest chapter marks that favorite as read.
            if (favorite != null && favorite.getLatestChapterId() != null && favorite.getLatestChapterId() == currentChapterId) {
                DbHelper.getInstance().updateFavoriteRead(mangaId, source, true);
            }

            chapterId = currentChapterId;
            Chapter chapter = manga.getChapters().get(index);
            this.pageCount = pageCount;
            pageNumber = pageNum;
            String chapterTitle = chapter.getTitle();
            // Long titles are cut to 11 characters plus an ellipsis, so a 15-character title shows
            // its first 11 characters then "...".
            if (chapterTitle.length() >= 12) {
                chapterTitle = chapterTitle.substring(0, 11) + "...";
            }
            titleView.setText(getString(R.string.chapter_toolbar_title, chapterTitle));
            pageIndicator.setText(pageNum + "/" + pageCount);
            toolbarTitle.setText(getString(R.string.chapter_toolbar_title, chapterTitle) + "  " + pageNum + "/" + pageCount);

            // The seek bar is 0-based, so page 3 of 10 gives max 9 and progress 2.
            pageSeekBar.setMax(pageCount - 1);
            pageSeekBar.setProgress(pageNum - 1);
        }
    }

    final void updateTime() {
        timeView.setText(timeFormat.format(new Date()));
    }

    final void updateBattery(int percent) {
        batteryView.setProgress(percent);
    }

    final void updateNetworkStatus() {
        networkType = AppUtils.getNetworkType();
        networkView.setText(networkType);
        Logger.logVerbose("updateNetworkStatus", "updateNetworkStatus");
    }


    /**
     * Takes a 0–1 value. With auto brightness, the window follows the system (-1) and the mask is
     * cleared. Otherwise values below 0.99 are scaled by 5/7, and results under 0.2 are held at
     * 0.2 while a mask darkens the rest.
     */
    void setScreenBrightness(float brightness) {
        WindowManager.LayoutParams lp = super.getWindow().getAttributes();
        if (autoBrightness) {
            brightness = -1f;
            brightnessMask.setAlpha(0f);
        } else {
            if (brightness < 0.99f) {
                brightness = brightness * 5 / 7;
            }
            // below the minimum window brightness, darken with the mask instead
            if (brightness < 0.2f) {
                // The mask makes up for the clamp: 71/255≈0.278 becomes 0.199, giving alpha about
                // 0.006; 0 gives alpha 1, capped at 0.8. A value like 140/255 becomes 0.392, so
                // the mask stays clear.
                float alpha = 1f - (brightness / 0.2f);
                if (alpha > 0.8f) {
                    alpha = 0.8f;
                }
                brightnessMask.setAlpha(alpha);
                brightness = 0.2f;
            } else {
                brightnessMask.setAlpha(0f);
            }
        }
        lp.screenBrightness = brightness;
        super.getWindow().setAttributes(lp);
    }


    /**
     * Reads the system setting on its 0–255 scale; any failure is logged and gives 0, which
     * readSavedBrightness then raises to 71.
     */
    private float getSystemBrightness() {
        int nowBrightnessValue = 0;
        float result = 0f;
        ContentResolver resolver = getContentResolver();
        try {
            nowBrightnessValue = android.provider.Settings.System.getInt(
                    resolver, Settings.System.SCREEN_BRIGHTNESS);
            result = nowBrightnessValue;
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.logVerbose("ScreenBrightness", "Brightness: "
                + result);
        return result;
    }


    /**
     * Paging fragments get a scheduled scroll, and the scrolling fragment jumps directly.
     */
    final void jumpToPage(int pageNumber) {
        android.support.v4.app.Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.reading_container);
        if (fragment != null) {
            if (fragment instanceof ReadingFragment) {
                ((ReadingFragment) fragment).scheduleScrollTo(pageNumber);

            } else if (fragment instanceof MangaReaderFragment) {
                ((MangaReaderFragment) fragment).jumpToPage(pageNumber);
            }
        }
    }

    /**
     * The result arrives through FavoriteCallback, which is expected to set the favorite field
     * used by the menu and onPageChanged.
     */
    private void loadFavorite() {
        DbHelper.getInstance().loadFavoritesByMangaId(mangaId, new FavoriteCallback(this));

    }

    @Override
    public void logEvent(String source, int mangaId, int chapterId, int pageNumber) {
        storeReadingState(source, mangaId, chapterId, pageNumber);
        DbHelper.getInstance().saveHistory(source, manga, chapterId, pageNumber);

    }

    @Override
    public boolean isFinishingSafe() {
        return flinging;
    }

    @Override
    public void setFullscreen(boolean fullscreen) {
        flinging = fullscreen;
    }

    @Override
    public void hideMenu() {
        if (manga != null) {
            DbHelper.getInstance().addFavorite(manga);
            loadFavorite();
            android.support.v4.app.Fragment fragment = getSupportFragmentManager()
                    .findFragmentById(R.id.reading_container);
            if (fragment instanceof ReaderFragment) {
                ((ReaderFragment) fragment).onFullscreenChanged(true);
            }
        }

    }


    /**
     * Mirrors hideMenu: deletes the favorite and tells a ReaderFragment with false. The caller
     * clears the favorite field itself.
     */
    public void removeFavorite() {
        DbHelper.getInstance().removeFavorite(mangaId);
        android.support.v4.app.Fragment fragment = getSupportFragmentManager()
                .findFragmentById(R.id.reading_container);
        if (fragment instanceof ReaderFragment) {
            ((ReaderFragment) fragment).onFullscreenChanged(false);
        }
    }

    @Override
    public boolean isFullscreen() {
        return favorite != null;
    }

    @Override
    public boolean isMenuShown() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Keeps the activity fields and the chapter bean in step, so saved state and later history
     * writes see the same chapter and manga ids.
     */
    private void storeReadingState(String source, int mangaId, int chapterId, int pageNumber) {
        this.source = source;
        this.mangaId = mangaId;
        this.chapterId = chapterId;
        this.pageNumber = pageNumber;
        if (chapter != null) {
            chapter.setChapterId(chapterId);
            chapter.setMangaId(mangaId);
        }
    }

    /**
     * One Bundle is reused and overwritten by each buildFragmentArgs call, so every fragment built
     * here gets this same instance.
     */
    private Bundle fragmentArgs;

    private Bundle buildFragmentArgs(String source, int mangaId, int chapterId, int pageNumber, String readingMode) {
        if (fragmentArgs == null) {
            fragmentArgs = new Bundle();
        }
        // A new Chapter holding just the two ids is passed, not the bean from the intent.
        Chapter mchapter = new Chapter();
        mchapter.setChapterId(chapterId);
        mchapter.setMangaId(mangaId);
        fragmentArgs.putSerializable("chapter", mchapter);
        fragmentArgs.putInt("pageId", pageNumber);
        fragmentArgs.putString("source", source);
        fragmentArgs.putString("direction", readingMode);
        return fragmentArgs;
    }

    @Override
    protected void onDestroy() {
        // Set before the superclass runs so late callbacks reaching initReading return early.
        isDestroyed = true;
        super.onDestroy();
    }

    private boolean isDestroyed = false;

    @Override
    public void finish() {
        isDestroyed = true;
        uiVisibility = 0;
        decorView.setSystemUiVisibility(uiVisibility);
        String entrance = AppUtils.getReaderEntrance();
        String direction = orientation == 1 ? "portrait" : "landscape";
        String readmode = readingMode.equals("2") ? "Right To Left"
                : readingMode.equals("0") ? "Left To Right" : "Paper-Rolling";
        // The field now holds elapsed milliseconds; the play report gets whole minutes, so 150000
        // ms reports 2.
        startTime = System.currentTimeMillis() - startTime;

        AppUtils.saveReaderStatusToUmeng(this, entrance,
                (int) startTime, readmode, direction,
                AppUtils.getNetworkType());

        // Chapters read is the index distance between the current and initial chapters plus one;
        // starting at index 4 and ending at 7 reports 4. Without a loaded manga, -1 is sent
        // instead.
        ReportSender.getInstance().reportPlay(mangaId, source, startTime / 60000,
                chapterId, manga == null ? -1 :
                        Math.abs(manga.getChapters().indexOf(new Chapter(chapterId)) - manga.getChapters().indexOf(new Chapter(initialChapterId))) + 1,
                networkType, initialChapterId, entrance, readingMode, deviceDirection, pageNumber);
        logEvent(source, mangaId, chapterId, pageNumber);
        super.finish();
    }


    @Override
    public void onBackPressed() {
        // With reading_exit on, the first press only shows a hint and starts a 2 s window, and a
        // second press within it finishes. With the preference off, every press finishes at once.
        if (System.currentTimeMillis() - lastBackPressTime > 2000 && Prefs.getBoolean("reading_exit", false)) {
            lastBackPressTime = System.currentTimeMillis();
            Toast.makeText(this, R.string.remind_reader_to_exit, Toast.LENGTH_SHORT).show();
        } else {
            finish();
        }
    }
}
