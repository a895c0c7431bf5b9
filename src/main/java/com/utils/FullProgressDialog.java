/*
 * Keeps at most one full-screen loading dialog in a static field. show closes any previous dialog
 * before building a spinner with optional text, and close dismisses the dialog and forgets it.
 */
package com.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renrorex.R;

/**
 * 全屏的加载对话框
 */
public class FullProgressDialog {

	private static Dialog dialog;

	public static void show(Context context, String msg) {
		close();
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		layout.addView(new ProgressBar(context));
		// A null or empty message shows the spinner alone.
		if (msg != null && !"".equals(msg)) {
			TextView tv = new TextView(context);
			tv.setText(msg);
			tv.setGravity(Gravity.CENTER);
			layout.addView(tv);
		}
		dialog = new Dialog(context, R.style.full_window_dialog);
		dialog.setContentView(layout);
		dialog.show();
	}

	public static void close() {
		if (dialog != null) {
			// Any exception from dismissing is printed and swallowed. The field is cleared either
			// way, so a later show never reuses an old dialog.
			try {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			dialog = null;
		}
	}
}
