/*
 * Wraps SharedPreferences in three ways: an instance bound to one file for the dish value, static
 * getters and setters fixed to the userInfo file, and map-based bulk save and read for any named
 * file. It also reads the signed-in user's ID and name from the WeiZhiShu file. Through getId, it
 * gates actions on Comm.customerId and shows a login prompt when that is empty. Every write uses
 * commit, so it blocks until the data is stored.
 */
package com.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.activity.My;
import com.utils.CommonDialog.BtnClickListener;

import java.util.Map;
import java.util.Map.Entry;

/**
 * @功能：SharedPreferences工具类
 */
public class SPUtil {

	// d烹制菜
	private static final String CASH_DISH = "_dish";

	// 创建share_prefence文件命
	public static final String COMPOSEDISH_SHAREPRE_FILE = "dish";

	/**
	 * Set only by the two-argument constructor; after the no-argument one both stay null, so
	 * setDish and getComposeDish need an instance built with a file name.
	 */
	private SharedPreferences sp;
	private Editor editor;

	public SPUtil() {
	}

	@SuppressLint("CommitPrefEdits")
	public SPUtil(Context context, String cash) {
		sp = context.getSharedPreferences(cash, Context.MODE_PRIVATE);
		editor = sp.edit();
	}

	/**
	 * 制菜
	 */
	public void setDish(String cashString) {
		editor.putString(CASH_DISH, cashString);
		editor.commit();
	}

	/**
	 * 得到制菜
	 */
	public String getComposeDish() {
		return sp.getString(CASH_DISH, "");
	}

	/**
	 * 清空
	 * 
	 * @param context
	 */
	public void deleteShared(Context context, String fileName) {
		// Clears the named file, not the one this instance is bound to, and leaves the fields
		// above untouched.
		SharedPreferences settings = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		Editor editor = settings.edit();
		editor.clear();
		editor.commit();
	}

	/**
	 * 在userInfo中保存字符串
	 */
	public static void putString(Context context, String key, String data) {
		// All the static put and get helpers share this userInfo file; reading a key with a
		// different type than it was written with makes SharedPreferences throw
		// ClassCastException.
		SharedPreferences settings = context.getSharedPreferences("userInfo",
				Context.MODE_PRIVATE);
		Editor editor = settings.edit();
		editor.putString(key, data);
		editor.commit();
	}

	/**
	 * 从userInfo中读取字符串
	 */
	public static String getString(Context context, String key,
			String defaultvalue) {
		SharedPreferences settings = context.getSharedPreferences("userInfo",
				Context.MODE_PRIVATE);
		return settings.getString(key, defaultvalue);
	}

	/**
	 * 在userInfo中保存布尔值
	 */
	public static void putBoolean(Context context, String key, boolean data) {
		SharedPreferences settings = context.getSharedPreferences("userInfo",
				Context.MODE_PRIVATE);
		Editor editor = settings.edit();
		editor.putBoolean(key, data);
		editor.commit();
	}

	/**
	 * 从userInfo中读取布尔值
	 */
	public static boolean getBoolean(Context context, String key,
			boolean defaultvalue) {
		SharedPreferences settings = context.getSharedPreferences("userInfo",
				Context.MODE_PRIVATE);
		return settings.getBoolean(key, defaultvalue);
	}

	/**
	 * 在userInfo中保存整数
	 */
	public static void putInt(Context context, String key, Integer data) {
		SharedPreferences settings = context.getSharedPreferences("userInfo",
				Context.MODE_PRIVATE);
		Editor editor = settings.edit();
		editor.putInt(key, data);
		editor.commit();
	}

	/**
	 * 从userInfo中读取整数
	 */
	public static Integer getInt(Context context, String key, Integer defaultvalue) {
		SharedPreferences settings = context.getSharedPreferences("userInfo",
				Context.MODE_PRIVATE);
		return settings.getInt(key, defaultvalue);
	}

	public boolean saveSharedPreference(Context context, String Filename,
			Map<String, Object> map) {
		SharedPreferences sp = context.getSharedPreferences(Filename,
				Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		// Null values and any type other than the five below are skipped without notice; for
		// example, a Double entry is not stored.
		for (Entry<String, Object> entry : map.entrySet()) {
			String key = entry.getKey();
			Object object = entry.getValue();
			if (object instanceof Boolean) {
				Boolean v = (Boolean) object;
				editor.putBoolean(key, v.booleanValue());
			} else if (object instanceof Integer) {
				Integer v = (Integer) object;
				editor.putInt(key, v.intValue());
			} else if (object instanceof Float) {
				Float v = (Float) object;
				editor.putFloat(key, v.floatValue());
			} else if (object instanceof Long) {
				Long v = (Long) object;
				editor.putLong(key, v.longValue());
			} else if (object instanceof String) {
				String v = (String) object;
				editor.putString(key, v);
			}
		}
		// The returned flag tells whether the whole batch was written.
		return editor.commit();
	}

	public Map<String, ?> readSharedPreference(Context context, String FileName) {
		SharedPreferences sp = context.getSharedPreferences(FileName,
				Context.MODE_PRIVATE);
		Map<String, ?> map = sp.getAll();
		return map;
	}

	/**
	 * @return 获得当前登录用户的ID，未登录时为0
	 */
	public static int getUserID(Context mContext) {
		SharedPreferences sharedPreferences = mContext.getSharedPreferences(
				"WeiZhiShu", Context.MODE_PRIVATE);
		// The ID is stored as a string; a missing key gives 0, and a non-numeric value makes
		// parseInt throw NumberFormatException.
		int userID = Integer.parseInt(sharedPreferences.getString("userId", "0"));
		return userID;
	}

	/**
	 * @return 获得当前登录用户的用户名
	 */
	public static String getUserName(Context mContext) {
		SharedPreferences sharedPreferences = mContext.getSharedPreferences(
				"WeiZhiShu", Context.MODE_PRIVATE);
		String userName = sharedPreferences.getString("myName", "");
		System.out.println(">>>>>>>>>>>>>>用户userName：==" + userName);
		return userName;
	}

	// 判断用户ID
	public static boolean getId(final Context mContext) {
		boolean ok = false;
		// Checks only the in-memory Comm.customerId, not the stored userId, and returns false
		// right away while the dialog stays open.
		if (Comm.customerId != null && !"".equals(Comm.customerId)) {
			ok = true;
		} else {
			// The empty first entry hides the dialog title; OK opens My, and the second button
			// just closes the dialog.
			CommonDialog d = CommonDialog.show(mContext, new String[] { "",
					"亲还没登陆", "去登陆", "等下去" }, new BtnClickListener() {
				@Override
				public void btnOK() {
					Intent intent = new Intent(mContext, My.class);
					mContext.startActivity(intent);
				}

				@Override
				public void btnNO() {
				}
			});
			d.show();
		}
		return ok;
	}
}
