/*
 * Declares the column names and the create and drop statements for the per-package app start table
 * that UserAliveInfoDao reads and writes.
 */
package com.sybeto.admob.download.db;

//应用启动记录表
public class UserAliveInfoTable {
	   public static final String USERALIVE_INFO_TABLE = "user_alive_info_table";
	   public static final String ID = "_id";
	   public static final String USERALIVE_INFO_PACKAGENAME = "packagename";
	   public static final String USERALIVE_INFO_TIMES = "times";
	   public static final String USERALIVE_INFO_DO_TIMES = "do_times";
	   public static final String USERALIVE_INFO_MARK = "mark";
	   public static final String USERALIVE_INFO_CREATETIME = "createtime";
	   public static final String USERALIVE_INFO_RESERVED1 = "reserved1";
	   public static final String USERALIVE_INFO_RESERVED2 = "reserved2";
	   
	   /**
	    * createtime is declared LONG, which under SQLite's type rules gets NUMERIC affinity.
	    * Millisecond values are therefore stored as numbers and compare numerically in the DAO's
	    * range filters. If not exists leaves an existing table untouched.
	    */
	   public static final String SQL_CREATE_USER_ALIVE_INFO_TABLE = "create table if not exists " + 
			   USERALIVE_INFO_TABLE + "(" + ID + " INTEGER PRIMARY KEY AUTOINCREMENT,  " + 
			   USERALIVE_INFO_PACKAGENAME + " text," + 
			   USERALIVE_INFO_TIMES + " INTEGER," + 
			   USERALIVE_INFO_DO_TIMES + " INTEGER," + 
			   USERALIVE_INFO_MARK + " INTEGER," + 
			   USERALIVE_INFO_CREATETIME + " LONG,"+
               USERALIVE_INFO_RESERVED1 + " text,"+
               USERALIVE_INFO_RESERVED2 + " text)";
	   
	   public static final String SQL_DELETE_USER_ALIVE_INFO_TABLE = "drop table if exists " + 
			   USERALIVE_INFO_TABLE;
}
