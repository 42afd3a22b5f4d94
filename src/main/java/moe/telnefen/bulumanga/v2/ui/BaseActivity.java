/*
 * Base screen for the app's activities. Between onCreate and onDestroy it keeps a receiver
 * registered for an app-wide exit action, and it reports resume, pause and back presses to the
 * analytics agent. It also keeps a static count of resumed activities. After each launch through
 * startActivity it stores in Prefs a label for the launching screen, chosen by that screen's
 * runtime type. sendExitBroadcast sends the exit action that each registered instance receives.
 */
package moe.telnefen.bulumanga.v2.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.provider.Settings;

import java.util.HashMap;
import java.util.Map;

import moe.telnefen.bulumanga.v2.Prefs;

public class BaseActivity extends android.support.v7.app.AppCompatActivity {

	/**
	 * One receiver per instance. Registering in onCreate and unregistering in onDestroy must stay
	 * paired, since unregistering a receiver that is not registered throws.
	 */
	protected BroadcastReceiver exitReceiver = new FinishReceiver(this);

	/**
	 * Static, so shared by all instances: raised on each resume, lowered on each pause, and never
	 * below zero.
	 */
	private static int activeCount;

	Context activity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		registerExitReceiver();
		activity = this;
	}

	private void registerExitReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("BaseActivity.exitApp");
		registerReceiver(exitReceiver, filter);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(exitReceiver);
		activity = null;
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		changeActiveCount(true);
		com.umeng.analytics.MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		changeActiveCount(false);
		com.umeng.analytics.MobclickAgent.onPause(this);
	}

	@Override
	public void onBackPressed() {
		Map<String, String> params = new HashMap<>();
		params.put("back_button", "button");
		com.umeng.analytics.MobclickAgent.onEvent(this, "back", params);
		super.onBackPressed();
	}

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		recordReaderEntrance();
	}

	public static void sendExitBroadcast(Context context) {
		// The action string must match the one registered in registerExitReceiver, or no instance
		// receives it.
		context.sendBroadcast(new Intent("BaseActivity.exitApp"));
	}

	/**
	 * Two screen types supply their own label through their own methods and four store a fixed
	 * string; any other subclass leaves the earlier value in place. It also runs for the settings
	 * intents of openWirelessSettings, because those go through the overridden startActivity.
	 */
	private void recordReaderEntrance() {
		// 记录阅读器的入口来源
		if (this instanceof MainActivity) {
			Prefs.setString("reader_activity_entrance", ((MainActivity) this).getCurrentTab());
		} else if (this instanceof FetchMangaListActivity) {
			Prefs.setString("reader_activity_entrance", ((FetchMangaListActivity) this).selectAll());
		} else if (this instanceof CategoryActivity) {
			Prefs.setString("reader_activity_entrance", "category");
		} else if (this instanceof SearchActivity) {
			Prefs.setString("reader_activity_entrance", "search");
		} else if (this instanceof DownloadedDetailActivity) {
			Prefs.setString("reader_activity_entrance", "download");
		} else if (this instanceof HistoryActivity) {
			Prefs.setString("reader_activity_entrance", "history");
		}
	}

	public void openWirelessSettings() {
		Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
		// resolveActivity returns null when no installed app handles the action, so the fallback
		// avoids ActivityNotFoundException; if neither action resolves, nothing opens.
		if (intent.resolveActivity(getPackageManager()) != null) {
			startActivity(intent);
		} else {
			// 打不开网络设置就打开系统设置
			Intent alternate = new Intent(Settings.ACTION_SETTINGS);
			if (alternate.resolveActivity(getPackageManager()) != null) {
				startActivity(new Intent(Settings.ACTION_SETTINGS));
			}
		}
	}

	public static void changeActiveCount(boolean increase) {
		if (increase) {
			activeCount ++;
		} else {
			// Example: a pause arriving at a count of 0 leaves it at 0 instead of -1.
			if (activeCount > 0) {
				activeCount --;
			}
		}
	}
}
