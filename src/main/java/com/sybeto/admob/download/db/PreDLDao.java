package com.sybeto.admob.download.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.sybeto.admob.download.DownloadInfo;
import com.sybeto.admob.utils.AdPreferenceUtil;
import com.sybeto.admob.utils.IyLog;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * DAO for dsp_table_pre_dl_info_v2, pre-download records that keep only one row per package and
 * are cleared after local midnight.
 */
public class PreDLDao {

	private DatabaseHelper mDatabaseHelper;
	private static PreDLDao instance = null;
	private Context mContext;

	/**
	 * Lazy singleton; the first Context is kept and is also used later to read preference limits.
	 */
	public static PreDLDao getInstance(Context ctx) {
		if (null == instance) {
			synchronized (PreDLDao.class) {
				if (null == instance) {
					instance = new PreDLDao(ctx);
				}
			}
		}
		return instance;
	}

	private PreDLDao(Context ctx) {
		mDatabaseHelper = DatabaseHelper.getInstance(ctx);
		this.mContext = ctx;
	}

	public void savePreDLInfo(DownloadInfo info) {
		if (null == info) {
			return;
		}

		// Replaces any earlier record for this package, so at most one row per package exists.
		deleteData(info.getPkgName());
		String startUrls = "";
		String finishUrls = "";
		String installUrls = "";
		String startTrackingUrls = "";
		String deeplinkReportUrls = "";

		// Lists are flattened as "@url" per entry; null lists store "". An empty list also gives
		// "".
		ArrayList<String> urls = info.getStartDLTrackings();
		if (null != urls) {
			for (String url : urls) {
				startUrls += "@" + url;
			}
		}

		urls = info.getDlFinishTrackings();
		if (null != urls) {
			for (String url : urls) {
				finishUrls += "@" + url;
			}
		}

		urls = info.getInstallTrackings();
		if (null != urls) {
			for (String url : urls) {
				installUrls += "@" + url;
			}
		}

		urls = info.getStartTrackings();
		if (null != urls) {
			for (String url : urls) {
				startTrackingUrls += "@" + url;
			}
		}

		urls = info.getDeeplinkReportList();
		if (null != urls) {
			for (String url : urls) {
				deeplinkReportUrls += "@" + url;
			}
		}

		ContentValues values = new ContentValues();
		values.put("app_name", info.getAppName());
		values.put("pkg_name", info.getPkgName());
		values.put("version_code", info.getVerCode());
		values.put("app_key", info.getAppKey());
		values.put("log_id", info.getLogId());
		values.put("from_", info.getFrom());
		values.put("apk_size", info.getFileSize());
		values.put("dl_size", info.getDlSize());

		values.put("dl_apk_url", info.getDlUrl());
		values.put("download_state", info.getDlState());
		values.put("dl_start_report_url", startUrls);
		values.put("dl_finish_url", finishUrls);
		values.put("dl_install_url", installUrls);
		values.put("install_", info.getInstall());
		values.put("pre_dl", info.getPreDl());
		values.put("dl_start_url", startTrackingUrls);
	
		// Save time, not install time; it drives both the midnight purge and the 24-hour window.
		values.put("save_info_time", System.currentTimeMillis());
		values.put("click_ctl", info.getClickCtl());
		values.put("avg_time", info.getAvgClickTime());
		values.put("trn_id", info.getTransactionId());
		values.put("ad_id", info.getAdId());
		values.put("deeplink_report", deeplinkReportUrls);
		values.put("deeplink", info.getDeeplink());

		mDatabaseHelper.insert("dsp_table_pre_dl_info_v2", null, values);
	}

	/**
	 * Purges rows saved before today's midnight first, so the 24-hour filter effectively covers
	 * only today.
	 */
	public ArrayList<DownloadInfo> queryTodayPreDLInfo() {
		deleteYesterdayPreDLInfo();
		
		ArrayList<DownloadInfo> preDLInfos = new ArrayList<DownloadInfo>();
		long curTime = System.currentTimeMillis();
		Cursor cursor = null;
		// Rows under 24 h old whose download_state is not 1, oldest first, capped at the
		// preference limit. The arguments bind as strings.
		String selection = curTime + " - " + "save_info_time" + " <? " + " and " +
				"download_state" + " !=? ";
		String [] selectionArgs = new String[]{24 * 60 * 60 * 1000 + "", 1 + ""};
		int maxDLNumPerDay = AdPreferenceUtil.getInstance(mContext).getAdPreDownLimit();
		// A limit of zero or less returns an empty list without querying.
		if (maxDLNumPerDay <= 0) {
			return preDLInfos;
		}
		String savedLimit = String.valueOf(maxDLNumPerDay);
		cursor = mDatabaseHelper.query("dsp_table_pre_dl_info_v2", null, selection,
				selectionArgs, null, null, "save_info_time" + " asc ",
				savedLimit);
		if (null == cursor) {
			return preDLInfos;
		}

		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			while(!cursor.isAfterLast()) {
				DownloadInfo info = searchforDate(cursor);
				preDLInfos.add(info);
				cursor.moveToNext();
			}
		}

		cursor.close();
		return preDLInfos;
	}

	/**
	 * Any read failure is logged, and a partly filled DownloadInfo is still returned.
	 */
	private DownloadInfo searchforDate(Cursor cursor) {
		DownloadInfo preDLInfo = new DownloadInfo();
		try {
			preDLInfo.setAppName(cursor.getString(cursor.getColumnIndex("app_name")));
			preDLInfo.setPkgName(cursor.getString(cursor.getColumnIndex("pkg_name")));
			preDLInfo.setVerCode(cursor.getInt(cursor.getColumnIndex("version_code")));
			preDLInfo.setAppKey(cursor.getString(cursor.getColumnIndex("app_key")));
			preDLInfo.setLogId(cursor.getString(cursor.getColumnIndex("log_id")));
			preDLInfo.setFrom(cursor.getInt(cursor.getColumnIndex("from_")));
			preDLInfo.setFileSize(cursor.getLong(cursor.getColumnIndex("apk_size")));
			preDLInfo.setDlSize(cursor.getLong(cursor.getColumnIndex("dl_size")));

			preDLInfo.setDlUrl(cursor.getString(cursor.getColumnIndex("dl_apk_url")));
			preDLInfo.setDlState(cursor.getInt(cursor.getColumnIndex("download_state")));
			preDLInfo.setStartDLTrackings(castToList(cursor.getString(cursor.getColumnIndex("dl_start_report_url"))));
			preDLInfo.setDlFinishTrackings(castToList(cursor.getString(cursor.getColumnIndex("dl_finish_url"))));
			preDLInfo.setInstallTrackings(castToList(cursor.getString(cursor.getColumnIndex("dl_install_url"))));
			preDLInfo.setInstall(cursor.getInt(cursor.getColumnIndex("install_")));
			preDLInfo.setPreDl(cursor.getInt(cursor.getColumnIndex("pre_dl")));
			preDLInfo.setStartTrackings(castToList(cursor.getString(cursor.getColumnIndex("dl_start_url"))));

			// save_info_time is read as a string and parsed; a null value throws, which the catch
			// block absorbs.
			preDLInfo.setSetupTime(Long.parseLong(cursor.getString(cursor.getColumnIndex("save_info_time"))));
			preDLInfo.setClickCtl(cursor.getString(cursor.getColumnIndex("click_ctl")));
			preDLInfo.setAvgClickTime(cursor.getInt(cursor.getColumnIndex("avg_time")));
			preDLInfo.setTransactionId(cursor.getString(cursor.getColumnIndex("trn_id")));
			preDLInfo.setAdId(cursor.getString(cursor.getColumnIndex("ad_id")));
			preDLInfo.setDeeplinkReportList(castToList(cursor.getString(cursor.getColumnIndex("deeplink_report"))));
			preDLInfo.setDeeplink(cursor.getString(cursor.getColumnIndex("deeplink")));

		} catch (Exception e) {
			IyLog.e("exception e : ", e);
		}
		return preDLInfo;
	}

	public void deletePreDLInfoByPkgName(String pkgName) {
		if (TextUtils.isEmpty(pkgName)) {
			return;
		}

		mDatabaseHelper.delete("dsp_table_pre_dl_info_v2",
				"pkg_name" + " =? ", new String[] { pkgName });
	}

	/**
	 * A null str throws NullPointerException here, so callers depend on savePreDLInfo never
	 * storing null lists. Whitespace-only pieces are skipped, and kept pieces are not trimmed.
	 */
	private ArrayList<String> castToList(String str) {
		ArrayList<String> urls = new ArrayList<String>();
		String [] strArray = str.split("@");
		for(String s : strArray) {
			if (!TextUtils.isEmpty(s.trim())) {
				urls.add(s);
			}
		}
		
		return urls;
	}

	public void deleteData(String pkgName) {
		mDatabaseHelper.delete("dsp_table_pre_dl_info_v2",
				"pkg_name" + "=?", new String[]{pkgName});
	}

	/**
	 * Deletes every row saved before local midnight today, e.g. a row saved at 23:59 yesterday is
	 * removed at 00:00.
	 */
	public void deleteYesterdayPreDLInfo() {
		if (null == mDatabaseHelper) {
			return;
		}
		
		Calendar calendar = Calendar.getInstance();
		calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
		calendar.set(Calendar.MILLISECOND, 0);

		mDatabaseHelper.delete("dsp_table_pre_dl_info_v2",
				"save_info_time" + " < " + calendar.getTimeInMillis(), null);
	}

}
