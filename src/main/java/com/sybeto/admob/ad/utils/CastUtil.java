/*
 * Builds DownloadInfo records from an ad or from a web-page URL, and builds a report URL from
 * download fields. This gives the download manager and the reports one record shape, whatever
 * started the download.
 */
package com.sybeto.admob.ad.utils;

import android.content.Context;
import android.net.Uri;

import com.sybeto.admob.download.DownloadInfo;
import com.sybeto.admob.imageloader.Md5Util;
import com.sybeto.admob.network.model.AdDownInfo;
import com.sybeto.admob.network.model.AdInfo;
import com.sybeto.admob.utils.AdReportUtil;

public class CastUtil {

	/**
	 * The download of a download ad: its click URL is the app's file.
	 */
	public static DownloadInfo castToDownloadInfo(AdInfo adInfo) {
		DownloadInfo info = new DownloadInfo();
		info.setTransactionId(adInfo.getTransactionId());
		info.setAdId(adInfo.getAdId());
		info.setAppName(adInfo.getAppName());
		info.setPkgName(adInfo.getAppPackage());
		info.setVerCode(adInfo.getVersionCode());
		info.setAppKey(adInfo.getAppkey());
		info.setLogId(adInfo.getLogId());
		info.setFrom(adInfo.getFrom());
		info.setFileSize(adInfo.getAppFileSize());
		// Download ads carry the APK address as their click URL, so it becomes dlUrl.
		info.setDlUrl(adInfo.getClickUr());
		info.setStartDLTrackings(adInfo.getStartDownTracing());
		info.setDlFinishTrackings(adInfo.getDownTracing());
		info.setInstallTrackings(adInfo.getInstallTracing());
		info.setStartTrackings(adInfo.getStartTracing());
		info.setInstall(adInfo.getInstall());
		info.setPreDl(adInfo.getPreDown());
		info.setAvgClickTime(adInfo.getAvgClickTime());
		info.setAvgShowTime(adInfo.getAvgShowTime());
		info.setClickCtl(adInfo.getClickCtl());
		// notDelete becomes noDelete, which AppManagerCenter stores as onDelete. That flag decides
		// whether the files are removed after install.
		info.setNoDelete(adInfo.getNotDelete());
		info.setDeeplinkReportList(adInfo.getDeepLinkTracing());
		return info;
	}

	/**
	 * A download that a web page started: named after the URL's file, keyed by the URL's MD5.
	 */
	public static DownloadInfo castToDownloadInfoFromWebview(Context context, String url) {
		DownloadInfo info = new DownloadInfo();
		info.setDlUrl(url);
		// A web download has no package name, so the URL's MD5 serves as the key. The same URL
		// therefore always maps to the same task and temporary file.
		info.setPkgName(Md5Util.md5(url));
		// The name is the last path segment; for example, .../files/game.apk gives game.apk. A URL
		// with no path gives null.
		info.setAppName(Uri.parse(url).getLastPathSegment());
		return info;
	}

	/**
	 * Wraps the given fields in an AdDownInfo so that AdReportUtil can build the URL; downComplete
	 * is passed through unchanged.
	 */
	public static String buildBTReportUrl(Context context, int downComplete, String appName, String url,
			String appKey, String logId) {
		AdDownInfo adDownInfo = new AdDownInfo();
		adDownInfo.setAppName(appName);
		adDownInfo.setDownUrl(url);
		adDownInfo.setAppKey(appKey);
		adDownInfo.setLogId(logId);
		return AdReportUtil.buildBTReportUrl(context, downComplete, adDownInfo);
	}
}
