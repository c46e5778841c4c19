/*
 * Immutable date choice with a caller-supplied index; its toString renders the month, day and
 * weekday in Chinese.
 */
package cn.com.tordavia.hourw.biz.entity.common;

import cn.com.tordavia.hourw.base.entity.BaseEntity;

/**
 * 可选的工作日期；month从0开始（与Calendar.MONTH一致）
 */
public class DateCheckEntity extends BaseEntity {

	private static final String[] WEEK = { "日", "一", "二", "三", "四", "五", "六" };

	private final int index;
	private final int year;
	private final int month;
	private final int day;

	public DateCheckEntity(int index, int year, int month, int day) {
		this.index = index;
		this.year = year;
		this.month = month;
		this.day = day;
	}

	public int getIndex() {
		return index;
	}

	public int getYear() {
		return year;
	}

	public int getMonth() {
		return month;
	}

	public int getDay() {
		return day;
	}

	/**
	 * 如"5月20日 星期三"
	 */
	@Override
	public String toString() {
		java.util.Calendar cal = java.util.Calendar.getInstance();
		cal.set(year, month, day);
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 indexes WEEK; for
		// example month 4, day 20 prints 5月20日 followed by its weekday.
		return (month + 1) + "月" + day + "日 星期" + WEEK[cal.get(java.util.Calendar.DAY_OF_WEEK) - 1];
	}
}
