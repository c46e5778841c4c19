/*
 * Turns work and worker data into display text and resources. Dictionary ids become descriptions
 * through the maps held by AppContext, and pay becomes a salary-times-hours formula string. Dates
 * are parsed and shown as month-day, time or relative-day labels, and levels pick star drawables.
 * The date formatters are static and shared by all methods here, and the parsing methods log a
 * ParseException and fall back to null or to the input text.
 */
package cn.com.tordavia.hourw.biz;

import android.text.TextUtils;
import android.text.format.Time;
import android.util.SparseArray;

import cn.com.tordavia.hourw.AppContext;
import cn.com.tordavia.hourw.R;
import cn.com.tordavia.hourw.biz.entity.api.WorkEntity;
import cn.com.tordavia.hourw.utils.LogUtils;
import cn.com.tordavia.hourw.utils.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public abstract class ViewHelper {

	/**
	 * Milliseconds in one day, 86,400,000, which still fits in an int.
	 */
	private static final long DAY = 1000 * 60 * 60 * 24;

	private final static String TAG = ViewHelper.class.getSimpleName();

	/**
	 * Levels 0 and 1 both map to star_1, so the index equals the level from 0 to 5.
	 */
	private static final int[] levelImgResIds = new int[]{R.drawable.star_1,
			R.drawable.star_1, R.drawable.star_2, R.drawable.star_3,
			R.drawable.star_4, R.drawable.star_5};

	/**
	 * Indexed by the evaluation codes also used by SalaryHelper, where code 0 gives an empty
	 * string.
	 */
	private static final String[] eval_array = new String[]{"", "好", "中", "差"};

	private static final SimpleDateFormat sdf = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm");
	private static final SimpleDateFormat sdf1 = new SimpleDateFormat("M月d日");
	private static final SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm");
	private static final SimpleDateFormat sdf3 = new SimpleDateFormat(
			"yyyy-MM-dd");
	private static final SimpleDateFormat sdf4 = new SimpleDateFormat(
			"yyyy年M月d日");

	/**
	 * Looks up each trimmed id in the map for the given dictionary type and joins the found
	 * descriptions with a full-width comma, skipping ids with no entry. Null ids give the
	 * no_request string, and a non-numeric id throws NumberFormatException.
	 */
	private static String getDescpFromDict(int type, String[] ids) {
		if (ids != null) {
			SparseArray<String> dictMap = AppContext.getInstance().getDictMap(
					type);
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < ids.length; i++) {
				String descp = dictMap.get(Integer.valueOf(ids[i].trim()));
				if (!TextUtils.isEmpty(descp)) {
					sb.append(descp);
					sb.append("，");
				}
			}
			if (sb.length() > 0) {
				sb.deleteCharAt(sb.length() - 1);
			}
			return sb.toString();
		}
		return AppContext.getInstance().getString(R.string.no_request);
	}

	public static String getAgeDescp(String ages) {
		// Empty input gives a fixed label without a dictionary lookup; the first argument to
		// getDescpFromDict picks the dictionary.
		return StringUtils.isEmpty(ages) ? "不限"
				: getDescpFromDict(0, ages.split(","));
	}

	public static String getStatureDescp(String stature) {
		return StringUtils.isEmpty(stature) ? "不限" : getDescpFromDict(
				1, stature.split(","));
	}

	public static String getDressDescp(Integer dress) {
		// The single id is wrapped in a one-element array, and null gives an empty string.
		return dress != null ? getDescpFromDict(2, new String[]{""
				+ dress}) : "";
	}

	public static String getHairDescp(String hair) {
		return StringUtils.isEmpty(hair) ? "不限" : getDescpFromDict(
				3, hair.split(","));
	}

	public static String getStarDescp(String star) {
		return getDescpFromDict(9, star.split(","));
	}

	public static int getCardDescp(Boolean card) {
		return card != null ? (card ? R.string.yes : R.string.no)
				: R.string.no_request;
	}

	public static String getWorkDescp(String work) {
		return StringUtils.isEmpty(work) ? "不限" : getDescpFromDict(
				4, work.split(","));
	}

	public static int getSexDescp(Integer sex) {
		if (sex != null) {
			if (sex == 1) {
				return R.string.male;
			} else if (sex == 2) {
				return R.string.female;
			}
		}
		return R.string.no_request;
	}

	public static String getDayIntervalDescp(int day) {
		// Offsets from -2 to 2 get their own words, and others are counted, so 5 gives "5天后" and
		// -3 gives "3天前".
		return day == 1 ? "明天" : (day == 2 ? "后天" : (day == -1 ? "昨天"
				: (day == -2 ? "前天" : (day == 0 ? "今天" : (day > 0 ? day
						+ "天后" : (-day) + "天前")))));
	}

	public static String getActualSalaryDescp(WorkEntity entity) {
		return entity.getSalary() + "元x" + entity.getActualHoursNumber() + "小时="
				+ entity.getSalary() * entity.getActualHoursNumber() + "元";
	}

	public static String getSalaryDescp(WorkEntity entity) {
		return entity.getSalary() + "元x" + entity.getBillingHour() + "小时="
				+ entity.getSalary() * entity.getBillingHour() + "元";
	}

	public static String getSalarySumDescp(WorkEntity entity) {
		// Multiplies by signNumber, while getSalarySumDescp2 multiplies by number.
		return entity.getSalary() + "元x" + entity.getBillingHour() + "小时x"
				+ entity.getSignNumber() + "人="
				+ entity.getSalary() * entity.getBillingHour() * entity.getSignNumber() + "元";
	}

	public static String getSalaryDescp(int salary, float hourNum) {
		// With salary 20 and hourNum 4.0 this gives "20元x4.0小时=80.0元".
		return salary + "元x" + hourNum + "小时=" + salary * hourNum + "元";
	}

	public static String getActSalaryDescp(int salary, float actNumber) {
		return salary + "元x" + actNumber + "小时=" + salary * actNumber + "元";
	}

	public static String getSalarySumDescp2(WorkEntity entity) {
		return entity.getSalary() + "元x" + entity.getBillingHour() + "小时x"
				+ entity.getNumber() + "人="
				+ entity.getSalary() * entity.getBillingHour() * entity.getNumber() + "元";
	}

	public static float getHourInterval(Date date1, Date date2) {
		// The result is fractional and signed: 90 minutes gives 1.5, and a date2 before date1
		// gives a negative value.
		long time = date2.getTime() - date1.getTime();
		float hour = (float) ((time / 1000.0) / 60.0 / 60.0);
		return hour;
	}

	public static String[] convertDate_yyyyMMddHHmm(Date date) {
		// Index 0 holds the month-day text and index 1 the HH:mm time; null gives two empty
		// strings.
		String[] ret = new String[2];
		if (date != null) {
			ret[0] = sdf1.format(date);
			ret[1] = sdf2.format(date);
		} else {
			ret[0] = "";
			ret[1] = "";
		}
		return ret;
	}

	public static Date parseDate_yyyyMMdd(String date) {
		Date date1 = null;
		try {
			date1 = sdf3.parse(date);
		} catch (ParseException e) {
			LogUtils.e(TAG, e);
		}
		return date1;
	}

	public static Date parseDate_yyyyMMddHHmm(String date) {
		Date date1 = null;
		try {
			date1 = sdf.parse(date);
		} catch (ParseException e) {
			LogUtils.e(TAG, e);
		}
		return date1;
	}

	public static int calcDayInterval(Date date) {
		// Counts from local midnight today and rounds down. Tomorrow 09:00 gives floor(33/24) = 1,
		// yesterday 23:00 gives floor(-1/24) = -1, and null gives 0.
		int i = 0;
		if (date != null) {
			Calendar cal = Calendar.getInstance();
			cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
					cal.get(Calendar.DATE), 0, 0, 0);
			cal.set(Calendar.MILLISECOND, 0);
			i = (int) Math.floor((date.getTime() - cal.getTimeInMillis()) / (double) DAY);
		}
		return i;
	}

	public static String getDayIntervalDesc(Date date) {
		return getDayIntervalDescp(calcDayInterval(date));
	}

	public static String getMinuteDescp(int minute) {
		// Any minute other than 0 shows as 30.
		return minute == 0 ? "00" : "30";
	}

	public static String convertDate_yyyyMMdd(String date) {
		try {
			// If parsing fails, the original string is returned unchanged.
			date = getDateDescp(sdf3.parse(date));
		} catch (ParseException e) {
			LogUtils.e(TAG, e);
		}
		return date;
	}

	public static int getLevelStar(int level) {
		return (level < levelImgResIds.length && level >= 0) ? levelImgResIds[level]
				: R.drawable.star_1;
	}

	/**
	 * The year is shown only when it differs from the current year.
	 */
	public static String getDateDescp(Date date) {
		Calendar cal = Calendar.getInstance();
		int current_year = cal.get(Calendar.YEAR);
		cal.setTime(date);
		int dest_year = cal.get(Calendar.YEAR);

		if (dest_year != current_year) {
			return sdf4.format(cal.getTime());
		}
		return sdf1.format(cal.getTime());
	}

	public static String getDateDescp(DateModel model) {
		Calendar cal = Calendar.getInstance();
		int current_year = cal.get(Calendar.YEAR);
		// The month goes straight to Calendar.set, which counts months from 0.
		cal.set(model.getYear(), model.getMonth(), model.getDay(), 0, 0, 0);
		int dest_year = cal.get(Calendar.YEAR);

		if (dest_year != current_year) {
			return sdf4.format(cal.getTime());
		}
		return sdf1.format(cal.getTime());
	}

	public static String getEvalDescp(Integer eval) {
		return eval != null ? eval_array[eval] : "";
	}

	/**
	 * 根据身份证号第7至10位的出生年份计算年龄
	 */
	public static String getAge(String idCard) {
		// Uses the current year in GMT+8 and takes only the difference in years, so it ignores
		// whether the birthday has passed this year. An idCard shorter than 10 characters, or with
		// non-digits in that range, throws.
		Time time = new Time("GMT+8");
		time.setToNow();
		int year = time.year;
		int birth = year - Integer.parseInt(idCard.substring(6, 10));

		return String.valueOf(birth);
	}
}
