/*
 * Passes each call unchanged to TypeValueUtil or ScreenUtil and returns their result, so this
 * package has one entry point for the three lookups.
 */
package com.sybeto.admob.utils;

import android.content.Context;

import com.sybeto.admob.ad.utils.ScreenUtil;
import com.sybeto.admob.ad.utils.TypeValueUtil;

public class DensityUtil {

	public static int dip2px(Context context, float dp) {
		return TypeValueUtil.dip2px(context, dp);
	}

	public static int getScreenWidth(Context context) {
		return ScreenUtil.getPhoneScreenWidth(context);
	}

	public static int getScreenHeight(Context context) {
		return ScreenUtil.getPhoneScreenHeight(context);
	}
}
