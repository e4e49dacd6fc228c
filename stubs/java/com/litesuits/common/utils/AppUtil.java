package com.litesuits.common.utils;

import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the LiteSuits app helper, which no registry serves: only what the app calls.
 */
public class AppUtil {

	/**
	 * Offers the text to other apps through the system's share chooser.
	 */
	public static void shareToOtherApp(Context context, String title, String content, String dialogTitle) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putExtra(Intent.EXTRA_TEXT, content);
		Intent chooser = Intent.createChooser(intent, dialogTitle);
		chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(chooser);
	}
}
