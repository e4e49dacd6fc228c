/*
 * Keeps one row per package in the dsp_installed_app_info table and reads rows back into
 * InstalledAppInfo objects, all through the shared DatabaseHelper singleton. A write first deletes
 * any rows for the package. It then flattens each URL list into one string in which every entry is
 * prefixed by '@'. A read splits that string on '@' and drops the empty pieces. isAppExists limits
 * the package lookup to rows whose install time falls within the last 24 hours, while
 * deleteExpiredInfo prunes a different table by age.
 */
package com.sybeto.admob.download.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Calendar;

public class InstalledAppDao {
	/**
	 * Column order matters, because every read and write below addresses columns by their index in
	 * this array: index 0 is the id and index 10 the deeplink. Inserting or reordering entries
	 * shifts all of them.
	 */
	private static String colums[] = {
			InstalledAppInfoTable.ID,
			InstalledAppInfoTable.PACKAGE_NAME,
			InstalledAppInfoTable.INSTALL_TIME,
			InstalledAppInfoTable.INSTALL_LOG_URL,
			InstalledAppInfoTable.START_TRACKINGS,
			InstalledAppInfoTable.IS_INSTALL,
			InstalledAppInfoTable.NO_DELETE,
			InstalledAppInfoTable.TRN_ID,
			InstalledAppInfoTable.AD_ID,
			InstalledAppInfoTable.DEEPLINK_REPORT,
			InstalledAppInfoTable.DEEPLINK
	};
	private DatabaseHelper mDatabaseHelper;
	/**
	 * volatile so that the double-checked locking in getInstance publishes a fully built instance
	 * to other threads.
	 */
	private static volatile InstalledAppDao instance = null;

	/**
	 * Lazily creates the single DAO; later calls ignore ctx and return the first instance.
	 */
	public static InstalledAppDao getInstance(Context ctx) {
		if (null == instance) {
			synchronized (InstalledAppDao.class) {
				if (null == instance) {
					instance = new InstalledAppDao(ctx);
				}
			}
		}

		return instance;
	}

	private InstalledAppDao(Context ctx) {
		mDatabaseHelper = DatabaseHelper.getInstance(ctx);
	}

	/**
	 * Replaces any earlier rows for the package with one new row. True is returned whenever the
	 * argument is non-null, whatever the insert returns.
	 */
	public boolean addInstalledApp(InstalledAppInfo iAppInfo) {
		if (null == iAppInfo) {
			return false;
		}

		// Deleting first leaves each package with at most one row, as long as rows are added only
		// through this method.
		deleteData(iAppInfo.getPackageName());
		String installUrls = getInstallLogsFromAppInfo(iAppInfo);
		String startUrls = getStartLogsFromAppInfo(iAppInfo);

		ContentValues values = new ContentValues();
		values.put(colums[1], iAppInfo.getPackageName());
		values.put(colums[2], iAppInfo.getInstallTime());
		values.put(colums[3], installUrls);
		values.put(colums[4], startUrls);
		values.put(colums[5], iAppInfo.getInstall());
		values.put(colums[6], iAppInfo.getOnDelete());
		values.put(colums[7], iAppInfo.getTrn_id());
		values.put(colums[8], iAppInfo.getAd_id());
		values.put(colums[9], getDeeplinkRepFromAppInfo(iAppInfo));
		values.put(colums[10], iAppInfo.getDeeplink());

		mDatabaseHelper.insert(InstalledAppInfoTable.TABLE_NAME_INSTALLED_APP_INFO, null, values);
		return true;
	}

	private String getInstallLogsFromAppInfo(InstalledAppInfo iAppInfo) {
		String result = "";
		ArrayList<String> iUrls = iAppInfo.getInstallLogUrls();
		if (null != iUrls && iUrls.size() > 0) {
			for (String url : iUrls) {
				result += "@" + url;
			}
		}
		return result;
	}

	private String getStartLogsFromAppInfo(InstalledAppInfo iAppInfo) {
		String result = "";
		ArrayList<String> sUrls = iAppInfo.getStartTracing();
		if (null != sUrls && sUrls.size() > 0) {
			for (String url : sUrls) {
				result += "@" + url;
			}
		}
		return result;
	}

	/**
	 * Uses the same '@' join as above, for the deeplink tracking URLs stored in the deeplink_rep
	 * column.
	 */
	private String getDeeplinkRepFromAppInfo(InstalledAppInfo iAppInfo) {
		String result = "";
		ArrayList<String> dLUrls = iAppInfo.getDeeplinkTrackings();
		if (null != dLUrls && dLUrls.size() > 0) {
			for (String url : dLUrls) {
				result += "@" + url;
			}
		}
		return result;
	}

	/**
	 * check if the package name exists in 24 hours
	 */
	public boolean isAppExists(String pkgName) {
		boolean result = false;
		// The current time goes into the SQL as a literal, so a row matches when now minus
		// install_time is under 86,400,000 ms. For example, now 1,000,000,000 and install
		// 999,990,000 differ by 10,000 and match.
		String selection = colums[1] + " = ? and " +
				System.currentTimeMillis() + " - " + colums[2] + " < " +  24 * 60 * 60 * 1000;
		Cursor cursor = mDatabaseHelper.query(InstalledAppInfoTable.TABLE_NAME_INSTALLED_APP_INFO,
				colums, selection, new String[]{pkgName}, null, null, null);
		// Any returned row counts; no column values are read.
		if (null != cursor && cursor.getCount() > 0) {
			result = true;
		} else {
			result = false;
		}
		if (null != cursor) {
			cursor.close();
		}
		return result;
	}

	/**
	 * Returns every row for the package mapped back to InstalledAppInfo. It returns null, not an
	 * empty list, when the cursor is null or has no rows, so callers must check for null.
	 */
	public ArrayList<InstalledAppInfo> getInstalledAppByPkgName(String pkgName) {
		String selection = colums[1] + " = ? ";
		Cursor cursor = mDatabaseHelper.query(InstalledAppInfoTable.TABLE_NAME_INSTALLED_APP_INFO,
				colums, selection, new String[]{pkgName}, null, null, null);
		if (null != cursor && cursor.getCount() > 0) {
			ArrayList<InstalledAppInfo> iAppInfoList = new ArrayList<InstalledAppInfo>();
			while (cursor.moveToNext()) {
				InstalledAppInfo iAppInfo = new InstalledAppInfo();
				// Columns are looked up by name through getColumnIndex, so the query's column
				// order does not matter here.
				int id = cursor.getInt(cursor.getColumnIndex(colums[0]));
				String packageName = cursor.getString(cursor.getColumnIndex(colums[1]));
				long installTime = cursor.getLong(cursor.getColumnIndex(colums[2]));
				String installLogUrls = cursor.getString(cursor.getColumnIndex(colums[3]));
				String startTracing = cursor.getString(cursor.getColumnIndex(colums[4]));
				int isInstall = cursor.getInt(cursor.getColumnIndex(colums[5]));
				int noDelete = cursor.getInt(cursor.getColumnIndex(colums[6]));
				String trn_id = cursor.getString(cursor.getColumnIndex(colums[7]));
				String ad_id = cursor.getString(cursor.getColumnIndex(colums[8]));
				String dpRep = cursor.getString(cursor.getColumnIndex(colums[9]));
				String deeplink = cursor.getString(cursor.getColumnIndex(colums[10]));
				iAppInfo.setId(id);
				iAppInfo.setPackageName(packageName);
				iAppInfo.setInstallTime(installTime);
				iAppInfo.setInstallLogUrls(getInstallLogsFronStr(installLogUrls));
				iAppInfo.setStartTracing(getStartLogsFronStr(startTracing));
				iAppInfo.setInstall(isInstall);
				iAppInfo.setOnDelete(noDelete);
				iAppInfo.setTrn_id(trn_id);
				iAppInfo.setAd_id(ad_id);
				iAppInfo.setDeeplinkTrackings(getDeeplinkRepFronStr(dpRep));
				iAppInfo.setDeeplink(deeplink);

				iAppInfoList.add(iAppInfo);
			}
			cursor.close();
			return iAppInfoList;
		}
		if (null != cursor) {
			cursor.close();
		}
		return null;
	}

	private ArrayList<String> getInstallLogsFronStr(String urls) {
		ArrayList<String> installLogUrls = new ArrayList<String>();

		if (TextUtils.isEmpty(urls)) {
			return installLogUrls;
		}

		String [] urlsArray = urls.split("@");
		for (int i = 0;i < urlsArray.length;i ++) {
			String url = urlsArray[i];
			if (!TextUtils.isEmpty(url)) {
				installLogUrls.add(url);
			}
		}

		return installLogUrls;
	}

	private ArrayList<String> getStartLogsFronStr(String urls) {
		ArrayList<String> startLogUrls = new ArrayList<String>();

		if (TextUtils.isEmpty(urls)) {
			return startLogUrls;
		}

		String [] urlsArray = urls.split("@");
		for (int i = 0;i < urlsArray.length;i ++) {
			String url = urlsArray[i];
			if (!TextUtils.isEmpty(url)) {
				startLogUrls.add(url);
			}
		}

		return startLogUrls;
	}

	private ArrayList<String> getDeeplinkRepFronStr(String urls) {
		ArrayList<String> deeplinkRepUrls = new ArrayList<String>();

		if (TextUtils.isEmpty(urls)) {
			return deeplinkRepUrls;
		}

		String [] urlsArray = urls.split("@");
		for (int i = 0;i < urlsArray.length;i ++) {
			String url = urlsArray[i];
			if (!TextUtils.isEmpty(url)) {
				deeplinkRepUrls.add(url);
			}
		}

		return deeplinkRepUrls;
	}

	/**
	 * delete by package name
	 */
	public void deleteData(String pkgName) {
		mDatabaseHelper.delete(InstalledAppInfoTable.TABLE_NAME_INSTALLED_APP_INFO,
				InstalledAppInfoTable.PACKAGE_NAME + "=?", new String[]{pkgName});
	}

	/**
	 * Deletes from dsp_table_dl_info, not the installed-app table: the rows whose date plus
	 * againstDays is before today's midnight.
	 */
	public void deleteExpiredInfo(int againstDays) {
		// Resets the clock to today's local midnight, e.g. 15:30 becomes 00:00:00.000.
		Calendar calendar = Calendar.getInstance();
		calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
		calendar.set(Calendar.MILLISECOND, 0);

		// The threshold is againstDays times 86,400,000 ms. For example, againstDays 3 deletes
		// rows whose date plus 259,200,000 falls before midnight.
		mDatabaseHelper.delete(DLInfoTable.TABLE_NAME_DL_INFO,
				DLInfoTable.DL_INFO_2_DATE + " + " + againstDays * 24 * 60 * 60 * 1000L + " < " + calendar.getTimeInMillis(), null);
	}

}
