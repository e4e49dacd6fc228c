package com.litesuits.common.assist;

import android.content.Context;
import android.widget.Toast;

/**
 * Stand-in for the LiteSuits toast helper, which no registry serves: only what the app calls.
 * Shows a short toast; like any toast, from a thread with a looper.
 */
public class Toastor {
	private final Context context;

	public Toastor(Context context) {
		this.context = context.getApplicationContext();
	}

	public void showToast(String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
