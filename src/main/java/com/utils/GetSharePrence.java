/*
 * Returns the private SharedPreferences file named bookfriend for the given context.
 */
package com.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharePrece 获取类
 */
public class GetSharePrence {

	public static SharedPreferences get(Context context) {
		return context.getSharedPreferences("bookfriend",
				Context.MODE_PRIVATE);
	}

}
