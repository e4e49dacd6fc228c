/*
 * Reads only a picture's bounds. A missing or unreadable file reports -1 for each side, which is
 * clamped here to width and height 0.
 */
package com.sybeto.admob.imageloader;

import android.graphics.BitmapFactory;

import com.sybeto.admob.network.model.BitmapInfo;

public class ImgSizeUtil {

	/**
	 * Reads a picture's width and height without decoding its pixels.
	 */
	public static BitmapInfo getImagesize(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		BitmapInfo info = new BitmapInfo();
		info.setWidth(Math.max(options.outWidth, 0));
		info.setHeight(Math.max(options.outHeight, 0));
		return info;
	}
}
