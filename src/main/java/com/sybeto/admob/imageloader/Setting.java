package com.sybeto.admob.imageloader;

import android.os.Environment;

/**
 * Where {@link IVLoad} keeps the ad pictures it fetched.
 */
public class Setting {
	/**
	 * Worked out once, when the class is first loaded.
	 */
	public static final String IMG_PATH_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/sybeto/img";
}
