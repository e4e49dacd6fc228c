/*
 * Stores and reads a per-package record of app start counts for the current local day, using the
 * table from UserAliveInfoTable through the shared DatabaseHelper. Three methods compute the day
 * boundary the same way, as local midnight today. Reads treat rows created strictly after that
 * boundary as today's rows, and deleteYesterdayStartInfo removes rows created strictly before it.
 * saveStartInfo either inserts a fresh row or overwrites today's row. The do-times and mark
 * columns change only through their own update methods.
 */
package com.sybeto.admob.download.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.Calendar;

public class UserAliveInfoDao {
    /**
     * Single shared instance, created by the first getInstance call.
     */
    private static UserAliveInfoDao mUserAliveInfoDao;
    private DatabaseHelper mDatabaseHelper;
    
    /**
     * Creates the instance lazily. The context from the first call is the one handed to
     * DatabaseHelper, and contexts passed in later calls are ignored.
     */
    public static UserAliveInfoDao getInstance(Context context) {
		if (mUserAliveInfoDao == null) {
			mUserAliveInfoDao = new UserAliveInfoDao(context);
		}
		return mUserAliveInfoDao;
	}
	
	private UserAliveInfoDao(Context context) {
		mDatabaseHelper = DatabaseHelper.getInstance(context);
	}
	
	/**插入或更新启动记录信息表
	 * @param info
	 */
	public void saveStartInfo(UserAliveInfo info) {
		// Only rows created after today's midnight count here. A package that has only an older
		// row therefore gets a second row inserted instead of an update.
		UserAliveInfo startInfo = getStartInfoByPkgName(info.getAppPackagename());
		if (startInfo != null) {
			// The update matches every row with this package name, whatever its create time, and
			// sets the create time to now.
			updateAppDbStartInfo(info);
		} else {
			// A new row starts with do_times and mark at 0 and the current clock as create time.
			// The caller's start count is stored as given.
			ContentValues values = new ContentValues();
			values.put(UserAliveInfoTable.USERALIVE_INFO_PACKAGENAME, info.getAppPackagename());
			values.put(UserAliveInfoTable.USERALIVE_INFO_TIMES, info.getStartTimes());
			values.put(UserAliveInfoTable.USERALIVE_INFO_DO_TIMES, 0);
			values.put(UserAliveInfoTable.USERALIVE_INFO_MARK, 0);
			values.put(UserAliveInfoTable.USERALIVE_INFO_CREATETIME, System.currentTimeMillis());
	        values.put(UserAliveInfoTable.USERALIVE_INFO_RESERVED1, info.getReserved1());
	        values.put(UserAliveInfoTable.USERALIVE_INFO_RESERVED2, info.getReserved2());
			mDatabaseHelper.insert(UserAliveInfoTable.USERALIVE_INFO_TABLE, null, values);
		}
	}
    
    /** 查询今天的启动记录
     */
	public ArrayList<UserAliveInfo> queryStartInfo() {
		// Returns an empty list, never null, when there is no helper or no row for today.
		ArrayList<UserAliveInfo> mUserAliveInfoList = new ArrayList<UserAliveInfo>();
		if (mDatabaseHelper == null) {
			return mUserAliveInfoList;
		}
		
		// Sets the calendar to today's 00:00:00.000 in local time.
		Calendar mCalendar = Calendar.getInstance();
		mCalendar.set(mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
		mCalendar.set(Calendar.MILLISECOND, 0);
		// The cutoff is concatenated into the selection as a number, and the comparison is strict.
		// For example, with midnight at 1000, a row stamped exactly 1000 is not returned here, and
		// deleteYesterdayStartInfo, which uses <, does not delete it either.
		Cursor mCursor = mDatabaseHelper.query(UserAliveInfoTable.USERALIVE_INFO_TABLE, new String[]{
				UserAliveInfoTable.USERALIVE_INFO_PACKAGENAME, 
				UserAliveInfoTable.USERALIVE_INFO_TIMES, 
				UserAliveInfoTable.USERALIVE_INFO_DO_TIMES, 
				UserAliveInfoTable.USERALIVE_INFO_MARK, 
				UserAliveInfoTable.USERALIVE_INFO_CREATETIME,
                UserAliveInfoTable.USERALIVE_INFO_RESERVED1,
                UserAliveInfoTable.USERALIVE_INFO_RESERVED2}, 
				UserAliveInfoTable.USERALIVE_INFO_CREATETIME + " > " + mCalendar.getTimeInMillis(), null, null, null, null, null);
		// Reads every matching row in cursor order. No sort order is requested, so the list
		// follows whatever order SQLite returns.
		if (mCursor.getCount() > 0 ) {
			mCursor.moveToFirst();
			while (!mCursor.isAfterLast()) {
				UserAliveInfo mUserAliveInfo = new UserAliveInfo();
				mUserAliveInfo.setAppPackagename(mCursor.getString(mCursor.getColumnIndex(UserAliveInfoTable.USERALIVE_INFO_PACKAGENAME)));
				mUserAliveInfo.setStartTimes(mCursor.getInt(mCursor.getColumnIndex(UserAliveInfoTable.USERALIVE_INFO_TIMES)));
				mUserAliveInfo.setDoTimes(mCursor.getInt(mCursor.getColumnIndex(UserAliveInfoTable.USERALIVE_INFO_DO_TIMES)));
				mUserAliveInfo.setMark(mCursor.getInt(mCursor.getColumnIndex(UserAliveInfoTable.USERALIVE_INFO_MARK)));
				mUserAliveInfo.setCreateTime(mCursor.getLong(mCursor.getColumnIndex(UserAliveInfoTable.USERALIVE_INFO_CREATETIME)));
                mUserAliveInfo.setReserved1(mCursor.getString(mCursor.getColumnIndex(UserAliveInfoTable.USERALIVE_INFO_RESERVED1)));
                mUserAliveInfo.setReserved2(mCursor.getString(mCursor.getColumnIndex(UserAliveInfoTable.USERALIVE_INFO_RESERVED2)));
                mUserAliveInfoList.add(mUserAliveInfo);
				mCursor.moveToNext();
			}
		}
		// Closed after reading so the cursor releases its database resources.
		mCursor.close();
		return mUserAliveInfoList;
	}
	
	/**按照packagename 获得 UserAliveInfo 对象
	 * @param packageName
	 * @return  UserAliveInfo
	 */
	public UserAliveInfo getStartInfoByPkgName(String packageName) {
		UserAliveInfo userAliveInfo = null;
		if (mDatabaseHelper == null) {
			return null;
		}
		Calendar mCalendar = Calendar.getInstance();
		mCalendar.set(mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
		mCalendar.set(Calendar.MILLISECOND, 0);
		// Uses the same today-only filter as queryStartInfo plus a package match. String.valueOf
		// turns a null name into the text null, which is then matched literally.
		Cursor mCursor = mDatabaseHelper.query(UserAliveInfoTable.USERALIVE_INFO_TABLE, new String[]{
				UserAliveInfoTable.USERALIVE_INFO_PACKAGENAME, 
				UserAliveInfoTable.USERALIVE_INFO_TIMES, 
				UserAliveInfoTable.USERALIVE_INFO_DO_TIMES, 
				UserAliveInfoTable.USERALIVE_INFO_MARK, 
				UserAliveInfoTable.USERALIVE_INFO_CREATETIME,
                UserAliveInfoTable.USERALIVE_INFO_RESERVED1,
                UserAliveInfoTable.USERALIVE_INFO_RESERVED2}, 
				UserAliveInfoTable.USERALIVE_INFO_PACKAGENAME + "= ? AND " +
				UserAliveInfoTable.USERALIVE_INFO_CREATETIME + " > " + mCalendar.getTimeInMillis(),
				new String[]{String.valueOf(packageName)}, null, null, null, null);
		// If several rows for the package qualify, only the first one returned is read. A null
		// result means the package has no row for today.
		if (mCursor.getCount() > 0 ) {
			mCursor.moveToFirst();
			userAliveInfo = new UserAliveInfo();
			userAliveInfo.setAppPackagename(mCursor.getString(mCursor.getColumnIndex(UserAliveInfoTable.USERALIVE_INFO_PACKAGENAME)));
			userAliveInfo.setStartTimes(mCursor.getInt(mCursor.getColumnIndex(UserAliveInfoTable.USERALIVE_INFO_TIMES)));
			userAliveInfo.setDoTimes(mCursor.getInt(mCursor.getColumnIndex(UserAliveInfoTable.USERALIVE_INFO_DO_TIMES)));
			userAliveInfo.setMark(mCursor.getInt(mCursor.getColumnIndex(UserAliveInfoTable.USERALIVE_INFO_MARK)));
			userAliveInfo.setCreateTime(mCursor.getLong(mCursor.getColumnIndex(UserAliveInfoTable.USERALIVE_INFO_CREATETIME)));
	        userAliveInfo.setReserved1(mCursor.getString(mCursor.getColumnIndex(UserAliveInfoTable.USERALIVE_INFO_RESERVED1)));
	        userAliveInfo.setReserved2(mCursor.getString(mCursor.getColumnIndex(UserAliveInfoTable.USERALIVE_INFO_RESERVED2)));
		}
		mCursor.close();
		return userAliveInfo;
	}
	
	/**
	 * Overwrites the start count, reserved fields and create time on every row of this package.
	 * The do_times and mark columns are left unchanged.
	 */
	public void updateAppDbStartInfo(UserAliveInfo userAliveInfo) {
		ContentValues values = new ContentValues();
		values.put(UserAliveInfoTable.USERALIVE_INFO_PACKAGENAME, userAliveInfo.getAppPackagename());
		values.put(UserAliveInfoTable.USERALIVE_INFO_TIMES, userAliveInfo.getStartTimes());
		values.put(UserAliveInfoTable.USERALIVE_INFO_CREATETIME, System.currentTimeMillis());
        values.put(UserAliveInfoTable.USERALIVE_INFO_RESERVED1, userAliveInfo.getReserved1());
        values.put(UserAliveInfoTable.USERALIVE_INFO_RESERVED2, userAliveInfo.getReserved2());
		mDatabaseHelper.update(UserAliveInfoTable.USERALIVE_INFO_TABLE, values, 
				UserAliveInfoTable.USERALIVE_INFO_PACKAGENAME + " = ?",
				new String[]{String.valueOf(userAliveInfo.getAppPackagename())});
	}
	
	
	/**
	 * Writes the caller's do-times plus one instead of incrementing in SQL, so the stored value
	 * depends on the object passed in. For example, an object holding 2 stores 3 even if the row
	 * already holds 5.
	 */
	public void updateStartInfoDoTimes(UserAliveInfo userAliveInfo) {
		ContentValues values = new ContentValues();
		values.put(UserAliveInfoTable.USERALIVE_INFO_DO_TIMES, userAliveInfo.getDoTimes() + 1);
		mDatabaseHelper.update(UserAliveInfoTable.USERALIVE_INFO_TABLE, values, 
				UserAliveInfoTable.USERALIVE_INFO_PACKAGENAME + " = ?",
				new String[]{String.valueOf(userAliveInfo.getAppPackagename())});
	}
	
	/**
	 * Sets mark to 1 on every row of the package, across all days.
	 */
	public void updateStartInfoMark(UserAliveInfo userAliveInfo) {
		ContentValues values = new ContentValues();
		values.put(UserAliveInfoTable.USERALIVE_INFO_MARK, 1);
		mDatabaseHelper.update(UserAliveInfoTable.USERALIVE_INFO_TABLE, values, 
				UserAliveInfoTable.USERALIVE_INFO_PACKAGENAME + " = ?",
				new String[]{String.valueOf(userAliveInfo.getAppPackagename())});
	}
	
	/**
	 * A null selection updates every row in the table, setting mark to 0 for all packages and
	 * days.
	 */
	public void resetStartInfoMark() {
		ContentValues values = new ContentValues();
		values.put(UserAliveInfoTable.USERALIVE_INFO_MARK, 0);
		mDatabaseHelper.update(UserAliveInfoTable.USERALIVE_INFO_TABLE, values, null, null);
	}
	
    /**
     * Removes every row created before local midnight today and keeps today's rows.
     */
    public void deleteYesterdayStartInfo() {
		if (mDatabaseHelper == null) {
			return;
		}
		Calendar mCalendar = Calendar.getInstance();
		mCalendar.set(mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
		mCalendar.set(Calendar.MILLISECOND, 0);
		mDatabaseHelper.delete(UserAliveInfoTable.USERALIVE_INFO_TABLE, 
				UserAliveInfoTable.USERALIVE_INFO_CREATETIME + " < " + mCalendar.getTimeInMillis(), null);
	}	
}
