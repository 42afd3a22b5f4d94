/*
 * Turns four kinds of app events (reading, downloads, upgrade checks and page failures) into query
 * strings and queues each with the StatisticsReporter singleton under a short table code: rs, ds,
 * us or pm. Each report method lists name/value pairs in a fixed order and turns text values into
 * numeric codes through the map helpers; buildQuery then joins and URL-encodes them. The report
 * methods only queue. Sending happens later on the reporter's worker thread.
 */
package moe.telnefen.bulumanga.v2.net.statistics;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import moe.telnefen.bulumanga.v2.db.bean.Download;
import moe.telnefen.bulumanga.v2.net.upgrade.bean.UpgradeResult;
import moe.telnefen.bulumanga.v2.util.NetworkUtil;

/***
 * 上传数据
 */
public class ReportSender {

	/**
	 * Created lazily by getInstance. The class holds no other state, so the report methods share
	 * nothing between calls.
	 */
	private static ReportSender instance;

	private ReportSender() {

	}

	/**
	 * Double-checked creation: the outer null test skips the lock once the instance exists, and
	 * the inner test keeps two threads that both passed the outer test from each building an
	 * instance.
	 */
	public static ReportSender getInstance() {
		if (instance == null) {
			synchronized (ReportSender.class) {
				if (instance == null)
					instance = new ReportSender();
			}
		}
		return instance;
	}

	/**
	 * 阅读报告（表 rs）
	 * @param mid 漫画编号
	 * @param source 数据源
	 * @param time
	 * @param cide
	 * @param chr
	 * @param net 网络类型
	 * @param scid
	 * @param event
	 * @param code
	 * @param status 为 "0" 时 rm 上报 "3"，否则上报 code
	 * @param page
	 */
	public void reportPlay(int mid, String source, long time, int cide, int chr, String net, int scid, String event, String code, String status, int page) {

		/*mid:漫画编号
		s：数据源 mangareader：0 mangatown：1 pecintakomik：2
		net: 0：wifi 1:2G 2:3G, 3:4G 4:以太网  5:其他*/
		List<QueryParam> params = new ArrayList<QueryParam>();
		// Parameters appear in the query in the order they are added. Numbers become text by
		// concatenation with an empty string.
		params.add(new QueryParam("mid", "" + mid));
		params.add(new QueryParam("s", "" + mapSource(source)));
		params.add(new QueryParam("t", "" + time));
		params.add(new QueryParam("cide", "" + cide));
		params.add(new QueryParam("chr", "" + chr));
		params.add(new QueryParam("net", "" + mapNetworkType(net)));
		params.add(new QueryParam("scid", "" + scid));
		params.add(new QueryParam("e", "" + event));
		params.add(new QueryParam("rm", "" + resolveHttpError(code, status)));
		params.add(new QueryParam("ep", "" + page));

		// The table code "rs" is passed separately as addStatistic's first argument and is later
		// sent as the tb parameter.
		String query = buildQuery(params);
		StatisticsReporter.getInstance().addStatistic("rs", query);
	}

	/**
	 * Example: code "404" with status "1" yields "404"; with status "0" the code is ignored and
	 * "3" is returned.
	 */
	private String resolveHttpError(String httpCode, String ps) {
		if (ps.equals("0"))
			return "3";

		return httpCode;
	}

	/**
	 * 下载报告
	 * @param download
	 */
	public void reportDownload(Download download) {
		// These getters return boxed Longs that may be null, and each null is reported as 0. For
		// example, a missing total time gives ct=0.
		Long totalSize = download.getTotalSize();
		Long totalTime = download.getTotalTime();
		Long downloadedSize = download.getDownloadedSize();

		List<QueryParam> params = new ArrayList<QueryParam>();
		params.add(new QueryParam("mid", "" + download.getMangaId()));
		// No empty-string prefix is needed here, because mapSource already returns a String.
		params.add(new QueryParam("s", mapSource(download.getSource())));
		params.add(new QueryParam("cid", "" + download.getChapterId()));
		params.add(new QueryParam("pid", "" + download.getErrorPageNum()));
		params.add(new QueryParam("ds", "" + (downloadedSize == null ? 0 : downloadedSize) + ""));
		params.add(new QueryParam("ct", "" + (totalTime == null ? 0 : totalTime) + ""));
		params.add(new QueryParam("ts", "" + (totalSize == null ? 0 : totalSize) + ""));
		params.add(new QueryParam("fr", "" + download.getErrorCode()));
		// The network type is read from the device at report time instead of being passed in,
		// unlike reportPlay and reportPageFailure.
		params.add(new QueryParam("net", "" + mapNetworkType(NetworkUtil.getNetworkTypeName())));
		params.add(new QueryParam("hc", "" + download.getHttpErrorCode()));

		String query = buildQuery(params);
		StatisticsReporter.getInstance().addStatistic("ds", query);
	}

	/**
	 * 版本更新报告
	 * @param result
	 */
	public void reportUpgrade(UpgradeResult result) {
		List<QueryParam> params = new ArrayList<QueryParam>();
		params.add(new QueryParam("cv", "" + result.getConfigVersion()));
		params.add(new QueryParam("fr", "" + result.getErrorCode()));
		params.add(new QueryParam("av", "" + result.getApkVersion()));
		params.add(new QueryParam("apn", mapPackageName(result.getApkPackageName())));
		params.add(new QueryParam("ach", "" + result.getApkChance()));
		// Booleans are sent as "1" or "0".
		params.add(new QueryParam("f", result.isForce() ? "1" : "0"));
		params.add(new QueryParam("need", result.isNeedUpgrade() ? "1" : "0"));
		params.add(new QueryParam("mch", "" + result.getMyChance()));
		params.add(new QueryParam("cs", "" + result.getConfigFileSize()));
		params.add(new QueryParam("ce", "" + result.getConfigFileGetErrorCode()));
		params.add(new QueryParam("ae", "" + result.getApkFileGetErrorCode()));
		params.add(new QueryParam("as", "" + result.getApkFileSize()));
		params.add(new QueryParam("ie", "" + result.getApkInstallErrorCode()));
		params.add(new QueryParam("uc", "" + result.getUserChoice()));
		params.add(new QueryParam("net", "" + mapNetworkType(NetworkUtil.getNetworkTypeName())));

		String query = buildQuery(params);
		StatisticsReporter.getInstance().addStatistic("us", query);
	}

	/**
	 * 页面故障报告
	 * @param type
	 * @param link
	 * @param reason
	 * @param net
	 * @param s
	 * @param mid
     */
	public void reportPageFailure(String type, String link, String reason, String net, int mid, String s) {
		List<QueryParam> params = new ArrayList<QueryParam>();
		// Unknown types become "0", while unknown reasons pass through unchanged. The server
		// therefore receives either a code or the raw reason text.
		params.add(new QueryParam("tp", "" + mapType(type)));
		params.add(new QueryParam("lk", "" + link));
		params.add(new QueryParam("rsn", "" + mapReason(reason)));
		params.add(new QueryParam("mid", "" + mid));
		params.add(new QueryParam("net", "" + mapNetworkType(net)));
		params.add(new QueryParam("s", "" + mapSource(s)));

		String query = buildQuery(params);
		StatisticsReporter.getInstance().addStatistic("pm", query);
	}

	/**
	 * Only the app's own package is shortened to "v2"; any other name is sent as is.
	 */
	private String mapPackageName(String packageName) {
		switch (packageName) {
			case "moe.telnefen.bulumanga.v2":
				return "v2";
		}

		return packageName;
	}

	private String mapReason(String reason) {
		switch (reason) {
			case "connection_timeout":
				return "1";
			case "download_page_failure":
				return "2";
		}

		return reason;
	}

	private String mapType(String type) {
		switch (type) {
			case "reader":
				return "1";
			case "download":
				return "2";
		}

		return "0";
	}

	/**
	 * Joins pairs as name=value and adds "&" only once the result is non-empty. Values are
	 * URL-encoded as UTF-8, and a null value becomes empty. Example: (mid, 12) and (e, a b) give
	 * mid=12&e=a+b. Names are not encoded, so they must already be URL-safe.
	 */
	private String buildQuery(List<QueryParam> params) {
		String query = "";
		for (QueryParam param : params) {
			if (!query.equals("")) {
				query = query + "&";
			}

			String value = null;
			try {
				value = param.value == null ? "" : URLEncoder.encode(param.value, "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			query += String.format("%s=%s", param.name, value);
		}

		return query;
	}

	/**
	 * A null source is treated as empty and sent as an empty value. The three known source names
	 * map to "0", "1" and "2", and any other name is sent unchanged.
	 */
	private String mapSource(String source) {
		if (source == null)
			source = "";

		switch (source) {
            case "mangareader":
                return "0";
            case "mangatown":
                return "1";
            case "pecintakomik":
                return "2";
        }

		return source;
	}

	/**
	 * Maps wifi, 2G, 3G, 4G and ethernet to "0" through "4". The match is case-sensitive, and any
	 * other name becomes "5".
	 */
	private String mapNetworkType(String networkType) {
		switch (networkType) {
			case "wifi":
				return "0";
			case "2G":
				return "1";
			case "3G":
				return "2";
			case "4G":
				return "3";
			case "ethernet":
				return "4";
		}

		return "5";
	}


}
