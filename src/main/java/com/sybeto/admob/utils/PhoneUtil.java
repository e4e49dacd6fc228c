/*
 * Reads device and app facts: free bytes on external storage, and string values from the app's
 * manifest meta-data, such as those named by cpAID and cpCID.
 */
package com.sybeto.admob.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

/**
 * 设备机型相关工具
 *
 */
public class PhoneUtil {
    
    /**
     * Meta-data names of the app id and channel id, read with getValueFromMeta.
     */
    public final static String cpAID = "icm_aid";
    public final static String cpCID = "icm_cid";
    
    /**
     * 获取sd卡剩余可用空间
     */
    public static long getAvailableSDcardRoom() {
        if (Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState())) {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            // 获取SDCard上每个block的SIZE
            long blockSize = stat.getBlockSize();
            // 获取可供程序使用的Block的数量
            long availableBlocks = stat.getAvailableBlocks();
            // The result is block size times free blocks, for example 4096 × 1,000,000 =
            // 4,096,000,000 bytes, computed in long so it does not overflow int. Returns 0 when
            // storage is not mounted.
            return blockSize * availableBlocks;
        }
        return 0;
    }
    
    /**
     * 获取meta-data里面的值
     * @param metaName
     * @return
     */
    public static String getValueFromMeta(Context context, String metaName) {
        String metaValue = null;
        try {
            // Any exception, including a missing key whose null value fails on toString, is
            // swallowed, so the method returns null rather than throwing.
            metaValue = context.getPackageManager().getApplicationInfo(
                context.getPackageName(), PackageManager.GET_META_DATA).metaData
                .get(metaName).toString();
            IyLog.i("meta value : " + metaValue);
        } catch (Exception e) {
        }
        return metaValue;
    }
}
