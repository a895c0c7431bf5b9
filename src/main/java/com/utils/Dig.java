/*
 * Shows a message with one OK button, whose null listener just closes the dialog; cancelable
 * decides whether the back key dismisses it.
 */
package com.utils;

import android.app.AlertDialog;
import android.content.Context;

/**
 * 提示对话框
 */
public class Dig {

	public static void show(Context context, String msg, boolean cancelable) {
		AlertDialog dialog = new AlertDialog.Builder(context)
				.setMessage(msg)
				.setPositiveButton("确定", null)
				.create();
		dialog.setCancelable(cancelable);
		dialog.show();
	}
}
