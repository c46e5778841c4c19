/*
 * String emptiness checks and a numeric form of today's date.
 */
package cn.com.tordavia.hourw.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 字符串工具
 */
public abstract class StringUtils {

	public static boolean isEmpty(Object str) {
		// Uses toString, so any object whose text is empty, such as an empty StringBuilder, counts
		// as empty.
		return str == null || str.toString().length() == 0;
	}

	public static boolean isNotEmpty(Object str) {
		return !isEmpty(str);
	}

	/**
	 * 今天的日期，形如20150520
	 */
	public static long getToday() {
		// As a number, the date keeps calendar order, so days compare numerically.
		return Long.parseLong(new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date()));
	}
}
