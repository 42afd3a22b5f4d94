/*
 * Queues report records, stores them locally when off Wi-Fi, and starts a ReportWorker only when
 * none is marked running. addStatistic stamps each record with its creation time, appends it to
 * the shared list under the lock, sets pending and starts the worker. The worker then calls
 * takeStatistics, saveStatistic and deleteStatistic. Device and app details are gathered once in
 * the constructor into the params string that is appended to every upload, together with a uid
 * cached in preferences.
 */
package moe.telnefen.bulumanga.v2.net.statistics;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import moe.telnefen.bulumanga.v2.BuluApplication;
import moe.telnefen.bulumanga.v2.Prefs;
import moe.telnefen.bulumanga.v2.db.DbHelper;
import moe.telnefen.bulumanga.v2.db.bean.Statistic;
import moe.telnefen.bulumanga.v2.util.Encryptor;
import moe.telnefen.bulumanga.v2.util.LocaleUtil;
import moe.telnefen.bulumanga.v2.util.Logger;

/**
 * 收集上报数据，交给ReportWorker发送；发送前可从本地数据库中取出未上传的数据；ReportSender调用此类
 */
public class StatisticsReporter {
	private static StatisticsReporter instance;
	/**
	 * Guards the statistics list and the check-and-set of running.
	 */
	final static Object lock = new Object();

	/**
	 * In-memory queue of records not yet sent or saved. These carry id -1, unlike rows loaded from
	 * the database.
	 */
	List<Statistic> statistics = new ArrayList<Statistic>();
	/**
	 * True from the moment a worker is started until that worker's loop ends.
	 */
	boolean running = false;
	/**
	 * Set by each addStatistic and cleared after each worker pass. It also makes takeStatistics
	 * read stored rows.
	 */
	boolean pending = false;
	String uid;
	private String channel;
	private String versionName;
	private int apiLevel;
	private String brand;
	private String model;

	/**
	 * Counts takeStatistics calls. At 50 the database is read even without pending, and the count
	 * restarts at 0.
	 */
	private int flushCounter = 0;

	/**
	 * Common query suffix built by initParams. The worker sends nothing while it is null.
	 */
	String params = null;
	/**
	 * Field initializers run before the constructor body, so these three are already set when
	 * initParams formats them.
	 */
	private String screenInfo = LocaleUtil.getScreenInfo();
	private String language = Prefs.getMoreLanguage();
	private String packageName  = BuluApplication.getAppContext().getPackageName();
	
	private StatisticsReporter() {
		initParams(BuluApplication.getAppContext());
	}



	public static StatisticsReporter getInstance() {
		return getSharedInstance();
	}
	
	public static StatisticsReporter getSharedInstance() {
		if (instance == null) {
			synchronized (ReportSender.class) {
				if (instance == null)
					instance = new StatisticsReporter();
			}
		}
		return instance;
	}
	
	public void addStatistic(String table, String contents) {
		// An empty table or empty content is dropped without notice.
		if (TextUtils.isEmpty(table) || TextUtils.isEmpty(contents))
			return;

		synchronized (lock) {
			// Id -1 marks a record that exists only in memory. The date is its creation time,
			// which is later turned into its age.
			Statistic statistic = new Statistic(-1L, table, contents, new Date());
			statistics.add(statistic);
		}

		// Setting pending keeps a worker that is already running looping for this record, and
		// makes its next takeStatistics also read stored rows.
		pending = true;
		startWorker();
	}



	private void startWorker() {
		synchronized (lock) {
			// While running is true no second worker is started, and a later add only joins the
			// queue that worker is draining.
			if (!running) {
				running = true;
				Thread worker = new ReportWorker(this);
				worker.start();
			}
		}
	}

	void saveStatistic(Statistic statistic) {
		// Incomplete records are not stored.
		if (statistic == null || statistic.getTable() == null || statistic.getContent() == null || statistic.getDate() == null)
			return;

		DbHelper.getInstance().saveStatistic(statistic.getTable(), statistic.getContent(), statistic.getDate());
	}

	// -1 表示尚未存入本地数据库
	void deleteStatistic(Statistic statistic) {
		// Id -1 means the record was never stored, so there is no row to delete.
		if (statistic.getId() == -1)
			return;

		DbHelper.getInstance().removeStatistic(statistic.getId());
	}

	/**
	 * Moves every queued record out under the lock, then adds all stored rows when pending is set
	 * or this is the 50th call since the last load. Example: with pending false, calls 1 to 49
	 * return only queued records and call 50 adds the database rows.
	 */
	final List<Statistic> takeStatistics() {
		flushCounter++;

		List<Statistic> statistics = new ArrayList<Statistic>();
		synchronized (lock) {
			while (!(StatisticsReporter.this.statistics.isEmpty())) {
				Statistic statistic = StatisticsReporter.this.statistics.remove(0);
				statistics.add(statistic);
			}
		}

		if (pending || flushCounter >= 50) {
			flushCounter = 0;

			List<Statistic> persists = DbHelper.getInstance().loadStatistics();
			statistics.addAll(persists);
		}

		return statistics;
	}

	String elapsedSeconds(Date date) {
		long now = new Date().getTime();
		long old = date.getTime();
		// Integer division truncates, so a record created 90,500 ms ago reports 90.
		long elapsed = (now - old) / 1000;
		return Long.toString(elapsed);
	}

	private void loadChannel(Context context) {
		if (TextUtils.isEmpty(channel)) {
			try {
				// Reads the channel string from the application's meta-data. A package that cannot
				// be found sets the channel to "unknown".
				channel = context.getPackageManager()
						.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.getString("UMENG_CHANNEL");
				Logger.logDebug("report", "channel is: " + channel);
			} catch (PackageManager.NameNotFoundException e) {
				channel = "unknown";
				Logger.logDebug("report", "channel is: " + channel);
			}
		}
	}

	private void loadApiLevel() {
		// Zero means not yet loaded, so the SDK level is read only once.
		if (apiLevel == 0) {
			apiLevel = Build.VERSION.SDK_INT;
			Logger.logDebug("report", "apiLevel is: " + apiLevel);
		}
	}

	private void loadBrand() {
		if (TextUtils.isEmpty(brand) || TextUtils.isEmpty(model)) {
			brand = Build.MANUFACTURER;
			model = Build.MODEL;
			Logger.logDebug("report", "brand is: " + brand + ", model: " + model);
		}
	}

	private void loadVersionName(Context context) {
		if (TextUtils.isEmpty(versionName)) {
			try {
				versionName = context.getPackageManager().getPackageInfo(
						context.getPackageName(), 0).versionName;
				// Dots are removed, so version name 2.1.0 is sent as 210.
				versionName = versionName.replace(".", "");
				Logger.logDebug("report", "versionName is: " + versionName);
				Logger.logDebug("report", "packageName is: " + packageName);
			} catch (PackageManager.NameNotFoundException ex) {
				versionName = "";
				Logger.logDebug("report", "versionName is: " + versionName);
			}
		}
	}

	private void loadUid(Context context) {
		if (TextUtils.isEmpty(uid)) {
			uid = resolveUid(context);
		}
	}

	private String resolveUid(Context context) {
		// A uid saved in preferences is used first, so the value stays the same across launches
		// once it has been created.
		String id = Prefs.getString("uid", "");
		if (!TextUtils.isEmpty(id))
			return id;

		TelephonyManager telephonyManager = BuluApplication.getTelephonyManager();
		WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

		// The device ID is read only below API level M. From M on it contributes an empty string.
		String deviceId = Build.VERSION.SDK_INT < Build.VERSION_CODES.M ? (telephonyManager == null ? "" : telephonyManager.getDeviceId()) : "";
		String macAddress = wifi == null ? "" : (wifi.getConnectionInfo() == null ? "" : wifi.getConnectionInfo().getMacAddress());
		String androidId = context == null ? "" : Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

		// The three identifiers are concatenated and hashed with MD5 into hex. If the
		// concatenation is empty, the uid is "unknown", and it is saved all the same.
		String seed = deviceId + macAddress + androidId;
		if (!TextUtils.isEmpty(seed)) {
			id = Encryptor.md5Hex(seed);
		} else {
			id = "unknown";
		}

		Prefs.setString("uid", id);
		return id;
	}





	/**
	 * Each load step fills only a field that is still empty or zero. The values are then joined
	 * into the fixed parameter string, and none of them is URL-encoded.
	 */
	private void initParams(Context context) {
		loadChannel(context);
		loadVersionName(context);
		loadUid(context);
		loadApiLevel();
		loadBrand();
		params = String.format("chn=%s&vsn=%s&sys=%s&bd=%s&ml=%s&dl=%s&lan=%s&pa=%s",
				channel, versionName, apiLevel, brand, model, screenInfo, language, packageName);
	}
}
