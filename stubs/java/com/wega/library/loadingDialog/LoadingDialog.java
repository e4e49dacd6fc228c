package com.wega.library.loadingDialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Stand-in for the wega loading dialog, which no registry serves: only what the app calls.
 * A dialog with a spinner and a text while work runs; success and failure close it.
 */
public class LoadingDialog {
	private final Dialog dialog;
	private final TextView textView;

	public LoadingDialog(Context context) {
		dialog = new Dialog(context);
		LinearLayout layout = new LinearLayout(context);
		layout.setGravity(Gravity.CENTER);
		layout.setPadding(48, 48, 48, 48);
		layout.addView(new ProgressBar(context));
		textView = new TextView(context);
		textView.setPadding(32, 0, 0, 0);
		layout.addView(textView);
		dialog.setContentView(layout);
	}

	public void loading(String text) {
		textView.setText(text);
		dialog.show();
	}

	public void loadSuccess() {
		dialog.dismiss();
	}

	public void loadFail() {
		dialog.dismiss();
	}
}
