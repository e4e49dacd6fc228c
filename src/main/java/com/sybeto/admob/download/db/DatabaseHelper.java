/*
 * Owns the single SQLiteOpenHelper for the download database and one cached SQLiteDatabase handle
 * that every DAO shares. Five tables are created on first open, and on a version mismatch
 * onUpgrade and onDowngrade both rebuild them through clearDB. Writes (insert, update, delete,
 * executeSQL) are wrapped in Runnables and handed to SQLSingleThreadExcutor, and their exceptions
 * are swallowed. Queries run on the caller's thread and return a Cursor or null. getInstance must
 * be called before any static method, because getDatabase opens the handle through the instance it
 * creates.
 */
package com.sybeto.admob.download.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.sybeto.admob.download.thread.SQLSingleThreadExcutor;
import com.sybeto.admob.utils.IyLog;

public class DatabaseHelper extends SQLiteOpenHelper {
    
    private static final String DB_NAME = "com_ex_dsp.db";

    /**
     * Database version. Any version change drops and recreates all tables.
     */
    private static final int DB_VERSION = 1009;

    public static final String SQL_CREATE_TABLE = "create table if not exists ";

    public static final String SQL_DELETE_TABLE = "drop table if exists ";

    /**
     * Cached handle shared by all callers. getDatabase opens it lazily, and releaseDataBase clears
     * it so the next access reopens it.
     */
    private static SQLiteDatabase database = null;
    
    private static DatabaseHelper instance;
    
    /**
     * Double-checked creation under the class lock. The first caller's Context is the one the
     * helper keeps, and later ones are ignored.
     */
    public static DatabaseHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (DatabaseHelper.class) {
                if (instance == null) {
                    instance = new DatabaseHelper(context);
                }
            }
        }
        return instance;
    }

    private DatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }
    

    /**
     * Closes the shared handle. Any later getDatabase call reopens it through the helper, so calls
     * made after a release still work.
     */
    public static void releaseDataBase() {
        if (database != null) {
            database.close();
            database = null;
        }
    }

    public static SQLiteDatabase getDatabase() {
        if (database == null) {
            // Relies on getInstance having run first, since instance is only set there. The same
            // handle serves both reads and the queued writes.
            database = instance.getReadableDatabase();
        }
        return database;
    }
    
    @Override
    public void onCreate(SQLiteDatabase db) {
        createDB(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion < newVersion) {
            clearDB(db);
        }
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        clearDB(db);
    }

    private static void clearDB(SQLiteDatabase db) {
        // The drop must come before the create: the create statements use "if not exists", so
        // without the drop the old tables and their schema would stay.
        cleanDB(db);
        createDB(db);
    }
    
    /**
     * Runs every table's create statement. Each is "create table if not exists", so calling it on
     * a database that already has a table leaves that table and its rows as they are.
     */
    private static void createDB(SQLiteDatabase db) {
        /**
         * download info table
         */
        db.execSQL(DownloadInfoTable.SQL_CREATE_DOWNLOAD_INFO_TABLE);
        
        /**
         * APP安装表
         */
        db.execSQL(InstalledAppInfoTable.SQL_CREATE_TABLE_INSTALLED_APP_INFO);
        
        /**
         * pre download info
         */
        db.execSQL(PreDLTable.SQL_CREATE_PRE_DL_INFO_TABLE);
        
        /**
         * dsp dl info
         */
        db.execSQL(DLInfoTable.SQL_CREATE_DL_INFO_TABLE);
    
        /**
         * user action info
         */
        db.execSQL(UserAliveInfoTable.SQL_CREATE_USER_ALIVE_INFO_TABLE);
    }
    
    private static void cleanDB(SQLiteDatabase db) {
    
        /**
         * download info table
         */
        db.execSQL(DownloadInfoTable.SQL_DELETE_DOWNLOAD_INFO_TABLE);
    
        /**
         * APP安装表
         */
        db.execSQL(InstalledAppInfoTable.SQL_DELETE_TABLE_INSTALLED_APP_INFO);
    
        /**
         * pre download info
         */
        db.execSQL(PreDLTable.SQL_DELETE_PRE_DL_INFO_TABLE);
    
        /**
         * dsp dl info
         */
        db.execSQL(DLInfoTable.SQL_DELETE_DL_INFO_TABLE);
    
        /**
         * user action info
         */
        db.execSQL(UserAliveInfoTable.SQL_DELETE_USER_ALIVE_INFO_TABLE);
    }

    /**
     * Runs raw SQL on the executor, using the unbound form when bindArgs is null. Failures are
     * caught and dropped, so the caller never learns whether the statement ran.
     */
    public void executeSQL(String sql, Object[] bindArgs) {
        SQLSingleThreadExcutor.getInstance().execute(new Runnable() {
    
            @Override
            public void run() {
                    try {
                        if (bindArgs != null) {
                            getDatabase().execSQL(sql, bindArgs);
                        } else {
                            getDatabase().execSQL(sql);
                        }
                    } catch (Exception e) {
                    }
            }
        });
    }
    
    /**
     * Like the other writes, this returns at once, and the row count from update is discarded.
     */
    public void update(final String table, final ContentValues values, final String whereClause, final String[] whereArgs) {
        SQLSingleThreadExcutor.getInstance().execute(new Runnable() {

            @Override
            public void run() {
                    try {
                        getDatabase().update(table, values, whereClause, whereArgs);
                    } catch (Exception e) {
                    }
            }
        });
    }

    /**
     * resultCB receives the new row id on the executor's thread, or -1 when SQLiteDatabase.insert
     * fails. If the insert throws instead, the callback is never called.
     */
    public void insert(final String table, final String nullColumnHack, final ContentValues values, final DatabaseInsertResult resultCB) {
        SQLSingleThreadExcutor.getInstance().execute(new Runnable() {

            @Override
            public void run() {
               try {
                long result = getDatabase().insert(table, nullColumnHack, values);
                    resultCB.insertResult(result);
                } catch (Exception e) {
                }
            }
        });
    }

    public void insert(final String table, final String nullColumnHack, final ContentValues values) {
        SQLSingleThreadExcutor.getInstance().execute(new Runnable() {
    
            @Override
            public void run() {
                    try {
                        getDatabase().insert(table, nullColumnHack, values);
                    } catch (Exception e) {
                    }
            }
        });
    }
    
    public void delete(final String table, final String whereClause, final String[] whereArgs) {
        SQLSingleThreadExcutor.getInstance().execute(new Runnable() {

            @Override
            public void run() {
                    try {
                        getDatabase().delete(table, whereClause, whereArgs);
                    } catch (Exception e) {
                    }
            }
        });
    }
    
    /**
     * On any query failure the tables are dropped and recreated through the cached handle, which
     * wipes stored data, and null is returned, so callers must check for null. A failure of that
     * rebuild is only logged.
     */
    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy,
                        String having, String orderBy) {       
        try {
            return getDatabase().query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
        } catch (Exception e) {
            IyLog.e("Exception e : ", e);
            try {
                clearDB(database);
            } catch (Exception e2) {
                IyLog.e("Exception e2 : ", e2);
            }
            return null;
        }
    }
    
    /**
     * Same recovery as the query above. limit is passed through as SQL LIMIT text, for example
     * "50".
     */
    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy,
                        String having, String orderBy, String limit) {
        try {
            return getDatabase().query(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
        } catch (Exception e) {
            IyLog.e("Exception e : ", e);
            try {
                clearDB(database);
            } catch (Exception e2) {
                IyLog.e("Exception e2 : ", e2);
            }
            return null;
        }
    }
    
    /**
     * These transaction helpers act on the shared handle and swallow errors. Each beginTransaction
     * must be matched by endTransaction, with setTransactionSuccessful in between for the work to
     * be committed.
     */
    public static void beginTransaction() {
        try {
            getDatabase().beginTransaction();
        } catch (Exception e) {
        
        }
    }
    
    public static void endTransaction() {
        try {
            getDatabase().endTransaction();
        } catch (Exception e) {
        
        }
    }

    public static void setTransactionSuccessful() {
        try {
            getDatabase().setTransactionSuccessful();
        } catch (Exception e) {

        }
    }

    /**
     * Unlike query, exceptions here reach the caller, and the caller must close the returned
     * Cursor.
     */
    public static Cursor rawQuery(String sql, String[] selectionArgs) {

        return getDatabase().rawQuery(sql, selectionArgs);
    }
    
    public interface DatabaseInsertResult {
        void insertResult(long row);
    }
    
    public interface DatabaseDeleteResult {
        void deleteResult(int row);
    }
}
