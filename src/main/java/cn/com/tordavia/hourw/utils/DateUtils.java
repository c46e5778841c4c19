/*
 * Time helpers built on millisecond constants in which a month is 28 days and a year is 12 of
 * those, 336 days, so labels drift from the calendar. getTimeDescForCurrent measures the age of a
 * date, picks a band from five minutes up to ten years and hands it to a helper. Each helper loops
 * over whole units and returns the floor of the age in that unit as a Chinese label. The other
 * methods format, parse or compare timestamps independently.
 */
package cn.com.tordavia.hourw.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * All relative labels count elapsed 24-hour units from now, not calendar days.
 */
public abstract class DateUtils {
	/**
	 * 1秒钟的毫秒数
	 */
	public static final long SECOND = 1000L;
	/**
	 * 1分钟的毫秒数
	 */
	public static final long MINUTE = SECOND * 60;
	/**
	 * 1小时的毫秒数
	 */
	public static final long HOUR = MINUTE * 60;
	/**
	 * 1天的毫秒数
	 */
	public static final long DAY = HOUR * 24;
	/**
	 * 1周的毫秒数
	 */
	public static final long WEEK = DAY * 7;
	/**
	 * 1月的毫秒数（按28天计）
	 */
	public static final long MONTH = DAY * 28;
	/**
	 * 1年的毫秒数（按12个月计）
	 */
	public static final long YEAR = MONTH * 12;

	/**
	 * No instances are needed; every member is static.
	 */
	private DateUtils() {
	}

	/***
	 * 根据时间戳获取月份及一个月的第几天
	 *
	 * @param times
	 * @return
	 */
	public static String getMonthAndDayStr(long times) {
		// A new SimpleDateFormat is created on each call because SimpleDateFormat instances are
		// not thread-safe to share.
		SimpleDateFormat formatter = new SimpleDateFormat("MM月dd日", Locale.getDefault());
		String date = formatter.format(new Date(times));
		return date;
	}

	/**
	 * 经传入的Date转化成“刚刚”，“10分钟前”，“3天前”等这样格式
	 *
	 * @param date2
	 * @return
	 */
	public static String getTimeDescForCurrent(Date date2) {
		long time_sub;
		long currentTime = Calendar.getInstance().getTimeInMillis();
		long ptime = date2.getTime();
		// A date in the future gives a negative difference and falls into the first band, "刚刚".
		time_sub = currentTime - ptime;
		if (time_sub < 5 * MINUTE) {
			return "刚刚";
		} else if (time_sub >= 5 * MINUTE && time_sub < HOUR / 2) {
			return halfHourDesc(time_sub);
		} else if (time_sub >= HOUR / 2 && time_sub < HOUR) {
			return "半小时前";
		} else if (time_sub >= HOUR && time_sub < DAY) {
			// For example, 90 minutes is at least HOUR and below DAY, and fullDayDesc returns
			// "1小时前".
			return fullDayDesc(time_sub);
		} else if (time_sub >= DAY && time_sub < WEEK) {
			return fullWeekDesc(time_sub);
		} else if (time_sub >= WEEK && time_sub < MONTH) {
			return fullMonthDesc(time_sub);
		} else if (time_sub >= MONTH && time_sub < MONTH * 6) {
			return halfYearDesc(time_sub);
		} else if (time_sub >= MONTH * 6 && time_sub < YEAR) {
			return "半年前";
		} else if (time_sub >= YEAR && time_sub < YEAR * 10) {

			return fullYearDesc(time_sub);
		}
		// Ages of ten YEARs (3360 days) or more return null, so callers must handle null.
		return null;
	}

	/**
	 * 1年到10年之内的描述转换，如 1年前，2年前等
	 * 
	 * @param time
	 * @return
	 */
	private static String fullYearDesc(long time) {
		String result = null;
		for (int i = 1; i < 11; i++) {
			// For example, an age of 2.5 YEAR matches i = 2 and gives "2年前".
			if (time >= i * YEAR && time < (i + 1) * YEAR) {
				result = i + "年前";
				break;
			}
		}
		return result;
	}

	/**
	 * 1月到半年之内的描述转换，如 1个月前，2个月前等
	 * 
	 * @param time
	 * @return
	 */
	private static String halfYearDesc(long time) {
		String result = null;
		for (int i = 1; i < 6; i++) {
			// For example, 3.2 MONTH gives "3个月前"; ages from 6 MONTH upward never reach this loop.
			if (time >= i * MONTH && time < (i + 1) * MONTH) {
				result = i + "个月前";
				break;
			}
		}
		return result;
	}

	/**
	 * 一周到1月之内的描述转换，如 1周前，2周前等
	 * 
	 * @param time
	 * @return
	 */
	private static String fullMonthDesc(long time) {
		String result = null;
		for (int i = 1; i < 4; i++) {
			// Only weeks 1 to 3 are possible because MONTH is exactly four weeks.
			if (time >= i * WEEK && time < (i + 1) * WEEK) {
				result = i + "周前";
				break;
			}
		}
		return result;
	}

	/**
	 * 一天到一周之内的描述转换，如 昨天，前天，3天前等
	 * 
	 * @param time
	 * @return
	 */
	private static String fullWeekDesc(long time) {
		String result = null;
		// For example, 36 hours gives "昨天" even if the date was two calendar days ago.
		if (time >= 1 * DAY && time < 2 * DAY) {
			result = "昨天";
		} else if (time >= 2 * DAY && time < 3 * DAY) {
			result = "前天";
		} else {
			for (int i = 3; i < 7; i++) {
				if (time >= i * DAY && time < (i + 1) * DAY) {
					result = i + "天前";
					break;
				}
			}
		}
		return result;
	}

	/**
	 * 1小时到1天之内的描述转换，如 1小时前，2小时前等
	 * 
	 * @param time
	 * @return
	 */
	private static String fullDayDesc(long time) {
		String result = null;
		for (int i = 1; i < 24; i++) {
			if (time >= i * HOUR && time < (i + 1) * HOUR) {
				result = i + "小时前";
				break;
			}
		}
		return result;
	}

	/**
	 * 5分钟到30分钟之内的描述转换，如 5分钟前，6分钟前等
	 * 
	 * @param time
	 * @return
	 */
	private static String halfHourDesc(long time) {
		String result = null;
		// For example, 12.5 minutes matches i = 12 and gives "12分钟前".
		for (int i = 5; i < 30; i++) {
			if (time >= i * MINUTE && time < (i + 1) * MINUTE) {
				result = i + "分钟前";
				break;
			}
		}
		return result;
	}

	/**
	 * 比较两个Unix timestamp，看它们是否近似（30s以内的误差）
	 * 
	 * @param time1
	 * @param time2
	 * @return
	 */
	public static boolean isCloseEnough(long time1, long time2) {
		long delta = time1 - time2;
		if (delta < 0)
			delta = -delta;
		// The comparison is strict: a gap of exactly 30000 ms is not close enough.
		return delta < 30 * SECOND;
	}

	// -----------------------------------------------------------------------------------
	/**
	 * 将字符串按指定格式转化成日期
	 * 
	 * @param sDate
	 * @param sDateFormat
	 * @return date
	 */
	public static Date StringToDate(String sDate, String sDateFormat) {
		Date date = null;
		SimpleDateFormat sdf = new SimpleDateFormat(sDateFormat, Locale.getDefault());
		try {
			// On a parse failure the stack trace is printed and null is returned.
			date = sdf.parse(sDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}

	/**
	 * 转换时间格式：毫秒数转换为"mm:ss"格式
	 * 
	 * @param time
	 * @return
	 */
	public static String toTime(int time) {
		// Dividing by 1000 drops milliseconds, and minutes wrap at 60, so hours are lost: 3725000
		// ms becomes 3725 s, 62 min mod 60 is 2, and the result is "02:05".
		time /= 1000;
		int minute = time / 60;
		if (minute >= 60) {
			minute %= 60;
		}
		int second = time % 60;
		return String.format("%02d:%02d", minute, second);
	}

	/**
	 * 转换时间格式：秒数转换为"mm:ss"格式
	 * 
	 * @param time
	 * @return
	 */
	public static String toTimeBySecond(int time) {
		// As in toTime, but the input is already seconds; 3725 also gives "02:05".
		int minute = time / 60;
		if (minute >= 60) {
			minute %= 60;
		}
		int second = time % 60;
		return String.format("%02d:%02d", minute, second);
	}

	public static String getTimestampStr() {
		// Epoch milliseconds as a decimal string.
		long curMilliSeconds = System.currentTimeMillis();
		String str = Long.toString(curMilliSeconds);
		return str;
	}
}
