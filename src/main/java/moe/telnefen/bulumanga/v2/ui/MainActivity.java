/*
 * Hosts the main screen: a pager whose first four tabs get custom views in a bottom tab bar, a
 * custom toolbar title, and a badge inside the tab bar. onCreate wires up the tabs, requests
 * storage permission, settles the content language when none is stored, may show a warning dialog,
 * and starts an upgrade check. onResume and onPause tell UpgradeService whether it may show its
 * dialog. Event-bus subscribers hide the bottom bar, lock paging and update the badge. Intents
 * handled in onStart and onNewIntent either redirect to a detail view or jump to the second tab,
 * and back presses leave edit mode on that tab or need a second press within two seconds to exit.
 */
package moe.telnefen.bulumanga.v2.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.util.ArrayList;

import moe.telnefen.bulumanga.v2.Prefs;
import moe.telnefen.bulumanga.v2.R;
import moe.telnefen.bulumanga.v2.net.statistics.StatisticsReporter;
import moe.telnefen.bulumanga.v2.net.upgrade.UpgradeState;
import moe.telnefen.bulumanga.v2.push.FlagState;
import moe.telnefen.bulumanga.v2.push.PushMessageBatch;
import moe.telnefen.bulumanga.v2.push.PushMessageList;
import moe.telnefen.bulumanga.v2.push.ToggleState;
import moe.telnefen.bulumanga.v2.service.DownloadService;
import moe.telnefen.bulumanga.v2.service.UpgradeService;
import moe.telnefen.bulumanga.v2.ui.view.BadgeView;
import moe.telnefen.bulumanga.v2.ui.view.ScrollControlTabLayout;
import moe.telnefen.bulumanga.v2.ui.view.ScrollControlViewPager;
import moe.telnefen.bulumanga.v2.util.AppUtils;
import moe.telnefen.bulumanga.v2.util.LocaleUtil;
import moe.telnefen.bulumanga.v2.util.Logger;
import moe.telnefen.bulumanga.v2.util.PermissionUtil;
import moe.telnefen.bulumanga.v2.util.ServiceUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MainActivity extends EventBusActivity {

    @Bind(R.id.toolbar)
    Toolbar toolbar;

    @Bind(R.id.tv_toolbar_title)
    TextView tvToolbarTitle;

    @Bind(R.id.bottom_bar)
    ScrollControlTabLayout bottomTab;

    @Bind(R.id.pager)
    ScrollControlViewPager pager;

    @Bind(R.id.anchor)
    View anchor;

    BadgeView badge;

    MainDownloadFragment downloadFragment;
    EditableTabFragment editableTabFragment;
    MainFeatureFragment featureFragment;

    /**
     * Time in milliseconds of the last back press that showed the exit hint; it is zero until the
     * first such press.
     */
    private long lastBackPressTime;

    private FragmentManager supportFragmentManager;
    private PagerAdapter pagerAdapter;

    private String currentTab;

    TabSwitcher tabSwitcher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_drawer_black_24dp);
        tvToolbarTitle.setText(getString(R.string.tab_home));

        // Uses request code 0. onRequestPermissionsResult acts only on code 1, so this result
        // reaches the superclass and nothing more.
        PermissionUtil.requestPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                0);

        supportFragmentManager = getSupportFragmentManager();

        setupBottomTabs();

        // Runs only while no language is stored. An "id" locale stores "id" and shows a
        // non-cancelable LanguageDialogFragment, "en" stores "en" silently, and any other locale
        // leaves the preference empty, so the check repeats on the next launch.
        String language = Prefs.getPrefs().getString("more_language", null);
        if (TextUtils.isEmpty(language)) {
            switch (LocaleUtil.getLanguage()) {
                case "id":
                    Prefs.setMoreLanguage("id");
                    LanguageDialogFragment dialogFragment = new LanguageDialogFragment();
                    dialogFragment.setCancelable(false);
                    dialogFragment.show(getSupportFragmentManager(), null);
                    break;
                case "en":
                    Prefs.setMoreLanguage("en");
                    break;
                default:
                    break;
            }
        }
        // The warning appears only when the named package is installed, the
        // "is_version_update_warning" flag is still false, and the activity is not finishing.
        if (AppUtils.isPackageInstalled(getApplicationContext(), "moe.telnefen.bulumanga")
                && !Prefs.getBoolean("is_version_update_warning", false)
                && !isFinishing()) {

            ArrayList<String> buttonTitles = new ArrayList<>();
            buttonTitles.add("cancel");
            // The dialog has an empty title and a single "cancel" button, and it is shown through
            // the platform fragment manager rather than the support one used elsewhere.
            ChoiceDialogFragment choiceDialogFragment = ChoiceDialogFragment.newInstance(true, "",
                    getResources()
                            .getText(R.string.version_update_warning_message)
                            .toString(), buttonTitles);
            choiceDialogFragment.setClickListener(new ConfirmDialogListener(this));
            choiceDialogFragment.show(getFragmentManager(), "dialog");

        }

        UpgradeService.checkUpgrade(getApplicationContext(), false, false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // UpgradeService is told not to show dialog UI while this screen is paused; onResume turns
        // that back on and then checks for a pending upgrade itself.
        UpgradeService.setShowDialogUi(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        UpgradeService.setShowDialogUi(true);
        showUpgradeDialogIfNeeded();
    }

    public void showUpgradeDialogIfNeeded() {
        // The upgrade screen opens only when the service is not running, its stored state is
        // checked, and the update is not forced; while the service runs, nothing happens here.
        if (!ServiceUtil.isServiceRunning(this, UpgradeService.class.getName())) {
            UpgradeState state = UpgradeService.getUpgradePrefs();
            if (state.isChecked() && !state.isForceUpdate()) {
                NewUpgradeDialogActivity.start(this);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 1 is handled: a granted READ_PHONE_STATE touches the shared
        // StatisticsReporter instance. That case then runs on into default, which does nothing.
        switch (requestCode) {
            case 1:
                for (int i = 0; i < permissions.length; i++) {
                    if (permissions[i].equals(Manifest.permission.READ_PHONE_STATE)) {
                        if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                            StatisticsReporter.getSharedInstance();
                        }
                    }
                }
            default:
                break;
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        // Routes activity titles into the custom toolbar TextView, because the built-in title is
        // hidden in onCreate.
        tvToolbarTitle.setText(title);
    }

    private void setupBottomTabs() {
        // The first call builds the pager adapter and the tab views, while a later call only
        // refreshes the adapter; either way currentTab is reset to "home".
        if (pagerAdapter == null) {
            pagerAdapter = new MainPagerAdapter(this, supportFragmentManager);
            pager.setAdapter(pagerAdapter);
            // With four tabs, a limit of 3 pages on each side keeps every tab page alive,
            // whichever tab is shown.
            pager.setOffscreenPageLimit(3);
            bottomTab.setupWithViewPager(pager);
            // Custom views are set after setupWithViewPager has created the tabs from the adapter,
            // and getTabAt(3) requires at least four pages.
            bottomTab.getTabAt(0).setCustomView(R.layout.item_tab_home);
            bottomTab.getTabAt(1).setCustomView(R.layout.item_tab_resent);
            bottomTab.getTabAt(2).setCustomView(R.layout.item_tab_all);
            bottomTab.getTabAt(3).setCustomView(R.layout.item_tab_notif);
            // Marks the first tab's view as selected by hand so that it starts highlighted.
            bottomTab.getTabAt(0).getCustomView().setSelected(true);

            // The badge is looked up inside the tab bar after the custom tab views are inflated,
            // and it starts with no text.
            badge = (BadgeView) bottomTab.findViewById(R.id.badge);
            badge.setText(null);

            bottomTab.setOnTabSelectedListener(new TabSelectListener(this, pager));
            pager.addOnPageChangeListener(new PageChangeListener(this));
        } else {
            pagerAdapter.notifyDataSetChanged();
        }
        currentTab = "home";
    }


    @Subscribe
    public void onBottomTabEvent(ToggleState event) {
        // An enabled ToggleState hides the bottom bar, and a disabled one shows it again.
        bottomTab.setVisibility(event.isEnabled() ? View.GONE : View.VISIBLE);
    }

    @Subscribe
    public void onMainScrollEnableEvent(FlagState event) {
        // Paging and tab switching are both locked while the flag is enabled. On page index 1, the
        // enabled state hides the up icon and the disabled state restores it with a create icon;
        // the title is set to the recent tab's text in both cases.
        pager.setDisableScroll(event.isEnabled());
        bottomTab.setDisableScroll(event.isEnabled());
        if (pager.getCurrentItem() == 1) {
            // manage the toolbar home icon on the recent page
            if (event.isEnabled()) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                tvToolbarTitle.setText(getString(R.string.tab_recent));
            } else {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                tvToolbarTitle.setText(getString(R.string.tab_recent));
                getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_create_black_24dp);
            }
        }
    }

    @Subscribe
    public void onBuluEvent(PushMessageBatch event) {
        // Only batches whose flag is false update the badge with the message count (three messages
        // show "3") and repost the messages as a PushMessageList for other subscribers.
        if (!event.getFlag()) {
            int messageCount = 0;
            if (event != null) {
                messageCount = event.getMessages().size();
            }
            if (badge != null) {
                badge.setText("" + messageCount);
            }
            if (event != null && event.getMessages() != null) {
                EventBus.getDefault().post(new PushMessageList(event.getMessages()));
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Every start re-reads the launching intent; handleIntent clears isReDirect on that same
        // intent so the redirect is not repeated on later starts.
        handleIntent(getIntent());
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Save manga sort
        Prefs.setString("manga_sort", FetchMangaListActivity.sortScore);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        if (intent != null) {
            // A redirect opens a detail deep link built from the detailId and source extras
            // through ACTION_VIEW. Otherwise a notify extra jumps to page 1 without animation,
            // which requires the pager to be bound.
            if (intent.getBooleanExtra("isReDirect", false)) {
                intent.putExtra("isReDirect", false);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                        "comicapp://www.comicapp.example/app/detail?detailId="
                                + intent.getStringExtra("detailId")
                                + "&source=" + intent.getStringExtra("source"))));
            } else if (intent.getBooleanExtra("notify", false) &&
                    pager != null) {
                pager.setCurrentItem(1, false);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // On page 1 with edit mode active, back leaves edit mode and posts FlagState(false), which
        // unlocks paging in onMainScrollEnableEvent, instead of moving toward exit.
        switch (pager.getCurrentItem()) {
            case 1:
                if (editableTabFragment != null && editableTabFragment.editMode) {
                    editableTabFragment.setEditMode(false);
                    EventBus.getDefault().post(new FlagState(false));
                    break;
                }
                handleBackPress();
                break;
            default:
                handleBackPress();
                break;
        }
    }

    /**
     * customize back-pressed action.
     */
    private void handleBackPress() {
        // A press more than 2000 ms after the last hint shows the hint again. For example, presses
        // at 10000 and 11500 ms exit (a gap of 1500), while presses at 10000 and 12500 ms only
        // show the hint twice (a gap of 2500).
        if (System.currentTimeMillis() - lastBackPressTime > 2000L) {
            lastBackPressTime = System.currentTimeMillis();
            Toast.makeText(this, R.string.main_tip_exit, Toast.LENGTH_SHORT).show();
        } else {
            // Unless background downloading is allowed, the download service is stopped before the
            // activity finishes.
            if (!Prefs.isDownloadInBackground()) {
                this.stopService(new Intent(this, DownloadService.class));
                Logger.logVerbose("MainActivity", "kill download service");
            } else {
                Logger.logVerbose("MainActivity", "not kill download service");
            }
            finish();
        }
    }

    /**
     * Returns the tab key set in setupBottomTabs; it is null before onCreate has run.
     */
    public String getCurrentTab() {
        return currentTab;
    }
}
