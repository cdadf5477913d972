/*
 * Formats elapsed time as a relative Chinese phrase, and parses date-time strings into epoch
 * milliseconds.
 */
package com.dormevio.zhiyue.android.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class DateUtils {

	private static final long MINUTE = 60 * 1000;
	private static final long HOUR = 60 * MINUTE;
	private static final long DAY = 24 * HOUR;

	/**
	 * 友好的时间: 刚刚, N分钟前, N小时前, N天前, 再早则为日期
	 */
	public static String friendDate(long time) {
		long past = System.currentTimeMillis() - time;
		if (past < MINUTE) {
			return "刚刚";
		} else if (past < HOUR) {
			// Integer division rounds down. For example, 150 seconds ago gives 2 minutes, and 25
			// hours ago reaches the day branch as 1 day.
			return past / MINUTE + "分钟前";
		} else if (past < DAY) {
			return past / HOUR + "小时前";
		} else if (past < 7 * DAY) {
			return past / DAY + "天前";
		}
		// Seven days or more falls back to a yyyy-MM-dd date. A future time makes past negative,
		// which is below MINUTE and so shows as 刚刚.
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(time);
	}

	public static long genTimeMillisForDateTime(String dateTime) throws ParseException {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(dateTime).getTime();
	}
}
