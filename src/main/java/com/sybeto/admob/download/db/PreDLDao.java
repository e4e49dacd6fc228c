/*
 * Stores pending pre-download DownloadInfo records and hands back the ones due today.
 * savePreDLInfo replaces any rows for the package, joins each tracking-URL list into an
 * '@'-prefixed string and stamps the row with the current time. queryTodayPreDLInfo first prunes
 * rows saved before today's local midnight, then returns recent rows up to a per-day limit read
 * from AdPreferenceUtil. searchforDate and castToList turn each row back into a DownloadInfo, and
 * all database access goes through the shared DatabaseHelper singleton.
 */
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

public class PreDLDao {

	private DatabaseHelper mDatabaseHelper;
	private static PreDLDao instance = null;
	/**
	 * Kept only to read the pre-download limit from AdPreferenceUtil in queryTodayPreDLInfo.
	 */
	private Context mContext;

	/**
	 * Lazily creates the single DAO; ctx is kept from the first call and ignored on later ones.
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

		// Deleting first leaves at most one row per package, as long as rows are saved only here.
		deleteData(info.getPkgName());
		String startUrls = "";
		String finishUrls = "";
		String installUrls = "";
		String startTrackingUrls = "";
		String deeplinkReportUrls = "";

		// Each list becomes "@url1@url2", and a null list leaves its column as "".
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
		values.put(PreDLTable.DOWNLOAD_INFO_1_APP_NAME, info.getAppName());
		values.put(PreDLTable.DOWNLOAD_INFO_2_PACKAGE_NAME, info.getPkgName());
		values.put(PreDLTable.DOWNLOAD_INFO_3_VERSION_CODE, info.getVerCode());
		values.put(PreDLTable.DOWNLOAD_INFO_4_APP_KEY, info.getAppKey());
		values.put(PreDLTable.DOWNLOAD_INFO_5_LOG_ID, info.getLogId());
		values.put(PreDLTable.DOWNLOAD_INFO_6_FROM, info.getFrom());
		values.put(PreDLTable.DOWNLOAD_INFO_7_FILE_SIZE, info.getFileSize());
		values.put(PreDLTable.DOWNLOAD_INFO_8_DL_SIZE, info.getDlSize());

		values.put(PreDLTable.DOWNLOAD_INFO_9_DL_APK_URL, info.getDlUrl());
		values.put(PreDLTable.DOWNLOAD_INFO_10_DL_STATE, info.getDlState());
		values.put(PreDLTable.DOWNLOAD_INFO_12_DL_START_URL, startUrls);
		values.put(PreDLTable.DOWNLOAD_INFO_13_DL_FINISH_URL, finishUrls);
		values.put(PreDLTable.DOWNLOAD_INFO_14_DL_INSTALL_URL, installUrls);
		values.put(PreDLTable.DOWNLOAD_INFO_15_INSTALL, info.getInstall());
		values.put(PreDLTable.DOWNLOAD_INFO_16_PRE_DL, info.getPreDl());
		values.put(PreDLTable.DOWNLOAD_INFO_17_DL_START_URL, startTrackingUrls);
	
		// The save time drives both the 24-hour window and the midnight pruning. It is the current
		// time, not any time carried by info.
		values.put(PreDLTable.DOWNLOAD_INFO_18_SAVE_INFO_TIME, System.currentTimeMillis());
		values.put(PreDLTable.DOWNLOAD_INFO_21_CLICK_CTL, info.getClickCtl());
		values.put(PreDLTable.DOWNLOAD_INFO_22_AVG_TIME, info.getAvgClickTime());
		values.put(PreDLTable.DOWNLOAD_INFO_23_TRN_ID, info.getTransactionId());
		values.put(PreDLTable.DOWNLOAD_INFO_24_AD_ID, info.getAdId());
		values.put(PreDLTable.DOWNLOAD_INFO_25_DEEPLINK_REP, deeplinkReportUrls);
		values.put(PreDLTable.DOWNLOAD_INFO_26_DEEPLINK, info.getDeeplink());

		mDatabaseHelper.insert(PreDLTable.TABLE_NAME_PRE_DL, null, values);
	}

	/**
	 * Returns an empty list, never null, when the limit is zero or negative, when the cursor is
	 * null, or when nothing matches. In every case the pruning has already run.
	 */
	public ArrayList<DownloadInfo> queryTodayPreDLInfo() {
		deleteYesterdayPreDLInfo();
		
		ArrayList<DownloadInfo> preDLInfos = new ArrayList<DownloadInfo>();
		long curTime = System.currentTimeMillis();
		Cursor cursor = null;
		// Selects rows saved within the last 86,400,000 ms whose state is not 1, oldest first,
		// capped at the preference limit. For example, a limit of 3 with five eligible rows
		// returns the three saved earliest.
		String selection = curTime + " - " + PreDLTable.DOWNLOAD_INFO_18_SAVE_INFO_TIME + " <? " + " and " +
				PreDLTable.DOWNLOAD_INFO_10_DL_STATE + " !=? ";
		String [] selectionArgs = new String[]{24 * 60 * 60 * 1000 + "", 1 + ""};
		int maxDLNumPerDay = AdPreferenceUtil.getInstance(mContext).getAdPreDownLimit();
		if (maxDLNumPerDay <= 0) {
			return preDLInfos;
		}
		String savedLimit = String.valueOf(maxDLNumPerDay);
		cursor = mDatabaseHelper.query(PreDLTable.TABLE_NAME_PRE_DL, null, selection,
				selectionArgs, null, null, PreDLTable.DOWNLOAD_INFO_18_SAVE_INFO_TIME + " asc ",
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
	 * Any exception while reading or parsing a column is logged, and the partly filled
	 * DownloadInfo is still returned with its later fields at their defaults.
	 */
	private DownloadInfo searchforDate(Cursor cursor) {
		DownloadInfo preDLInfo = new DownloadInfo();
		try {
			preDLInfo.setAppName(cursor.getString(cursor.getColumnIndex(PreDLTable.DOWNLOAD_INFO_1_APP_NAME)));
			preDLInfo.setPkgName(cursor.getString(cursor.getColumnIndex(PreDLTable.DOWNLOAD_INFO_2_PACKAGE_NAME)));
			preDLInfo.setVerCode(cursor.getInt(cursor.getColumnIndex(PreDLTable.DOWNLOAD_INFO_3_VERSION_CODE)));
			preDLInfo.setAppKey(cursor.getString(cursor.getColumnIndex(PreDLTable.DOWNLOAD_INFO_4_APP_KEY)));
			preDLInfo.setLogId(cursor.getString(cursor.getColumnIndex(PreDLTable.DOWNLOAD_INFO_5_LOG_ID)));
			preDLInfo.setFrom(cursor.getInt(cursor.getColumnIndex(PreDLTable.DOWNLOAD_INFO_6_FROM)));
			preDLInfo.setFileSize(cursor.getLong(cursor.getColumnIndex(PreDLTable.DOWNLOAD_INFO_7_FILE_SIZE)));
			preDLInfo.setDlSize(cursor.getLong(cursor.getColumnIndex(PreDLTable.DOWNLOAD_INFO_8_DL_SIZE)));

			preDLInfo.setDlUrl(cursor.getString(cursor.getColumnIndex(PreDLTable.DOWNLOAD_INFO_9_DL_APK_URL)));
			preDLInfo.setDlState(cursor.getInt(cursor.getColumnIndex(PreDLTable.DOWNLOAD_INFO_10_DL_STATE)));
			preDLInfo.setStartDLTrackings(castToList(cursor.getString(cursor.getColumnIndex(PreDLTable.DOWNLOAD_INFO_12_DL_START_URL))));
			preDLInfo.setDlFinishTrackings(castToList(cursor.getString(cursor.getColumnIndex(PreDLTable.DOWNLOAD_INFO_13_DL_FINISH_URL))));
			preDLInfo.setInstallTrackings(castToList(cursor.getString(cursor.getColumnIndex(PreDLTable.DOWNLOAD_INFO_14_DL_INSTALL_URL))));
			preDLInfo.setInstall(cursor.getInt(cursor.getColumnIndex(PreDLTable.DOWNLOAD_INFO_15_INSTALL)));
			preDLInfo.setPreDl(cursor.getInt(cursor.getColumnIndex(PreDLTable.DOWNLOAD_INFO_16_PRE_DL)));
			preDLInfo.setStartTrackings(castToList(cursor.getString(cursor.getColumnIndex(PreDLTable.DOWNLOAD_INFO_17_DL_START_URL))));

			// The save time is read as a string and parsed, so a non-numeric value throws here and
			// leaves setup time and every field after it unset.
			preDLInfo.setSetupTime(Long.parseLong(cursor.getString(cursor.getColumnIndex(PreDLTable.DOWNLOAD_INFO_18_SAVE_INFO_TIME))));
			preDLInfo.setClickCtl(cursor.getString(cursor.getColumnIndex(PreDLTable.DOWNLOAD_INFO_21_CLICK_CTL)));
			preDLInfo.setAvgClickTime(cursor.getInt(cursor.getColumnIndex(PreDLTable.DOWNLOAD_INFO_22_AVG_TIME)));
			preDLInfo.setTransactionId(cursor.getString(cursor.getColumnIndex(PreDLTable.DOWNLOAD_INFO_23_TRN_ID)));
			preDLInfo.setAdId(cursor.getString(cursor.getColumnIndex(PreDLTable.DOWNLOAD_INFO_24_AD_ID)));
			preDLInfo.setDeeplinkReportList(castToList(cursor.getString(cursor.getColumnIndex(PreDLTable.DOWNLOAD_INFO_25_DEEPLINK_REP))));
			preDLInfo.setDeeplink(cursor.getString(cursor.getColumnIndex(PreDLTable.DOWNLOAD_INFO_26_DEEPLINK)));

		} catch (Exception e) {
			IyLog.e("exception e : ", e);
		}
		return preDLInfo;
	}

	/**
	 * Does the same delete as deleteData, except that an empty or null package name does nothing.
	 */
	public void deletePreDLInfoByPkgName(String pkgName) {
		if (TextUtils.isEmpty(pkgName)) {
			return;
		}

		mDatabaseHelper.delete(PreDLTable.TABLE_NAME_PRE_DL,
				PreDLTable.DOWNLOAD_INFO_2_PACKAGE_NAME + " =? ", new String[] { pkgName });
	}

	/**
	 * Pieces are tested after trim but added untrimmed, so "@ a@ " gives [" a"]. The leading '@'
	 * yields an empty first piece, which is dropped.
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
		mDatabaseHelper.delete(PreDLTable.TABLE_NAME_PRE_DL,
				PreDLTable.DOWNLOAD_INFO_2_PACKAGE_NAME + "=?", new String[]{pkgName});
	}

	/**
	 * Removes every row saved before today's local midnight. At 15:30, a row saved yesterday at
	 * 23:59 goes, while one saved today at 00:01 stays.
	 */
	public void deleteYesterdayPreDLInfo() {
		if (null == mDatabaseHelper) {
			return;
		}
		
		Calendar calendar = Calendar.getInstance();
		calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
		calendar.set(Calendar.MILLISECOND, 0);

		mDatabaseHelper.delete(PreDLTable.TABLE_NAME_PRE_DL,
				PreDLTable.DOWNLOAD_INFO_18_SAVE_INFO_TIME + " < " + calendar.getTimeInMillis(), null);
	}

}
