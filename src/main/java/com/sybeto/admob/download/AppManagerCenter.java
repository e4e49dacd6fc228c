/*
 * Hands a finished download to the system installer after saving what the later package-added
 * handling needs: trackings, install and delete flags, transaction and ad ids, and the deeplink.
 * The APK path is built from the package name and version code. The file is shared through a
 * FileProvider with read permission granted to the installer.
 */
package com.sybeto.admob.download;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.sybeto.admob.download.db.InstalledAppDao;
import com.sybeto.admob.download.db.InstalledAppInfo;
import com.sybeto.admob.utils.FileUtil;

import java.io.File;

/**
 * Installs downloaded apps.
 */
public class AppManagerCenter {

	/**
	 * Must equal the authority declared for the FileProvider in the manifest, or getUriForFile
	 * throws.
	 */
	public static final String FILE_PROVIDER = "com.algstar.picrepair.FileProvider";

	/**
	 * Records the app for install tracking, then opens the system installer on its file.
	 */
	public static void installApk(DownloadInfo info) {
		// Takes its context from the download manager rather than from the caller.
		Context context = DownloadTaskMgr.getInstance(null).getmContext();
		InstalledAppInfo app = new InstalledAppInfo();
		app.setPackageName(info.getPkgName());
		app.setInstallTime(System.currentTimeMillis());
		app.setInstallLogUrls(info.getInstallTrackings());
		app.setStartTracing(info.getStartTrackings());
		app.setInstall(info.getInstall());
		app.setOnDelete(info.getNoDelete());
		app.setTrn_id(info.getTransactionId());
		app.setAd_id(info.getAdId());
		app.setDeeplinkTrackings(info.getDeeplinkReportList());
		app.setDeeplink(info.getDeeplink());
		// Saved before the installer opens, so the record already exists when the package-added
		// broadcast arrives.
		InstalledAppDao.getInstance(context).addInstalledApp(app);

		File apk = new File(FileUtil.getAPKFilePath(info.getPkgName(), info.getVerCode()));
		Uri uri = FileProvider.getUriForFile(context, FILE_PROVIDER, apk);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		context.startActivity(intent);
	}
}
