/*
 * Static helpers for throttling repeated clicks and reaching the shared context kept in
 * AbsIAdView.
 */
package com.sybeto.admob.ad.utils;

import android.content.Context;

import com.sybeto.admob.ad.abs.AbsIAdView;

public class Utils {
    
    private static long lastClickTime;
    
    public synchronized static boolean isFastClick() {
        long time = System.currentTimeMillis();
        // Rejected calls leave lastClickTime unchanged, so the 500 ms window counts from the last
        // accepted click.
        if (time - lastClickTime < 500) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
    
    public static Context getContext(){
        return AbsIAdView.mContext;
    }

}
