/*
 * Returns a DbUtils for a database file named from SPUtil.getUserID, so a signed-out user with ID
 * 0 gets 0.db.
 */
package com.utils;

import android.content.Context;

import com.lidroid.xutils.DbUtils;

/**
 * 获得当前登录用户的数据库
 */
public class GetDBUtils {

	public static DbUtils getDB(Context context) {
		String dbName = SPUtil.getUserID(context) + ".db";
		DbUtils db = DbUtils.create(context, dbName);
		return db;
	}

}
