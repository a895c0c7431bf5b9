/*
 * Recolours the characters from start up to end (end exclusive) of a TextView's current text, by
 * replacing the text with a spanned copy.
 */
package com.utils;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

/**
 * 改变TextView中部分文字的颜色
 */
public class LocalFontColor {

	public static void changeFontColor(TextView tv, int color, int start, int end) {
		CharSequence text = tv.getText();
		if (text == null) {
			return;
		}
		// Bounds are clamped, so start -2 and end 99 on a 5-character text colour 0..5. A range
		// that is empty after clamping leaves the text untouched.
		int len = text.length();
		if (end > len) {
			end = len;
		}
		if (start < 0) {
			start = 0;
		}
		if (start >= end) {
			return;
		}
		SpannableStringBuilder builder = new SpannableStringBuilder(text);
		builder.setSpan(new ForegroundColorSpan(color), start, end,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv.setText(builder);
	}
}
