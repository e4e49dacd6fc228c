/*
 * Records package names with a timestamp in the dsp_table_dl_info table and reads them back, all
 * through the shared DatabaseHelper singleton. insertDLInfo and deleteExpiredInfo hand their
 * writes to the helper's executor and return at once. The two query methods read synchronously and
 * look only at the 50 rows with the highest _id, newest first. queryLatestPackageInfo also drops
 * rows older than a day and filters by whether each package is installed on the device.
 */
package com.sybeto.admob.download.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.sybeto.admob.utils.AppUtil;
import com.sybeto.admob.utils.IyLog;

import java.util.ArrayList;
import java.util.Calendar;

public class DLInfoDao {
    
    /**
     * Holder class: the JVM initialises it, and so builds the single DLInfoDao, on the first
     * getInstance call, and class loading makes this thread safe without locks.
     */
    private static class INSTANCE {
        private static final DLInfoDao DL_INFO_DAO = new DLInfoDao();
    }
    
    public static DLInfoDao getInstance() {
        return INSTANCE.DL_INFO_DAO;
    }
    
    public void insertDLInfo(Context context, DLInfo info) {
        ContentValues cv = new ContentValues();
        cv.put(DLInfoTable.DL_INFO_1_PACKAGE_NAME, info.getPkgName());
        // The date is stored as given; queryLatestPackageInfo later parses it as epoch
        // milliseconds, so callers must pass that form.
        cv.put(DLInfoTable.DL_INFO_2_DATE, info.getDate());
        
        DatabaseHelper.getInstance(context).insert(DLInfoTable.TABLE_NAME_DL_INFO, null, cv);
    }
    
    public ArrayList<String> queryLatestDLInfo(Context context) {
        ArrayList<String> list = new ArrayList<String>();
        
        //latest 50 dsp dl info records
        final Cursor c = DatabaseHelper.getInstance(context).query(DLInfoTable.TABLE_NAME_DL_INFO,
                null, null, null, null, null, DLInfoTable.ID + " " + "DESC ", "50");

        // A null cursor means the helper's query failed after it had already tried to rebuild the
        // tables, so an empty list is returned.
        if (null != c) {
            while (c.moveToNext()) {
                String packageName = c.getString(c.getColumnIndex(DLInfoTable.DL_INFO_1_PACKAGE_NAME));
                
                list.add(packageName);
            }
            c.close();
            return list;
        }
        
        return list;
    }
    
    public ArrayList<String> queryLatestPackageInfo(Context context, boolean isExsit) {
        ArrayList<String> list = new ArrayList<String>();
        
        //get dsp dl info last one day
        final Cursor c = DatabaseHelper.getInstance(context).query(DLInfoTable.TABLE_NAME_DL_INFO,
                null, null, null, null, null, DLInfoTable.ID + " " + "DESC ", "50");

        if (null != c) {
            try {
                while (c.moveToNext()) {
                    String packageName = c.getString(c.getColumnIndex(DLInfoTable.DL_INFO_1_PACKAGE_NAME));
                
                    String dateStr = c.getString(c.getColumnIndex(DLInfoTable.DL_INFO_2_DATE));
                
                    long nowDate = System.currentTimeMillis();
                
                    // 86,400,000 ms is one day, so a row stamped 25 hours ago gives 90,000,000 and
                    // is skipped. A null or non-numeric date makes parseLong throw, which leaves
                    // the method once the finally has closed the cursor.
                    if (nowDate - Long.parseLong(dateStr) >= 24 * 60 * 60 * 1000) {
                        IyLog.w("already time passed---");
                        continue;
                    }
                
                    // isExsit true keeps only installed packages and false keeps only missing
                    // ones. The same name can appear more than once if it was recorded several
                    // times.
                    if (AppUtil.isApkExist(context, packageName) && isExsit) {
                        list.add(packageName);
                    }
                
                    if (AppUtil.isApkExist(context, packageName) == false && isExsit == false) {
                        list.add(packageName);
                    }
                }
            } finally {
                c.close();
            }
            return list;
        }
        
        return list;
    }
    
    /**
     * delete the data whose date plus keepDays is before today's midnight
     *
     * @param context context
     * @param keepDays days to keep
     */
    public void deleteExpiredInfo(Context context, int keepDays) {
        final Calendar calendar = Calendar.getInstance();
        // Moves the calendar to today's 00:00:00.000.
        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE),
                0, 0, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // The long cast keeps the day span from overflowing int: 30 days is 2,592,000,000 ms,
        // above Integer.MAX_VALUE. With keepDays 3, a row dated four days ago at 10:00 plus
        // 259,200,000 ms lands on yesterday 10:00, before midnight, and is deleted.
        DatabaseHelper.getInstance(context).delete(DLInfoTable.TABLE_NAME_DL_INFO,
                DLInfoTable.DL_INFO_2_DATE + " + " + (long)keepDays * 24L * 60L * 60L * 1000L + " < " + calendar.getTimeInMillis(),
                null);
    }
}
