/*
 * Fills rows of TextView option buttons from dictionary entries and keeps their selected look in
 * step with the chosen ids. createBtn or createHasNullBtn builds a values list whose index i holds
 * the id behind button i. clickBtn (single choice) and multiClickBtn (multiple choice) map a
 * tapped index through that list and restyle buttons via btnViewClicked and btnViewNotClicked.
 * Multiple choices live in a SparseIntArray keyed by id; getValuesFromDict reads it from a
 * comma-separated string, getMultiClickStr writes it back, and initMultiBtn repaints the buttons
 * from it.
 */
package cn.com.tordavia.hourw.biz;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.widget.TextView;

import cn.com.tordavia.hourw.R;
import cn.com.tordavia.hourw.biz.entity.common.DictEntity;

import java.util.List;

public abstract class PublishUtils {

	/**
	 * Appends, so values must start empty for index i to match button i; dictList needs at least
	 * as many entries as there are buttons.
	 */
	public static void createBtn(TextView[] btns, List<Integer> values,
			List<DictEntity> dictList) {
		for (int i = 0; i < btns.length; i++) {
			TextView v = btns[i];
			v.setText(dictList.get(i).getName());
			values.add(dictList.get(i).getId());
		}
	}

	/**
	 * Button 0 means no choice: its value is null and its text is left alone, while button i shows
	 * dict entry i - 1.
	 */
	public static void createHasNullBtn(TextView[] btns, List<Integer> values,
			List<DictEntity> dictList) {
		for (int i = 0; i < btns.length; i++) {
			TextView v = btns[i];
			if (i == 0) {
				values.add(null);
			} else {
				v.setText(dictList.get(i - 1).getName());
				values.add(dictList.get(i - 1).getId());
			}
		}
	}

	/**
	 * When the check below fails, no button is restyled and oldValue is returned as is.
	 */
	public static Integer clickBtn(Context context, TextView[] btns,
			List<Integer> values, int index, Integer oldValue) {
		Integer newValue = values.get(index);
		if (newValue == null || newValue != oldValue) {
			for (int i = 0; i < btns.length; i++) {
				TextView v = btns[i];
				if (i == index) {
					btnViewClicked(context, v);
				} else {
					btnViewNotClicked(context, v);
				}
			}
			oldValue = newValue;
		}
		return oldValue;
	}

	/**
	 * array key is the dict id
	 */
	public static String getMultiClickStr(SparseIntArray array) {
		if (array == null || array.size() <= 0) {
			return null;
		}
		StringBuffer sb = new StringBuffer();
		// Keys come out in SparseIntArray's ascending order, so keys 7 and 3 give "3,7".
		for (int i = 0; i < array.size(); i++) {
			sb.append(array.keyAt(i));
			sb.append(",");
		}
		if (sb.length() > 0) {
			sb.deleteCharAt(sb.length() - 1);
		}
		return sb.toString();
	}

	public static void btnViewClicked(Context context, TextView btn) {
		btn.setBackground(context.getResources().getDrawable(
				R.drawable.work_pub_btn_p));
		btn.setTextColor(context.getResources().getColor(
				R.color.white));
	}

	public static void btnViewNotClicked(Context context, TextView btn) {
		btn.setBackground(context.getResources().getDrawable(
				R.drawable.work_pub_btn));
		btn.setTextColor(context.getResources().getColor(
				R.color.text_normal));
	}

	/**
	 * Toggles the tapped id in oldValue and returns that same array. With needFirst, button 0 is
	 * the none option: tapping it empties the set, and removing the last id falls back to it.
	 * Without needFirst the last id cannot be removed.
	 */
	public static SparseIntArray multiClickBtn(Context context,
			TextView[] btns, List<Integer> values, int index,
			SparseIntArray oldValue, boolean needFirst) {
		Integer newValue = values.get(index);

		if (index == 0 && needFirst) {
			// values.get(0) is null after createHasNullBtn, so clickBtn's check passes and only
			// button 0 ends up highlighted.
			clickBtn(context, btns, values, index, 100);
			oldValue.clear();
		} else {
			if (needFirst) {
				btnViewNotClicked(context, btns[0]);
			}
			TextView v = btns[index];
			// Every stored value is 0, so -1 means the id is not chosen.
			int valueIndex = oldValue.get(newValue, -1);
			if (valueIndex > -1) {
				if (oldValue.size() > 1) {
					oldValue.delete(newValue);
					btnViewNotClicked(context, v);
				} else if (needFirst) {// 如果有第一個，全不選時應觸發第一個
					oldValue.clear();
					btnViewNotClicked(context, v);
					btnViewClicked(context, btns[0]);
				}
			} else {
				btnViewClicked(context, v);
				oldValue.put(newValue, 0);
			}

		}
		return oldValue;
	}

	/**
	 * A null value styles button 0 rather than btns[i], and it is highlighted only when needFirst
	 * is set and nothing is chosen.
	 */
	public static void initMultiBtn(Context context, TextView[] btns,
			List<Integer> values, SparseIntArray array, boolean needFirst) {
		for (int i = 0; i < btns.length; i++) {
			Integer value = values.get(i);
			if (value != null) {
				int avalue = array.get(value, -1);

				TextView v = btns[i];
				if (avalue == 0) {
					btnViewClicked(context, v);
				} else {
					btnViewNotClicked(context, v);
				}
			} else {
				TextView v = btns[0];
				if (needFirst && array.size() == 0) {
					btnViewClicked(context, v);
				} else {
					btnViewNotClicked(context, v);
				}
			}
		}
	}

	public static int getIndexFromDict(List<DictEntity> list, Integer id) {
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getId().equals(id)) {
				return i;
			}
		}
		// An id not in the list falls back to index 0.
		return 0;
	}

	/**
	 * The list only sizes the array. An ids string of " 2,5" gives keys 2 and 5, each with value
	 * 0, and a non-numeric id throws NumberFormatException.
	 */
	public static SparseIntArray getValuesFromDict(List<DictEntity> list,
			String ids) {
		SparseIntArray array = new SparseIntArray(list.size());
		if (!TextUtils.isEmpty(ids)) {
			String[] valueArray = ids.split(",");
			for (String id : valueArray) {
				array.put(Integer.valueOf(id.trim()), 0);
			}
			return array;
		}
		return array;
	}
}
