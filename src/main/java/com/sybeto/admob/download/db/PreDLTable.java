/*
 * Defines the SQLite schema of one table of download records: a string constant for each column
 * name, plus the create and drop statements built from those constants. Other code can use the
 * same constants in queries and ContentValues, so each column name is written in one place. A
 * record holds an app's name, package and version code, file and downloaded sizes, state and flag
 * values stored as integers, several URL and id text fields, and a save time.
 */
package com.sybeto.admob.download.db;

public class PreDLTable {

	/**
	 * Table name used by both SQL statements below. Renaming it leaves any table created under the
	 * old name in place, since neither statement would refer to that table.
	 */
	public static final String TABLE_NAME_PRE_DL = "dsp_table_pre_dl_info_v2";
	/**
	 * Row key. The create statement declares it INTEGER primary key AUTOINCREMENT, so SQLite
	 * assigns it on insert and does not reuse an earlier value.
	 */
	public static final String ID = "_id";
	public static final String DOWNLOAD_INFO_1_APP_NAME = "app_name";	
	public static final String DOWNLOAD_INFO_2_PACKAGE_NAME = "pkg_name";	
	public static final String DOWNLOAD_INFO_3_VERSION_CODE = "version_code";	
	public static final String DOWNLOAD_INFO_4_APP_KEY = "app_key";	
	public static final String DOWNLOAD_INFO_5_LOG_ID = "log_id";
	public static final String DOWNLOAD_INFO_6_FROM = "from_";
	public static final String DOWNLOAD_INFO_7_FILE_SIZE = "apk_size";
	public static final String DOWNLOAD_INFO_8_DL_SIZE = "dl_size";
	public static final String DOWNLOAD_INFO_9_DL_APK_URL = "dl_apk_url";
	public static final String DOWNLOAD_INFO_10_DL_STATE = "download_state";
	public static final String DOWNLOAD_INFO_11_TASK_FLAG = "task_flag";
	public static final String DOWNLOAD_INFO_12_DL_START_URL = "dl_start_report_url";
	public static final String DOWNLOAD_INFO_13_DL_FINISH_URL = "dl_finish_url";
	public static final String DOWNLOAD_INFO_14_DL_INSTALL_URL = "dl_install_url";
	public static final String DOWNLOAD_INFO_15_INSTALL = "install_";
	public static final String DOWNLOAD_INFO_16_PRE_DL = "pre_dl";
	public static final String DOWNLOAD_INFO_17_DL_START_URL = "dl_start_url";
	public static final String DOWNLOAD_INFO_18_SAVE_INFO_TIME = "save_info_time";
	
	/**
	 * The numbered prefixes in these constant names go from 18 straight to 21. Only the quoted
	 * strings are the stored column names.
	 */
	public static final String DOWNLOAD_INFO_21_CLICK_CTL = "click_ctl";
	public static final String DOWNLOAD_INFO_22_AVG_TIME = "avg_time";
	public static final String DOWNLOAD_INFO_23_TRN_ID = "trn_id";
	public static final String DOWNLOAD_INFO_24_AD_ID = "ad_id";
	public static final String DOWNLOAD_INFO_25_DEEPLINK_REP = "deeplink_report";
	public static final String DOWNLOAD_INFO_26_DEEPLINK = "deeplink";
	

	public PreDLTable() {
		super();
	}

	/**
	 * Builds the create statement by concatenation, with _id first and deeplink last. Because of
	 * if not exists, running it on a database that already has this table changes nothing, so a
	 * column added here does not reach an existing table.
	 */
	public static final String SQL_CREATE_PRE_DL_INFO_TABLE = "create table if not exists " 
			+ TABLE_NAME_PRE_DL + "(" + ID
			+ " INTEGER primary key AUTOINCREMENT," 
			+ DOWNLOAD_INFO_1_APP_NAME + " TEXT,"
			+ DOWNLOAD_INFO_2_PACKAGE_NAME + " TEXT,"
			+ DOWNLOAD_INFO_3_VERSION_CODE + " INTEGER,"
			+ DOWNLOAD_INFO_4_APP_KEY + " TEXT,"
			+ DOWNLOAD_INFO_5_LOG_ID + " TEXT,"
			+ DOWNLOAD_INFO_6_FROM + " INTEGER,"
			+ DOWNLOAD_INFO_7_FILE_SIZE + " INTEGER,"
			+ DOWNLOAD_INFO_8_DL_SIZE + " INTEGER,"
			+ DOWNLOAD_INFO_9_DL_APK_URL + " TEXT,"
			+ DOWNLOAD_INFO_10_DL_STATE + " INTEGER,"
			+ DOWNLOAD_INFO_11_TASK_FLAG + " INTEGER,"
			+ DOWNLOAD_INFO_12_DL_START_URL + " INTEGER,"
			+ DOWNLOAD_INFO_13_DL_FINISH_URL + " TEXT,"
			+ DOWNLOAD_INFO_14_DL_INSTALL_URL + " TEXT,"
			+ DOWNLOAD_INFO_15_INSTALL + " INTEGER,"
			+ DOWNLOAD_INFO_16_PRE_DL + " INTEGER,"
			+ DOWNLOAD_INFO_17_DL_START_URL + " TEXT,"
			+ DOWNLOAD_INFO_18_SAVE_INFO_TIME + " INTEGER,"
			+ DOWNLOAD_INFO_21_CLICK_CTL + " TEXT,"
			+ DOWNLOAD_INFO_22_AVG_TIME + " INTEGER,"
			+ DOWNLOAD_INFO_23_TRN_ID + " TEXT,"
			+ DOWNLOAD_INFO_24_AD_ID + " TEXT,"
			+ DOWNLOAD_INFO_25_DEEPLINK_REP + " TEXT,"
			+ DOWNLOAD_INFO_26_DEEPLINK + " TEXT)";		
	
	
	
	
	/**
	 * Drops the table with all of its rows. If exists makes this a no-op when the table is absent.
	 */
	public static final String SQL_DELETE_PRE_DL_INFO_TABLE = "drop table if exists " 
			+ TABLE_NAME_PRE_DL;
}
