package com.litesuits.common.assist;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Stand-in for the LiteSuits toast helper, which no registry serves: only what the app calls.
 * Shows a short toast from any thread.
 */
public class Toastor {
	private final Context context;

	public Toastor(Context context) {
		this.context = context.getApplicationContext();
	}

	public void showToast(final String text) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
