/*
 * Reads the screen size in pixels from the context's display metrics.
 */
package com.sybeto.admob.ad.utils;

import android.content.Context;

public class ScreenUtil {

	public static int getPhoneScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getPhoneScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}
}
