/*
 * Date helpers built on SimpleDateFormat with a caller-supplied pattern. They format the current
 * time, describe the gap between two timestamps, shift a date by whole days and parse a date to
 * epoch milliseconds. Each call creates its own formatter, and parsing uses the default time zone.
 */
package com.utils;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class DateUtil {

	/**
	 * 取当前系统时间
	 * 
	 * @return
	 */
	public static String now(String str) {
		// 可以方便地修改日期格式
		SimpleDateFormat dateFormat = new SimpleDateFormat(str);
		return dateFormat.format(System.currentTimeMillis());
	}

	/**
	 * 两个日期之间的差
	 * 
	 * @param start
	 * @param end
	 * @return
	 * @throws ParseException
	 */
	public static String dateDiff(String start, String end, String format)
			throws ParseException {
		String date = null;
		SimpleDateFormat sd = new SimpleDateFormat(format);
		long nd = 1000 * 24 * 60 * 60;// 一天的毫秒数
		long nh = 1000 * 60 * 60;// 一小时的毫秒数
		long nm = 1000 * 60;// 一分钟的毫秒数
		long ns = 1000;// 一秒钟的毫秒数
		// 获得两个时间的毫秒时间差异
		long diff = sd.parse(end).getTime() - sd.parse(start).getTime();
		long day = diff / nd;// 计算差多少天
		long hour = diff % nd / nh;// 计算差多少小时
		long min = diff % nd % nh / nm;// 计算差多少分钟
		long sec = diff % nd % nh % nm / ns;// 计算差多少秒
		if (day > 0) {
			date = "" + day + "天" + hour + "小时";
		} else if (hour > 0) {
			date = "" + hour + "小时";
		} else if (min > 0) {
			date = "" + min + "分钟";
		} else {
			// Reached for any gap under one minute, so a 30-second gap still reads 1分钟.
			date = "1分钟";
		}
		return date;
	}

	/**
	 * 日期加减天数
	 * 
	 * @param date
	 * @param day
	 * @return
	 * @throws ParseException
	 */
	public static String addDay(String format, String date, String subtract,
			int day) throws ParseException {
		String time;
		SimpleDateFormat fm = new SimpleDateFormat(format);
		Date da = fm.parse(date);
		// Only the exact string "+" adds days; any other value subtracts them.
		if (subtract.equals("+")) {
			// The 24L factors make the product a long, so a large day count does not overflow int;
			// for example, 3 days adds 259200000 ms.
			long Time = (da.getTime() + (day * 24L * 60L * 60L * 1000L));
			da.setTime(Time);
			time = fm.format(da);
		} else {
			long Time = (da.getTime() - (day * 24L * 60L * 60L * 1000L));
			da.setTime(Time);
			time = fm.format(da);
		}
		return time;
	}

	/**
	 * 把时间按格式解析为毫秒数
	 * 
	 * @param time
	 *            时间
	 * @throws ParseException
	 */
	public static long getTimeMilliseconds(String format, String time)
			throws ParseException {
		SimpleDateFormat fm = new SimpleDateFormat(format);
		long Time;
		Date da = fm.parse(time);
		Time = da.getTime();
		return Time;
	}

}
