/*
 * Checks whether a file opens as an APK archive and whether an intent resolves to an activity; the
 * installed-package check is handed to AdReportUtil.
 */
package com.sybeto.admob.utils;

import android.content.Context;
import android.content.Intent;

import java.util.zip.ZipFile;

public class AppUtil {

	/**
	 * A complete APK: a zip archive that holds AndroidManifest.xml.
	 */
	public static boolean apkChecker(String path) {
		// Any failure, such as a missing file, a non-zip or a cut-off archive, is logged and gives
		// false; the archive is closed either way.
		try (ZipFile zip = new ZipFile(path)) {
			return zip.getEntry("AndroidManifest.xml") != null;
		} catch (Exception e) {
			IyLog.e("not an apk : " + path, e);
			return false;
		}
	}

	public static boolean isApkExist(Context context, String packageName) {
		return AdReportUtil.isApkExist(context, packageName);
	}

	public static boolean deviceCanHandleIntent(Context context, Intent intent) {
		return intent.resolveActivity(context.getPackageManager()) != null;
	}
}
