/*
 * Opens an image stream either as a class resource or from the app's assets, returning null on
 * failure; the caller must close the stream.
 */
package com.sybeto.admob.utils;

import android.content.Context;

import java.io.InputStream;

/**
 * 文件处理工具
 */
public class ImgGetUtil {

	public static InputStream getImgBitmapByUrl(Context context, String url) {
		InputStream inputStream = null;
		try {
			inputStream = context.getClass().getResourceAsStream(url);
		} catch (Exception e) {
			IyLog.e("Exception e : ",e);
		}
		return inputStream;
	}
	
	public static InputStream getImgFromAssets(Context context, String url) {
		InputStream inputStream = null;
		try {
			inputStream = context.getResources().getAssets().open(url);
		} catch (Exception e) {
			IyLog.e("Exception e : ",e);
		}
		return inputStream;
	}
}
