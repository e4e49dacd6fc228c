/*
 * Handles a package-added broadcast for apps that ads installed, using the records
 * AppManagerCenter saved before it opened the installer. For each record of the package, it first
 * sends the install trackings with code 5. It then opens the deeplink if some app can handle it,
 * or else launches the app when its install flag is 0. Finally it deletes the package's files
 * unless the record's onDelete is 1.
 */
package com.sybeto.admob.ad.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.sybeto.admob.download.db.InstalledAppDao;
import com.sybeto.admob.download.db.InstalledAppInfo;
import com.sybeto.admob.utils.AdReportUtil;
import com.sybeto.admob.utils.AppUtil;
import com.sybeto.admob.utils.FileUtil;
import com.sybeto.admob.utils.IyLog;

import java.util.ArrayList;

public class BroadcastInstallMsgUtil {

	/**
	 * On package added, for an app that an ad installed: sends its install trackings, then opens
	 * its deeplink or, when its install flag is 0, starts it; its files go unless kept.
	 */
	public static void broadcastInstallMsg(Context context, String pkgName, String appid, String channelid, String action) {
		// Other actions, and empty or null package names, are ignored.
		if (!Intent.ACTION_PACKAGE_ADDED.equals(action) || TextUtils.isEmpty(pkgName)) {
			return;
		}
		ArrayList<InstalledAppInfo> apps = InstalledAppDao.getInstance(context).getInstalledAppByPkgName(pkgName);
		// A null result ends the call with nothing reported.
		if (apps == null) {
			return;
		}
		IyLog.i("installed by ad : " + pkgName + " " + appid + " " + channelid);
		for (InstalledAppInfo app : apps) {
			for (String url : app.getInstallLogUrls()) {
				AdReportUtil.adDownloadReport(context, app.getTrn_id(), url, 5);
			}
			Intent deeplink = TextUtils.isEmpty(app.getDeeplink()) ? null
					: new Intent(Intent.ACTION_VIEW, Uri.parse(app.getDeeplink())).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			if (deeplink != null && AppUtil.deviceCanHandleIntent(context, deeplink)) {
				context.startActivity(deeplink);
				AdReportUtil.adDeeplinkReport(context, app.getDeeplinkTrackings(), null);
			} else if (app.getInstall() == 0) {
				Intent launch = context.getPackageManager().getLaunchIntentForPackage(pkgName);
				if (launch != null) {
					launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(launch);
					AdReportUtil.adStartAppReport(context, app.getTrn_id(), app.getStartTracing());
				}
			}
			if (app.getOnDelete() != 1) {
				FileUtil.getNewInstallDelete(pkgName);
			}
		}
	}
}
