/*
 * Formats and parses Chinese-style date strings in the default time zone, converting between them
 * and Unix seconds.
 */
package com.garvono.mywanzhuan.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间转换
 */
public class TimeTurner {
	private static final String DATE = "yyyy年MM月dd日";
	private static final String TIME = "yyyy年MM月dd日HH时mm分ss秒";

	/** 今天的日期，如2014年08月01日 */
	public static String getStrDate() {
		// Builds a new formatter per call, since SimpleDateFormat is not thread-safe.
		return new SimpleDateFormat(DATE, Locale.CHINA).format(new Date());
	}

	/** "yyyy年MM月dd日HH时mm分ss秒"转成秒数，无法解析时为0 */
	public static long getTime(String time) {
		try {
			// Only ParseException is caught, so a null string still throws.
			return new SimpleDateFormat(TIME, Locale.CHINA).parse(time).getTime() / 1000;
		} catch (ParseException e) {
			e.printStackTrace();
			return 0;
		}
	}

	/** 秒数转成"yyyy年MM月dd日HH时mm分ss秒" */
	public static String getStrTime(long seconds) {
		return new SimpleDateFormat(TIME, Locale.CHINA).format(new Date(seconds * 1000));
	}
}
