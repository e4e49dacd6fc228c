package com.sybeto.admob.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtil {

	/**
	 * Shows the toast on the main thread, whatever thread calls.
	 */
	public static void show(final Context context, final String text, final int duration) {
		// A new Handler per call; the toast shows later, after the caller returns, even on the
		// main thread.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, text, duration).show();
			}
		});
	}
}
