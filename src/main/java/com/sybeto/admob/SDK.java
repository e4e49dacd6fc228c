package com.sybeto.admob;

import android.content.Context;
import android.text.TextUtils;

import com.sybeto.admob.download.DownloadTaskMgr;
import com.sybeto.admob.utils.AdPreferenceUtil;

/**
 * Entry point of the ad SDK.
 */
public class SDK {

	/**
	 * Created on the first call and kept for the life of the process.
	 */
	private static SDK instance;
	private final Context mContext;

	private SDK(Context context) {
		// Keeps the application context, so the singleton never holds on to an activity.
		mContext = context.getApplicationContext();
	}

	/**
	 * Only the first call's context is used; later calls get the same instance whatever they pass.
	 */
	public static synchronized SDK getInstance(Context context) {
		if (instance == null) {
			instance = new SDK(context);
		}
		return instance;
	}

	/**
	 * Keeps the device id that the app put into the system property "mk_oaid", and brings back
	 * the unfinished downloads.
	 */
	public void init() {
		String oaid = System.getProperty("mk_oaid");
		if (!TextUtils.isEmpty(oaid)) {
			AdPreferenceUtil.getInstance(mContext).saveString("mk_oaid", oaid);
		}
		// Called only for what creating the manager does; the result is not kept.
		DownloadTaskMgr.getInstance(mContext);
	}
}
