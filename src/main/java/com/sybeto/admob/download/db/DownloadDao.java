/*
 * Persists download tasks to dsp_table_download_info, one row per package, and turns rows back
 * into DownloadTask and DownloadInfo objects. Writes go through DatabaseHelper's executor-backed
 * update, insert and delete, so they return before the database changes. Reads use its synchronous
 * query and get null when that fails. Tracking and deeplink report URL lists are flattened into
 * '@'-joined strings on insert and split back by castToList on read. getAllDownloadExeTask
 * restores tasks created in the last 24 hours as background tasks keyed by package name, and
 * deleteExpiredInfo prunes rows by creation time.
 */
package com.sybeto.admob.download.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.sybeto.admob.download.DownloadInfo;
import com.sybeto.admob.download.DownloadTask;
import com.sybeto.admob.utils.FileUtil;
import com.sybeto.admob.utils.IyLog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class DownloadDao {
	/**
	 * Created lazily on the first getInstance call. The Context of that call only matters if
	 * DatabaseHelper has no instance yet.
	 */
	private static DownloadDao instance;
	private DatabaseHelper mDatabaseHelper;
	
	public static DownloadDao getInstance(Context context) {
        if (instance == null) {
        	instance = new DownloadDao(context);
        }
        return instance;
    }
	private DownloadDao(Context context) {
		mDatabaseHelper = DatabaseHelper.getInstance(context);
	}
	
	/**
	 * Projection used by every query here. Order matters: getDownloadInfoByPkgName reads positions
	 * 1, 2 and 6 as package name, version code and download state.
	 */
	public static String mColunmName[] = { DownloadInfoTable.ID, DownloadInfoTable.DOWNLOAD_INFO_1_PACKAGE_NAME,
			DownloadInfoTable.DOWNLOAD_INFO_2_VERSION_CODE, DownloadInfoTable.DOWNLOAD_INFO_3_FILE_SIZE,
			DownloadInfoTable.DOWNLOAD_INFO_4_DL_SIZE, DownloadInfoTable.DOWNLOAD_INFO_5_APK_DOWNLOAD_URL,
			DownloadInfoTable.DOWNLOAD_INFO_6_DOWNLOAD_STATE, DownloadInfoTable.DOWNLOAD_INFO_7_TASK_FLAG,
			DownloadInfoTable.DOWNLOAD_INFO_8_START_DL_TRACKINGS, DownloadInfoTable.DOWNLOAD_INFO_9_DL_FINISH_TRACKINGS,
			DownloadInfoTable.DOWNLOAD_INFO_10_INSTALL_TRACKINGS, DownloadInfoTable.DOWNLOAD_INFO_11_FROM,
			DownloadInfoTable.DOWNLOAD_INFO_12_APP_KEY, DownloadInfoTable.DOWNLOAD_INFO_13_LOG_ID,
			DownloadInfoTable.DOWNLOAD_INFO_14_APP_NAME, DownloadInfoTable.DOWNLOAD_INFO_15_INSTALL,
			DownloadInfoTable.DOWNLOAD_INFO_16_PRE_DL, DownloadInfoTable.DOWNLOAD_INFO_17_CREATE_TIME,
			DownloadInfoTable.DOWNLOAD_INFO_21_CLICK_CTL, DownloadInfoTable.DOWNLOAD_INFO_22_AVG_TIME,
			DownloadInfoTable.DOWNLOAD_INFO_23_TRN_ID, DownloadInfoTable.DOWNLOAD_INFO_24_AD_ID,
			DownloadInfoTable.DOWNLOAD_INFO_25_DEEPLINK_REPORT, DownloadInfoTable.DOWNLOAD_INFO_26_DEEPLINK };

	/**
	 * update download state
	 * 
	 * @param packageName
	 * @param state
	 */
	public void updateState(String packageName, int state) {
		// Only states 1, 2 and 4 are written, and any other value is silently ignored. Every row
		// with this package name gets the new state.
		if ( 1 == state || 2 == state || 4 == state) {
			ContentValues value = new ContentValues();
			value.put(DownloadInfoTable.DOWNLOAD_INFO_6_DOWNLOAD_STATE, state);
			String selection = DownloadInfoTable.DOWNLOAD_INFO_1_PACKAGE_NAME + "=?";

			String[] packName = { packageName };
			mDatabaseHelper.update(DownloadInfoTable.TABLE_NAME_DOWNLOAD_INFO, value, selection, packName);
		}
	}

	/**
	 * update background flag
	 * 
	 * @param task
	 */
	public void updateTaskFlag(DownloadTask task) {
		if (null == task) {
			return;
		}

		ContentValues value = new ContentValues();
		// task.downloadInfo must be non-null, since its package name selects the rows to update.
		value.put(DownloadInfoTable.DOWNLOAD_INFO_7_TASK_FLAG, task.loadFlag);
		String selection = DownloadInfoTable.DOWNLOAD_INFO_1_PACKAGE_NAME + "=?";
		String packageName = task.downloadInfo.getPkgName();
		String[] packName = { packageName };
		mDatabaseHelper.update(DownloadInfoTable.TABLE_NAME_DOWNLOAD_INFO, value, selection, packName);

	}

	public boolean insertDownloadInfo(DownloadTask task) {

		if (null == task) {
			return false;
		}

		/**
		 * Delete any existing row before inserting, to prevent duplicates
		 */
		DownloadInfo downloadInfo = task.downloadInfo;
		// The delete and the insert below both go to the same executor. The row is replaced rather
		// than duplicated only if that executor runs tasks in the order they were submitted.
		deleteData(downloadInfo.getPkgName());

		ContentValues values = new ContentValues();
		values.put(DownloadInfoTable.DOWNLOAD_INFO_1_PACKAGE_NAME, downloadInfo.getPkgName());
		values.put(DownloadInfoTable.DOWNLOAD_INFO_2_VERSION_CODE, downloadInfo.getVerCode());
		values.put(DownloadInfoTable.DOWNLOAD_INFO_3_FILE_SIZE, downloadInfo.getFileSize());
		values.put(DownloadInfoTable.DOWNLOAD_INFO_4_DL_SIZE, task.gameDownloadPostion);
		values.put(DownloadInfoTable.DOWNLOAD_INFO_5_APK_DOWNLOAD_URL, downloadInfo.getDlUrl());
		values.put(DownloadInfoTable.DOWNLOAD_INFO_6_DOWNLOAD_STATE, task.gameDownloadState);
		values.put(DownloadInfoTable.DOWNLOAD_INFO_7_TASK_FLAG, task.loadFlag);

		// Each item is prefixed with '@': ["a", "b"] becomes "@a@b", and a null or empty list
		// becomes "". Items must not contain '@', or castToList will split them.
		String s = "";
		ArrayList<String> list = downloadInfo.getStartDLTrackings();
		if (list != null) {
			for (String item : list) {
				s = s + "@" + item;
			}
		}
		values.put(DownloadInfoTable.DOWNLOAD_INFO_8_START_DL_TRACKINGS, s);
		
		s = "";
		ArrayList<String> list2 = downloadInfo.getDlFinishTrackings();
		if (list2 != null) {
			for (String item : list2) {
				s = s + "@" + item;
			}
		}
		values.put(DownloadInfoTable.DOWNLOAD_INFO_9_DL_FINISH_TRACKINGS, s);
		
		s = "";
		ArrayList<String> list3 = downloadInfo.getInstallTrackings();
		if (list3 != null) {
			for (String item : list3) {
				s = s + "@" + item;
			}
		}
		values.put(DownloadInfoTable.DOWNLOAD_INFO_10_INSTALL_TRACKINGS, s);
		
		values.put(DownloadInfoTable.DOWNLOAD_INFO_11_FROM, downloadInfo.getFrom());
		values.put(DownloadInfoTable.DOWNLOAD_INFO_12_APP_KEY, downloadInfo.getAppKey());
		values.put(DownloadInfoTable.DOWNLOAD_INFO_13_LOG_ID, downloadInfo.getLogId());
		values.put(DownloadInfoTable.DOWNLOAD_INFO_14_APP_NAME, downloadInfo.getAppName());
		values.put(DownloadInfoTable.DOWNLOAD_INFO_15_INSTALL, downloadInfo.getInstall());
		values.put(DownloadInfoTable.DOWNLOAD_INFO_16_PRE_DL, downloadInfo.getPreDl());
		// Creation time in epoch milliseconds; getAllDownloadExeTask and deleteExpiredInfo both
		// filter on it.
		values.put(DownloadInfoTable.DOWNLOAD_INFO_17_CREATE_TIME, System.currentTimeMillis());
		values.put(DownloadInfoTable.DOWNLOAD_INFO_21_CLICK_CTL, downloadInfo.getClickCtl());
		values.put(DownloadInfoTable.DOWNLOAD_INFO_22_AVG_TIME, downloadInfo.getAvgClickTime());
		values.put(DownloadInfoTable.DOWNLOAD_INFO_23_TRN_ID, downloadInfo.getTransactionId());
		values.put(DownloadInfoTable.DOWNLOAD_INFO_24_AD_ID, downloadInfo.getAdId());
		
		s = "";
		ArrayList<String> list4 = downloadInfo.getDeeplinkReportList();
		if (list4 != null) {
			for (String item : list4) {
				s = s + "@" + item;
			}
		}
		values.put(DownloadInfoTable.DOWNLOAD_INFO_25_DEEPLINK_REPORT, s);
		values.put(DownloadInfoTable.DOWNLOAD_INFO_26_DEEPLINK, downloadInfo.getDeeplink());

		mDatabaseHelper.insert(DownloadInfoTable.TABLE_NAME_DOWNLOAD_INFO, null, values);

		// true means the insert was queued, not that it succeeded.
		return true;
	}

	public HashMap<String, DownloadTask> getAllDownloadExeTask() {

		// The current time is embedded as a literal, giving a selection of the form "<now> -
		// create_time < 86400000", so only rows created in the last 24 hours match.
		String timeLokup = System.currentTimeMillis() + " " + "-" + " " + DownloadInfoTable.DOWNLOAD_INFO_17_CREATE_TIME
				+ " " + "<" + " " + 24 * 1000 * 60 * 60;
		HashMap<String, DownloadTask> hashMap = new HashMap<String, DownloadTask>();
		final Cursor c = mDatabaseHelper.query(DownloadInfoTable.TABLE_NAME_DOWNLOAD_INFO, mColunmName, timeLokup, null, null, null, null);
		DownloadTask downloadTask = null;

		if (null != c) {

			while (c.moveToNext()) {
				downloadTask = sqlToDownloadTask(c);
				// The map is keyed by package name, so if two matching rows share a package, the
				// one read later wins. The query has no ORDER BY.
				hashMap.put(downloadTask.downloadInfo.getPkgName(), downloadTask);
			}

			c.close();
			return hashMap;
		}

		return hashMap;
	}

	/**
	 * Columns are found by name, so the projection order does not matter here. The sizes are read
	 * once and passed both to downloadInfo and to setDownloadSize.
	 */
	private DownloadTask sqlToDownloadTask(Cursor c) {

		long tempDLSize;
		long tempTotalSize;

		DownloadTask task = new DownloadTask();

		DownloadInfo downloadInfo = task.downloadInfo;
		downloadInfo
				.setPkgName(c.getString(c.getColumnIndex(DownloadInfoTable.DOWNLOAD_INFO_1_PACKAGE_NAME)));
		downloadInfo.setVerCode(c.getInt(c.getColumnIndex(DownloadInfoTable.DOWNLOAD_INFO_2_VERSION_CODE)));

		tempTotalSize = c.getLong(c.getColumnIndex(DownloadInfoTable.DOWNLOAD_INFO_3_FILE_SIZE));
		downloadInfo.setFileSize(tempTotalSize);
		
		tempDLSize = c.getLong(c.getColumnIndex(DownloadInfoTable.DOWNLOAD_INFO_4_DL_SIZE));
		downloadInfo.setDlSize(tempDLSize);
		
		downloadInfo.setDlUrl(c.getString(c.getColumnIndex(DownloadInfoTable.DOWNLOAD_INFO_5_APK_DOWNLOAD_URL)));

		String startDlTracking = c.getString(c.getColumnIndex(DownloadInfoTable.DOWNLOAD_INFO_8_START_DL_TRACKINGS));
		String dlFinishTracking = c
				.getString(c.getColumnIndex(DownloadInfoTable.DOWNLOAD_INFO_9_DL_FINISH_TRACKINGS));
		String installTracking = c.getString(c.getColumnIndex(DownloadInfoTable.DOWNLOAD_INFO_10_INSTALL_TRACKINGS));

		downloadInfo.setStartDLTrackings(castToList(startDlTracking));
		downloadInfo.setDlFinishTrackings(castToList(dlFinishTracking));
		downloadInfo.setInstallTrackings(castToList(installTracking));
		
		downloadInfo.setFrom(c.getInt(c.getColumnIndex(DownloadInfoTable.DOWNLOAD_INFO_11_FROM)));
		downloadInfo.setAppKey(c.getString(c.getColumnIndex(DownloadInfoTable.DOWNLOAD_INFO_12_APP_KEY)));
		downloadInfo.setLogId(c.getString(c.getColumnIndex(DownloadInfoTable.DOWNLOAD_INFO_13_LOG_ID)));
		downloadInfo.setAppName(c.getString(c.getColumnIndex(DownloadInfoTable.DOWNLOAD_INFO_14_APP_NAME)));
		downloadInfo.setInstall(c.getInt(c.getColumnIndex(DownloadInfoTable.DOWNLOAD_INFO_15_INSTALL)));
		downloadInfo.setPreDl(c.getInt(c.getColumnIndex(DownloadInfoTable.DOWNLOAD_INFO_16_PRE_DL)));
		
		try {
		    // If reading click_ctl throws, the value falls back to "00" and the rest of the row is
		    // still read.
		    downloadInfo.setClickCtl(c.getString(c.getColumnIndex(DownloadInfoTable.DOWNLOAD_INFO_21_CLICK_CTL)));
        } catch (Exception e) {
            IyLog.e("exception : ", e);
            downloadInfo.setClickCtl("00");
        }
		downloadInfo.setAvgClickTime(c.getInt(c.getColumnIndex(DownloadInfoTable.DOWNLOAD_INFO_22_AVG_TIME)));
		downloadInfo.setTransactionId(c.getString(c.getColumnIndex(DownloadInfoTable.DOWNLOAD_INFO_23_TRN_ID)));
		downloadInfo.setAdId(c.getString(c.getColumnIndex(DownloadInfoTable.DOWNLOAD_INFO_24_AD_ID)));
		downloadInfo.setDeeplinkReportList(castToList(c.getString(c.getColumnIndex(DownloadInfoTable.DOWNLOAD_INFO_25_DEEPLINK_REPORT))));
		downloadInfo.setDeeplink(c.getString(c.getColumnIndex(DownloadInfoTable.DOWNLOAD_INFO_26_DEEPLINK)));
		
		// Every task loaded from the database is flagged as a background task.
		task.setBackgroundTaskFlag(true);
		task.setDownloadSize(tempDLSize, tempTotalSize);

		return task;
	}

	private ArrayList<String> castToList(String string) {
		ArrayList<String> list = new ArrayList<String>();
		String[] strings = string.split("@");
		for (String s : strings) {
			if (!TextUtils.isEmpty(s.trim())) {
				list.add(s);
			}
		}

		return list;
	}

	public DownloadInfo getDownloadInfoByPkgName(String pkgName) {
		String where = mColunmName[1] + " = ? ";
		final Cursor c = mDatabaseHelper.query(DownloadInfoTable.TABLE_NAME_DOWNLOAD_INFO, mColunmName, where,
				new String[] { pkgName }, null, null, null);
		DownloadInfo downloadInfo = null;
		// Returns null when the query fails or no row matches. With several matching rows only the
		// first is read, and only package name, version code and state are filled in.
		if (null != c && c.getCount() > 0) {
			downloadInfo = new DownloadInfo();
			if (c.moveToNext()) {
				String packageName = c.getString(c.getColumnIndex(mColunmName[1]));
				int versionCode = c.getInt(c.getColumnIndex(mColunmName[2]));
				int downloadState = c.getInt(c.getColumnIndex(mColunmName[6]));
				
				downloadInfo.setPkgName(packageName);
				downloadInfo.setVerCode(versionCode);
				downloadInfo.setDlState(downloadState);
			}
		}
		// Closed here rather than inside the branch so that an empty cursor is also released.
		if (null != c) {
			c.close();
		}
		return downloadInfo;
	}
	
	/**
	 * delete the download data of a package
	 * 
	 * @param packageName
	 */
	public void deleteData(String packageName) {
		// Called with the package name on the calling thread, before the row delete is queued.
		FileUtil.getNewInstallDelete(packageName);
		String whereClause = DownloadInfoTable.DOWNLOAD_INFO_1_PACKAGE_NAME + "=?";
		String[] args = { packageName };

		mDatabaseHelper.delete(DownloadInfoTable.TABLE_NAME_DOWNLOAD_INFO, whereClause, args);
	}

	/**
	 * Same rule as DLInfoDao.deleteExpiredInfo, applied to create_time. With keepDays 7, a row
	 * created eight days ago at 09:00 plus 604,800,000 ms falls on yesterday 09:00, before today's
	 * midnight, and is deleted; a row created six days ago is kept.
	 */
	public void deleteExpiredInfo(Context context, int keepDays) {
		final Calendar calendar = Calendar.getInstance();
		// Truncates to today's 00:00:00.000 in the device's default time zone, so the cutoff moves
		// once per calendar day.
		calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE), 0, 0, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		mDatabaseHelper.delete(DownloadInfoTable.TABLE_NAME_DOWNLOAD_INFO,
				DownloadInfoTable.DOWNLOAD_INFO_17_CREATE_TIME + " + " + (long) keepDays * 24L * 60L * 60L * 1000L + " < "
						+ calendar.getTimeInMillis(),
				null);
	}
}
