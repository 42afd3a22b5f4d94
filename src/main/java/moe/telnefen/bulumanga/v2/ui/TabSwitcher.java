/*
 * Shows the more settings page, backed by the app's named preferences file, with summaries for
 * version, storage path and image cache size. The refresh methods run when the preferences are
 * created, each time the page becomes visible, and when the cache, storage or language dialogs
 * report back through small callback objects. Custom dialog preferences open their own dialog
 * fragments, and the rate entry opens the store page. While its view exists, the fragment is
 * registered on EventBus and refreshes the update entry when an upgrade is ready.
 */
package moe.telnefen.bulumanga.v2.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.preference.Preference;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import moe.telnefen.bulumanga.R;
import moe.telnefen.bulumanga.v2.AppInfo;
import moe.telnefen.bulumanga.v2.Prefs;
import moe.telnefen.bulumanga.v2.push.UpgradeReadyEvent;
import moe.telnefen.bulumanga.v2.util.Logger;

public class TabSwitcher extends android.support.v7.preference.PreferenceFragmentCompat {

    /**
     * Set in onCreateView and used by onPreferenceTreeClick; it is null until the view is created.
     */
    private Context context;

    public static TabSwitcher newInstance() {
        TabSwitcher fragment = new TabSwitcher();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        context = getContext();
        TypedArray typedArray = context.obtainStyledAttributes(
                new int[]{android.R.attr.actionBarSize});
        // Reads the theme's action bar height in pixels, or -1 if the theme lacks the attribute.
        int actionBarHeight = typedArray.getDimensionPixelSize(0, -1);
        typedArray.recycle();
        View v = super.onCreateView(inflater, container, savedInstanceState);
        if (v != null) {
            // Pads the list by that height at both top and bottom.
            v.setPadding(0, actionBarHeight, 0, actionBarHeight);
        }
        // Registered for each created view and unregistered in onDestroyView, so UpgradeReadyEvent
        // arrives only while the view exists.
        EventBus.getDefault().register(this);
        return v;
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // The file name must be set before the XML is added, so these preferences read and write
        // Prefs' file rather than the default one.
        getPreferenceManager().setSharedPreferencesName(Prefs.PREFERENCES_NAME);
        addPreferencesFromResource(R.xml.setting_more);
        findPreference("more_version").setSummary("1.2.27");
        // Fills the summaries as soon as the XML is loaded.
        refreshCacheSize();
        refreshStorage();
        refreshVersion();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Recomputes the summaries each time the page is shown in the pager, picking up changes
        // made while it was off screen.
        if (isVisibleToUser) {
            refreshCacheSize();
            refreshStorage();
            refreshVersion();
        }
    }

    @Override
    public void onDisplayPreferenceDialog(Preference preference) {
        // Each custom dialog preference gets its own dialog fragment plus a callback that
        // refreshes the matching summary when the dialog is done.
        if (preference instanceof CacheClearDialogPreference) {
            CacheClearDialogFragment fragment = CacheClearDialogFragment.newInstance(preference);
            fragment.setTargetFragment(this, 0);
            fragment.setCallback(new CacheClearCallback(this));
            // All three dialogs go to this fragment's own manager (a target must be in the same
            // manager) under the same tag, with this fragment as target.
            fragment.show(this.getFragmentManager(), "android.support.v7.preference" +
                    ".PreferenceFragment.DIALOG");
        } else if (preference instanceof StorageDialogPreference) {
            final StoragePreferenceDialogFragment fragment = StoragePreferenceDialogFragment.newInstance(preference);
            fragment.setListener(new StorageChangeListener(this));
            fragment.setTargetFragment(this, 0);
            fragment.show(this.getFragmentManager(), "android.support.v7.preference" +
                    ".PreferenceFragment.DIALOG");
        } else if (preference instanceof LanguageChooseDialogPreference) {
            LanguageDialogFragment fragment = LanguageDialogFragment.newInstance(preference);
            fragment.setDismissListener(new LanguageChangeListener(this));
            fragment.setTargetFragment(this, 0);
            fragment.show(this.getFragmentManager(), "android.support.v7.preference" +
                    ".PreferenceFragment.DIALOG");
        } else {
            super.onDisplayPreferenceDialog(preference);
        }
    }

    @Override
    public boolean onPreferenceTreeClick(Preference preference) {
        boolean result;
        // The rate entry is matched by its title text rather than its key. The market: URI is
        // tried first and the web store page second; if neither resolves, nothing opens but the
        // click still counts as handled.
        if (getString(R.string.more_rate).equals(preference.getTitle())) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=" + context.getPackageName()));
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                startActivity(intent);
            } else {
                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + context
                        .getPackageName()));
                if (intent.resolveActivity(context.getPackageManager()) != null) {
                    startActivity(intent);
                }
            }
            result = true;
        } else {
            result = super.onPreferenceTreeClick(preference);
        }
        return result;
    }

    final void refreshVersion() {
    }

    final void refreshStorage() {
        // The summary is the storage directory joined with the package name, the same base folder
        // refreshCacheSize scans.
        findPreference("more_storage").setSummary(Prefs.getStorageDirectory() + "/" + AppInfo.PACKAGE_NAME);
    }

    /**
     * Sums file sizes in image_reader_cache one level deep: the files directly inside it plus the
     * files inside each subdirectory. listFiles() returns null when the folder is missing or
     * unreadable, which shows 0 MB.
     */
    final void refreshCacheSize() {
        File mangaCache = new File(Prefs.getStorageDirectory() + "/" + AppInfo.PACKAGE_NAME,
                "image_reader_cache");
        long size = 0;
        if (mangaCache.listFiles() == null) {
            findPreference("more_cache").setSummary("0 MB");
        } else {
            for (File file : mangaCache.listFiles()) {
                if (file.isDirectory()) {
                    for (File subFile : file.listFiles()) {
                        size += subFile.length();
                    }
                } else {
                    size += file.length();
                }
                Logger.logVerbose("cache", "" + size);
            }
            Logger.logVerbose("cache", "" + size);
            // Integer division truncates: 3,500,000 bytes / 1024 / 1024 shows as 3 MB.
            findPreference("more_cache").setSummary(size / 1024L / 1024L + " MB");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts the analytics page that onPause ends.
        com.umeng.analytics.MobclickAgent.onPageStart("MainMoreFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        com.umeng.analytics.MobclickAgent.onPageEnd("MainMoreFragment");
    }

    /**
     * Runs on the main thread because it updates a preference; findPreference may return null,
     * which the check guards against.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewUpgradeEvent(UpgradeReadyEvent event) {
        CheckUpdatePreference updatePreference = (CheckUpdatePreference) findPreference("new_update");
        if (updatePreference != null) {
            updatePreference.refreshUpdateState();
        }
    }
}
