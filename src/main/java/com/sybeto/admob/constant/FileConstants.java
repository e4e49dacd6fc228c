package com.sybeto.admob.constant;

import android.os.Environment;

/**
 * Where downloaded apps are kept.
 */
public class FileConstants {
	/**
	 * Worked out once, when the class is first loaded.
	 */
	public static final String APK_DIR_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/sybeto/apk/";
}
