/*
 * Looks up a drawable resource by field name through reflection on R.drawable. One overload wraps
 * the drawable in a 25x25 ImageSpan over the text; the other returns only the resource ID, or null
 * and 0 when the name doesn't match.
 */
package com.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.renrorex.R;

import java.lang.reflect.Field;

public class GetEmojiUtil {

	public static SpannableString getResousId(String str, Context context) {
		SpannableString ss;
		try {
			Field field = R.drawable.class.getField(str);
			// 通过反射 获取图片的真是id
			int resousid = field.getInt(new R.drawable());
			// 获取表情对应的drawable对象
			Drawable d = context.getResources().getDrawable(resousid);
			// 下面两部 改变表情所占的空间 也就是表情的高和宽
			d.setBounds(0, 0, 25, 25);
			ImageSpan span = new ImageSpan(d, ImageSpan.ALIGN_BOTTOM);
			ss = new SpannableString(str);
			// The span covers characters 0 to 9, so a name shorter than nine characters makes
			// setSpan throw, and the method returns null.
			ss.setSpan(span, 0, 9, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		} catch (Exception e) {
			ss = null;
		}
		return ss;
	}

	public static int getResousId(String str) {
		int resousid = 0;
		try {
			Field field = R.drawable.class.getField(str);
			// 通过反射 获取图片的真是id
			resousid = field.getInt(new R.drawable());
		} catch (Exception e) {
		}
		return resousid;
	}
}
