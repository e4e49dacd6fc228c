/*
 * Names the dsp_installed_app_info table and its columns and holds the SQL that creates and drops
 * it. InstalledAppDao builds all of its queries from these constants.
 */
package com.sybeto.admob.download.db;

public class InstalledAppInfoTable {
	public static final String TABLE_NAME_INSTALLED_APP_INFO = "dsp_installed_app_info";
	public static final String ID = "_id";
	public static final String PACKAGE_NAME = "package_name";
	/**
	 * milliseconds since 1970/1/1 to the time when the app was installed
	 */
	public static final String INSTALL_TIME = "install_time";
	public static final String INSTALL_LOG_URL = "install_log_url";
	public static final String START_TRACKINGS = "start_trackings";
	public static final String IS_INSTALL = "is_install";
	public static final String NO_DELETE = "no_delete";
	public static final String TRN_ID = "trn_id";
	public static final String AD_ID = "ad_id";
	public static final String DEEPLINK_REPORT = "deeplink_rep";
	public static final String DEEPLINK = "deeplink";

	/**
	 * install_time has TEXT affinity, yet InstalledAppDao writes a long of milliseconds into it
	 * and subtracts it from the current time in SQL. SQLite assigns _id because the DAO never puts
	 * it.
	 */
	public static final String SQL_CREATE_TABLE_INSTALLED_APP_INFO = "create table if not exists " +
			TABLE_NAME_INSTALLED_APP_INFO + "(" +
			ID + " INTEGER primary key AUTOINCREMENT," +
			PACKAGE_NAME + " TEXT," +
			INSTALL_TIME + " TEXT," +
			INSTALL_LOG_URL + " TEXT," +
			START_TRACKINGS + " TEXT," +
			IS_INSTALL + " INTEGER," +
			NO_DELETE + " INTEGER," +
			TRN_ID + " TEXT," +
			AD_ID + " TEXT," +
			DEEPLINK_REPORT + " TEXT," +
			DEEPLINK + " TEXT)";

	public static final String SQL_DELETE_TABLE_INSTALLED_APP_INFO = "drop table if exists " + TABLE_NAME_INSTALLED_APP_INFO;

}
