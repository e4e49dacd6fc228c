package com.sybeto.admob.download.db;

/**
 * Column names and the create and drop statements for the download-record table. DatabaseHelper
 * runs these statements.
 */
public class DLInfoTable {
    /**
     * AUTOINCREMENT ids only grow, so ordering by _id descending gives newest-inserted first.
     */
    public static final String ID = "_id";
    
    /**
     * package name. Type: TEXT
     */
    public static final String DL_INFO_1_PACKAGE_NAME = "pkg_name";

    /**
     *  "dl info date". Type: INTEGER
     */
    public static final String DL_INFO_2_DATE = "date";

    /**
     * the sql name of the table
     */
    public static final String TABLE_NAME_DL_INFO = "dsp_table_dl_info";

    /**
     * creation statement.<br>
     * {@link #ID}                 id<br>
     * {@link #DL_INFO_1_PACKAGE_NAME}  package name<br>
     * {@link #DL_INFO_2_DATE} date
     */
    public static final String SQL_CREATE_DL_INFO_TABLE =
               DatabaseHelper.SQL_CREATE_TABLE + TABLE_NAME_DL_INFO + "("
            + ID + " INTEGER primary key AUTOINCREMENT,"
            + DL_INFO_1_PACKAGE_NAME + " TEXT,"
            + DL_INFO_2_DATE + " INTEGER"
            + ")";

    /**
     * Deletion statement.
     */
    public static final String SQL_DELETE_DL_INFO_TABLE =
               DatabaseHelper.SQL_DELETE_TABLE + TABLE_NAME_DL_INFO;
    
}
