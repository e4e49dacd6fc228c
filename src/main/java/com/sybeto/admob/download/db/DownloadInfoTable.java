package com.sybeto.admob.download.db;

/**
 * Column names and the create and drop statements for the download-info table. DownloadDao reads
 * and writes it by these names.
 */
public class DownloadInfoTable {
    
    /**
     * AUTOINCREMENT primary key. Rows are matched by package name, not by this id.
     */
    public static final String ID = "_id";
    
    /**
     * package name. Type: TEXT
     */
    public static final String DOWNLOAD_INFO_1_PACKAGE_NAME = "pkg_name";

    /**
     * version code. Type: INTEGER
     */
    public static final String DOWNLOAD_INFO_2_VERSION_CODE = "version_code"; 

    /**
     * Package File Size. Type: INTEGER
     */
    public static final String DOWNLOAD_INFO_3_FILE_SIZE = "apk_size";

    /**
     * downloaded Size. Type: TEXT
     */
    public static final String DOWNLOAD_INFO_4_DL_SIZE = "dl_size";

    /**
     * dowload url. Type: TEXT
     */
    public static final String DOWNLOAD_INFO_5_APK_DOWNLOAD_URL = "apk_url";

    /**
     * download state. Type: INTEGER
     */
    public static final String DOWNLOAD_INFO_6_DOWNLOAD_STATE = "download_state";

    /**
     * task flag. Type: INTEGER
     */
    public static final String DOWNLOAD_INFO_7_TASK_FLAG = "task_flag";
    
    /**
     * startDLTrackings. Type: TEXT
     */
    public static final String DOWNLOAD_INFO_8_START_DL_TRACKINGS = "start_trackings";

    /**
     * dlFinishTrackings. Type: TEXT
     */
    public static final String DOWNLOAD_INFO_9_DL_FINISH_TRACKINGS = "finish_trackings";

    /**
     * installTrackings. Type: TEXT
     */
    public static final String DOWNLOAD_INFO_10_INSTALL_TRACKINGS = "install_trackings";

    /**
     * from. Type: INTEGER
     */
    public static final String DOWNLOAD_INFO_11_FROM = "from_where";
    
    /**
     * app key. Type: TEXT
     */
    public static final String DOWNLOAD_INFO_12_APP_KEY = "app_key";
    
    /**
     * log id. Type: TEXT
     */
    public static final String DOWNLOAD_INFO_13_LOG_ID = "log_id";
    
    /**
     * app name. Type: TEXT
     */
    public static final String DOWNLOAD_INFO_14_APP_NAME = "app_name";
        
    /**
     * install. Type: TEXT
     */
    public static final String DOWNLOAD_INFO_15_INSTALL = "install_policy";
    
    /**
     * pre dl. Type: INTEGER
     */
    public static final String DOWNLOAD_INFO_16_PRE_DL = "pre_dl";
    
    /**
     * save info time. Type: INTEGER
     */
    public static final String DOWNLOAD_INFO_17_CREATE_TIME = "create_time";
    

    /**
     * click ctl. Type: TEXT
     */
    public static final String DOWNLOAD_INFO_21_CLICK_CTL = "click_ctl";
    
    /**
     * average time. Type: INTEGER
     */
    public static final String DOWNLOAD_INFO_22_AVG_TIME = "avg_time";
    
    /**
     * transaction id. Type: TEXT
     */
    public static final String DOWNLOAD_INFO_23_TRN_ID = "trn_id";
    
    /**
     * ad id. Type: TEXT
     */
    public static final String DOWNLOAD_INFO_24_AD_ID = "ai_id";
    
    /**
     * deeplink report. Type: TEXT
     */
    public static final String DOWNLOAD_INFO_25_DEEPLINK_REPORT = "deeplink_rep";
    
    /**
     * deeplink. Type: TEXT
     */
    public static final String DOWNLOAD_INFO_26_DEEPLINK = "deeplink";
    
    /**
     * the sql name of the table
     */
    public static final String TABLE_NAME_DOWNLOAD_INFO = "dsp_table_download_info";

    /**
     * creation statement.<br>
     * {@link #ID}                 id<br>
     * {@link #DOWNLOAD_INFO_1_PACKAGE_NAME} Package Name<br>
     * {@link #DOWNLOAD_INFO_2_VERSION_CODE} version code<br>
     * {@link #DOWNLOAD_INFO_3_FILE_SIZE} file Size<br>
     * {@link #DOWNLOAD_INFO_4_DL_SIZE} downloaded Size<br>
     * {@link #DOWNLOAD_INFO_5_APK_DOWNLOAD_URL} dowload url<br>
     * {@link #DOWNLOAD_INFO_6_DOWNLOAD_STATE} download state<br>
     * {@link #DOWNLOAD_INFO_7_TASK_FLAG} task flag<br>
     * {@link #DOWNLOAD_INFO_8_START_DL_TRACKINGS} start download report urls<br>
     * {@link #DOWNLOAD_INFO_9_DL_FINISH_TRACKINGS} download finish report urls<br>
     * {@link #DOWNLOAD_INFO_10_INSTALL_TRACKINGS} installed report urls<br>
     * {@link #DOWNLOAD_INFO_11_FROM} source<br>
     * {@link #DOWNLOAD_INFO_12_APP_KEY} app key<br>
     * {@link #DOWNLOAD_INFO_13_LOG_ID} log id<br>
     * {@link #DOWNLOAD_INFO_14_APP_NAME} app name<br>
     * {@link #DOWNLOAD_INFO_15_INSTALL} install<br>
     * {@link #DOWNLOAD_INFO_16_PRE_DL} pre dl<br>
     * {@link #DOWNLOAD_INFO_17_CREATE_TIME} create time
     */
    public static final String SQL_CREATE_DOWNLOAD_INFO_TABLE =
               DatabaseHelper.SQL_CREATE_TABLE + TABLE_NAME_DOWNLOAD_INFO + "("
            + ID + " INTEGER primary key AUTOINCREMENT,"
            + DOWNLOAD_INFO_1_PACKAGE_NAME + " TEXT,"
            + DOWNLOAD_INFO_2_VERSION_CODE + " INTEGER,"
            + DOWNLOAD_INFO_3_FILE_SIZE + " INTEGER,"
            + DOWNLOAD_INFO_4_DL_SIZE + " TEXT,"
            + DOWNLOAD_INFO_5_APK_DOWNLOAD_URL + " TEXT,"
            + DOWNLOAD_INFO_6_DOWNLOAD_STATE + " INTEGER,"
            + DOWNLOAD_INFO_7_TASK_FLAG + " INTEGER,"
            + DOWNLOAD_INFO_8_START_DL_TRACKINGS + " TEXT,"
            + DOWNLOAD_INFO_9_DL_FINISH_TRACKINGS + " TEXT,"
            + DOWNLOAD_INFO_10_INSTALL_TRACKINGS + " TEXT,"
            + DOWNLOAD_INFO_11_FROM + " INTEGER,"
            + DOWNLOAD_INFO_12_APP_KEY + " TEXT,"
            + DOWNLOAD_INFO_13_LOG_ID + " TEXT,"
            + DOWNLOAD_INFO_14_APP_NAME + " TEXT,"
            + DOWNLOAD_INFO_15_INSTALL + " TEXT,"
            + DOWNLOAD_INFO_16_PRE_DL + " INTEGER,"
            + DOWNLOAD_INFO_17_CREATE_TIME + " INTEGER,"
            + DOWNLOAD_INFO_21_CLICK_CTL + " TEXT,"
            + DOWNLOAD_INFO_22_AVG_TIME + " INTEGER,"
            + DOWNLOAD_INFO_23_TRN_ID + " TEXT,"
            + DOWNLOAD_INFO_24_AD_ID + " TEXT,"
            + DOWNLOAD_INFO_25_DEEPLINK_REPORT + " TEXT,"
            + DOWNLOAD_INFO_26_DEEPLINK + " TEXT"
            + ")";

    /**
     * Deletion statement.
     */
    public static final String SQL_DELETE_DOWNLOAD_INFO_TABLE =
               DatabaseHelper.SQL_DELETE_TABLE + TABLE_NAME_DOWNLOAD_INFO;
}
