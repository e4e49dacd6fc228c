/*
 * Sets a picture from the app's assets as an image view's background. The view is left unchanged
 * when the asset cannot be opened.
 */
package com.sybeto.admob.ad.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.sybeto.admob.utils.ImgGetUtil;
import com.sybeto.admob.utils.IyLog;

import java.io.InputStream;

public class ImageViewSetUtil {

	/**
	 * Sets a picture from the app's assets as the view's background.
	 */
	public static void setDownloadIconBackground(Context context, ImageView view, String assetName) {
		InputStream in = ImgGetUtil.getImgFromAssets(context, assetName);
		if (in == null) {
			return;
		}
		try {
			view.setBackground(Drawable.createFromResourceStream(context.getResources(), null, in, assetName));
			in.close();
		} catch (Exception e) {
			// Decoding and setting errors are logged here and not thrown to the caller.
			IyLog.e("Exception e : ", e);
		}
	}
}
