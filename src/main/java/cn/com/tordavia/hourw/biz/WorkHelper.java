/*
 * Builds and shows modal Android pickers: a count from 1 to 300, a punch time in half-hour steps,
 * a paid-hours amount, a begin/end hour range, and a choice among four days starting today. Each
 * method inflates a layout, sets up its NumberPickers, shows the dialog and reports the choice
 * through DialogCallback.confirm, or cancel on the negative button. Minute choices sit in separate
 * columns, one offering both half hours and others a single value. checkTime2 and checkTime3
 * toggle which column is visible. Setup code, change listeners and the confirm handler all read
 * the visible column, so view visibility is the state they share.
 */
package cn.com.tordavia.hourw.biz;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.NumberPicker;

import cn.com.tordavia.hourw.R;
import cn.com.tordavia.hourw.base.BaseActivity;
import cn.com.tordavia.hourw.biz.adapter.WrapEntityListAdapter;
import cn.com.tordavia.hourw.biz.boss.viewbinder.DateCheckViewBinder;
import cn.com.tordavia.hourw.biz.entity.common.DateCheckEntity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 选择器对话框公共类
 */
public abstract class WorkHelper {

	/**
	 * Number of consecutive days, today included, that showDatePickerDialog lists; it also sizes
	 * that list.
	 */
	private final static int workDaySum = 4;

	/**
	 * Minute columns store an index from 0 to length-1 and show these strings: minute_arr1 offers
	 * both half hours, minute_arr2 only "30", minute_arr3 only "00". Values read back from them
	 * are these strings, and getMinuteValueIndex parses them to match stored minutes.
	 */
	private final static String[] minute_arr1 = new String[] { "00", "30" };
	private final static String[] minute_arr2 = new String[] { "30" };
	private final static String[] minute_arr3 = new String[] { "00" };

	/**
	 * 数值选择器
	 */
	public static void showNumberPickerDialog(BaseActivity context,
			int oldValue, final DialogCallback callback) {

		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		dialog.setTitle("请选择");
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View layout = inflater.inflate(R.layout.dialog_select_number,
				null);

		final NumberPicker picker = (NumberPicker) layout
				.findViewById(R.id.number_picker);
		picker.setMaxValue(300);
		picker.setMinValue(1);
		// Blocking descendant focus keeps the picker's inner text field from taking focus, so
		// values are scrolled rather than typed.
		picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

		picker.setValue(oldValue);

		dialog.setView(layout);

		dialog.setPositiveButton("确 定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				callback.confirm(picker.getValue());
			}
		});

		dialog.setNegativeButton("取 消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				callback.cancel();
			}
		});
		dialog.show();

	}

	/**
	 * 时间选择器
	 */
	public static void showTimePickerDialog(BaseActivity context,
			final DateModel oldDate, final DialogCallback callback) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		dialog.setTitle("请选择时间");
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View layout = inflater.inflate(R.layout.dialog_select_time,
				null);

		final NumberPicker picker1 = (NumberPicker) layout
				.findViewById(R.id.number_picker1);
		final NumberPicker picker2 = (NumberPicker) layout
				.findViewById(R.id.number_picker2);
		final NumberPicker picker3 = (NumberPicker) layout
				.findViewById(R.id.number_picker3);
		final NumberPicker picker4 = (NumberPicker) layout
				.findViewById(R.id.number_picker4);

		final View playout2 = layout.findViewById(R.id.layout_numberpicker2);
		final View playout3 = layout.findViewById(R.id.layout_numberpicker3);
		final View playout4 = layout.findViewById(R.id.layout_numberpicker4);

		// Rounds the current time to the nearest hour: 14:45 becomes 15 and 14:10 stays 14.
		// Calendar.add rolls 23:45 over to hour 0.
		Calendar cal = Calendar.getInstance();

		int hourOfDay = cal.get(Calendar.HOUR_OF_DAY);
		int minute = cal.get(Calendar.MINUTE);
		if (minute > 29) {
			cal.add(Calendar.HOUR_OF_DAY, 1);
			hourOfDay = cal.get(Calendar.HOUR_OF_DAY);
		}

		// 判断打卡时间
		final int startHour = Math.min(hourOfDay, oldDate.getCurrentGhour());
		// The hour range runs from the earlier of the rounded current hour and getCurrentGhour up
		// to getCurrentGhour. With rounded hour 15 and getCurrentGhour 18 it is 15..18; with
		// getCurrentGhour 12 it is 12..12.
		picker1.setMinValue(startHour);
		picker1.setMaxValue(oldDate.getCurrentGhour());

		// picker2 offers 00/30, picker3 only 30 and picker4 only 00. Their wrapping layouts
		// playout2..playout4 are what checkTime3 shows or hides.
		picker2.setDisplayedValues(minute_arr1);
		picker2.setMinValue(0);
		picker2.setMaxValue(minute_arr1.length - 1);
		
		picker3.setDisplayedValues(minute_arr2);
		picker3.setMinValue(0);
		picker3.setMaxValue(minute_arr2.length - 1);
		
		picker4.setDisplayedValues(minute_arr3);
		picker4.setMinValue(0);
		picker4.setMaxValue(minute_arr3.length - 1);

		picker1.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		picker2.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		picker3.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		picker4.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

		// For the first layout, both hour arguments are getCurrentGhour, not the preselected hour.
		// If the range is a single hour, the column follows getCurrentGminute: "30" only when it
		// is 30, otherwise "00" only. Otherwise the endHour branch applies: 00/30 when
		// getCurrentGminute is 30, otherwise "00" only.
		checkTime3(playout2,playout3,playout4,startHour, oldDate.getCurrentGhour(),
				oldDate.getCurrentGhour(), oldDate.getCurrentGminute(), oldDate.getCurrentGminute());


		NumberPicker p = null;
		// One of the three minute pickers' layouts must be VISIBLE, otherwise p stays null and the
		// next lines throw.
		if(playout2.getVisibility() == View.VISIBLE) {
			p = picker2;
		} else if(playout3.getVisibility() == View.VISIBLE) {
			p = picker3;
		} else if(playout4.getVisibility() == View.VISIBLE) {
			p = picker4;
		}
		
		// Preselects the stored hour, then the stored minute's index in whichever column is
		// visible. A minute absent from that column falls back to index 0, so a stored 30 shown
		// against the "00"-only column becomes "00".
		picker1.setValue(oldDate.getGhour());
		p.setValue(getMinuteValueIndex(p.getDisplayedValues(), oldDate.getGminute()));

		// Recomputes the minute column for the chosen hour. The start hour uses getCurrentGminute,
		// the last hour uses the stored getGminute, and any hour between gets 00/30. With range
		// 15..18 and getGminute 0: hour 15 follows getCurrentGminute, hours 16 and 17 show 00/30,
		// and hour 18 shows "00" only.
		picker1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
					@Override
					public void onValueChange(NumberPicker picker, int oldVal,
							int newVal) {
						checkTime3(playout2,playout3,playout4,startHour, oldDate.getCurrentGhour(),
								newVal, oldDate.getGminute(), oldDate.getCurrentGminute());
					}
				});
		
		
		// 绑定布局
		dialog.setView(layout);

		dialog.setPositiveButton("确 定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				// The hour listener may have switched columns, so the visible one is looked up
				// again before its displayed string is passed with the hour.
				NumberPicker p = null;
				if(playout2.getVisibility() == View.VISIBLE) {
					p = picker2;
				} else if(playout3.getVisibility() == View.VISIBLE) {
					p = picker3;
				} else if(playout4.getVisibility() == View.VISIBLE) {
					p = picker4;
				}
				callback.confirm(picker1.getValue(),
						p.getDisplayedValues()[p.getValue()]);
			}
		});

		dialog.setNegativeButton("取 消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				callback.cancel();
			}
		});
		dialog.show();
	}

	/**
	 * Linear search that parses each displayed string and returns the first index whose value
	 * equals gminute, or 0 when none does. For {"00","30"}, 30 gives 1 and 15 gives 0.
	 */
	private static int getMinuteValueIndex(String[] minuteArr2,
			int gminute) {

		for (int i = 0; i < minuteArr2.length; i++) {
			if (Integer.valueOf(minuteArr2[i]) == gminute){
				return i;
			}
		}
		return 0;
	}

	/**
	 * The second view is shown and the first hidden only when both hours match and hasHalfHour is
	 * true; otherwise the first is shown. Nothing changes when the second view is null. In
	 * show2TimePickerDialog the first view is the 00/30 column and the second the "30"-only one.
	 */
	private static void checkTime2(View picker111,View picker2, int firstHour, int endHour,
			boolean hasHalfHour) {

		if (picker2 != null) {
			if (endHour == firstHour && hasHalfHour) {
				picker2.setVisibility(View.VISIBLE);
				picker111.setVisibility(View.GONE);
			} else {
				picker2.setVisibility(View.GONE);
				picker111.setVisibility(View.VISIBLE);
			}
		}
	}
	
	
	/**
	 * When picker2 and picker3 are non-null, exactly one of the three views ends visible. picker2
	 * is shown when firstHour equals startHour and firstMinute is 30. picker3 is shown at
	 * startHour with another minute, or at endHour when gminute is not 30. picker111 is shown
	 * otherwise. The startHour test runs first, so it wins when startHour equals endHour.
	 */
	private static void checkTime3(View picker111,View picker2, View picker3, int startHour, int endHour,
			int firstHour, int gminute, int firstMinute) {

		if (picker2 != null && picker3 != null) {
			if (startHour == firstHour) {
				if(firstMinute == 30) {
					picker3.setVisibility(View.GONE);
					picker2.setVisibility(View.VISIBLE);
					picker111.setVisibility(View.GONE);
				} else {
					picker3.setVisibility(View.VISIBLE);
					picker2.setVisibility(View.GONE);
					picker111.setVisibility(View.GONE);
				}
			} else if (endHour == firstHour) {
				if(gminute == 30) {
					picker3.setVisibility(View.GONE);
					picker2.setVisibility(View.GONE);
					picker111.setVisibility(View.VISIBLE);
				} else {
					picker3.setVisibility(View.VISIBLE);
					picker2.setVisibility(View.GONE);
					picker111.setVisibility(View.GONE);
				}
			} else {
				picker3.setVisibility(View.GONE);
				picker2.setVisibility(View.GONE);
				picker111.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 	计薪工时选择器
	 */
	public static void showSalaryWhoursPickerDialog(BaseActivity context,
			final double whours, final DialogCallback callback) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		dialog.setTitle("请选择");

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(
				R.layout.dialog_selector_whourlong, null);

		final NumberPicker picker1 = (NumberPicker) layout
				.findViewById(R.id.whourlong_number_picker1);
		final NumberPicker picker2 = (NumberPicker) layout
				.findViewById(R.id.whourlong_number_picker2);
		final NumberPicker picker222 = (NumberPicker) layout
				.findViewById(R.id.whourlong_number_picker222);
		picker1.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		picker2.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		picker222.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

		// Truncating whours gives the top hour; a whole amount offers only "00" there. Example:
		// 8.0 gives max 8 with picker222, while 7.5 gives max 7 with picker2's 00/30.
		int maxValue = (int) whours;
		if (maxValue == whours) {
			picker2.setVisibility(View.GONE);
			picker222.setVisibility(View.VISIBLE);
		} else {
			picker2.setVisibility(View.VISIBLE);
			picker222.setVisibility(View.GONE);
		}

		picker1.setMaxValue(maxValue);
		picker1.setMinValue(1);
		// The hour starts at its maximum, matching the column chosen above.
		picker1.setValue((int)whours);

		
		picker2.setDisplayedValues(minute_arr1);
		picker2.setMaxValue(minute_arr1.length - 1);
		picker2.setMinValue(0);

		
		picker222.setDisplayedValues(minute_arr3);
		picker222.setMaxValue(0);
		picker222.setMinValue(0);
		
		
		// newVal can equal whours only when whours is whole, so a fractional amount keeps 00/30
		// for every hour. With whours 8, choosing 8 shows "00" only and choosing 7 shows 00/30.
		picker1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {

			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				if (newVal == whours) {
					picker2.setVisibility(View.GONE);
					picker222.setVisibility(View.VISIBLE);
				} else {
					picker2.setVisibility(View.VISIBLE);
					picker222.setVisibility(View.GONE);
				}
			}
		});

		dialog.setView(layout);

		dialog.setPositiveButton("确 定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				// The second argument is picker2's index (0 for "00", 1 for "30"); while picker2 is
				// hidden only "00" is offered.
				callback.confirm(picker1.getValue(), picker2.getVisibility() == View.VISIBLE ? picker2.getValue() : 0);
			}
		});

		dialog.setNegativeButton("取 消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				callback.cancel();
			}
		});
		dialog.show();
	}

	public static void show2TimePickerDialog(BaseActivity context,
			final DateModel oldDate, final DialogCallback callback) {

		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		dialog.setTitle("请选择");
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View layout = inflater.inflate(R.layout.dialog_select_2time, null);

		final NumberPicker picker1 = (NumberPicker) layout
				.findViewById(R.id.number_picker1);

		final NumberPicker picker11 = (NumberPicker) layout
				.findViewById(R.id.number_picker11);
		final NumberPicker picker111 = (NumberPicker) layout
				.findViewById(R.id.number_picker111);

		final NumberPicker picker2 = (NumberPicker) layout
				.findViewById(R.id.number_picker2);

		final NumberPicker picker22 = (NumberPicker) layout
				.findViewById(R.id.number_picker22);
		final NumberPicker picker222 = (NumberPicker) layout
				.findViewById(R.id.number_picker222);
		picker1.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		picker2.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

		picker11.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		picker22.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		picker111.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		picker222.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

		// picker11 and picker22 offer 00/30 for begin and end; picker111 and picker222 offer only
		// "30".
		picker11.setDisplayedValues(minute_arr1);
		picker11.setMinValue(0);
		picker11.setMaxValue(minute_arr1.length - 1);

		picker22.setDisplayedValues(minute_arr1);
		picker22.setMinValue(0);
		picker22.setMaxValue(minute_arr1.length - 1);


		picker111.setDisplayedValues(minute_arr2);
		picker111.setMinValue(0);
		picker111.setMaxValue(minute_arr2.length - 1);

		picker222.setDisplayedValues(minute_arr2);
		picker222.setMinValue(0);
		picker222.setMaxValue(minute_arr2.length - 1);


		Calendar cal = Calendar.getInstance();

		// 先判断是否为今天
		if (oldDate.getDay() != cal.get(Calendar.DAY_OF_MONTH)) {
			// Only the day-of-month field is compared with today. On another day the begin hour
			// runs 1..22 and the end hour 2..23. For today, the begin hour starts at the earlier
			// of the current hour and the stored begin hour, and the end hour starts one above the
			// stored begin hour.
			picker1.setMinValue(1);
			picker1.setMaxValue(22);

			picker2.setMinValue(2);
			picker2.setMaxValue(23);
		} else {
			picker1.setMinValue(Math.min(oldDate.getCurrentHour(),
					oldDate.getWhourBegin()));
			picker1.setMaxValue(22);

			picker2.setMinValue(oldDate.getWhourBegin() + 1);
			picker2.setMaxValue(23);
		}

		// The begin minute column is limited to "30" only when the stored begin hour equals the
		// current hour and the current minute is 30.
		checkTime2(picker11,picker111, oldDate.getCurrentHour(),
				oldDate.getWhourBegin(), oldDate.getCurrentMinute() == 30);

		// The end minute column is limited to "30" when the end hour is one above the begin hour
		// and the begin minute is 30. Begin 9:30 with end hour 10 can therefore only yield 10:30.
		checkTime2(picker22,picker222, oldDate.getWhourBegin() + 1, (oldDate.getWhourEnd()),
				oldDate.getWminuteBegin() == 30);


		NumberPicker p1;
		if(picker11.getVisibility() == View.VISIBLE) {
			p1 = picker11;
		} else {
			p1 = picker111;
		}
		
		NumberPicker p2;
		if(picker22.getVisibility() == View.VISIBLE) {
			p2 = picker22;
		} else {
			p2 = picker222;
		}
		
		// Stored values are applied after the visible columns are chosen. A minute missing from a
		// single-value column resolves to index 0.
		picker1.setValue(oldDate.getWhourBegin());
		
		p1.setValue(getMinuteValueIndex(p1.getDisplayedValues(), oldDate.getWminuteBegin()));

		
		picker2.setValue((oldDate.getWhourEnd()));
		
		p2.setValue(getMinuteValueIndex(p2.getDisplayedValues(), oldDate.getWminuteEnd()));

		
		// A new begin hour updates the begin minute column and raises the end hour's minimum to
		// newVal+1. It then recomputes the end column from the end picker's value and whether the
		// visible begin column shows "30".
		picker1.setOnValueChangedListener(
				new NumberPicker.OnValueChangeListener() {

					@Override
					public void onValueChange(NumberPicker picker, int oldVal,
							int newVal) {

						checkTime2(picker11,picker111, oldDate.getCurrentHour(),
								newVal,
								oldDate.getCurrentMinute() == 30);

						picker2.setMinValue(newVal + 1);

						NumberPicker p1;
						if(picker11.getVisibility() == View.VISIBLE) {
							p1 = picker11;
						} else {
							p1 = picker111;
						}
						
						checkTime2(picker22,picker222, newVal + 1, picker2
								.getValue(),
								p1.getDisplayedValues()[p1
										.getValue()].equals("30"));
					}
				});

		// Only picker11 can change the begin minute, since picker111 holds the single value "30".
		// Its change re-evaluates the end column.
		picker11.setOnValueChangedListener(
				new NumberPicker.OnValueChangeListener() {

					@Override
					public void onValueChange(NumberPicker picker, int oldVal,
							int newVal) {
						checkTime2(picker22,picker222, picker1.getValue() + 1,
								picker2.getValue(),
								picker11.getDisplayedValues()[newVal].equals("30"));
					}
				});

		// A new end hour re-evaluates the end minute column against begin hour + 1 and the current
		// begin minute string.
		picker2.setOnValueChangedListener(
				new NumberPicker.OnValueChangeListener() {

					@Override
					public void onValueChange(NumberPicker picker, int oldVal,
							int newVal) {
						
						NumberPicker p1;
						if(picker11.getVisibility() == View.VISIBLE) {
							p1 = picker11;
						} else {
							p1 = picker111;
						}
						checkTime2(picker22,picker222, picker1.getValue() + 1, newVal,
								p1.getDisplayedValues()[p1
										.getValue()].equals("30"));
					}
				});

		// 绑定布局
		dialog.setView(layout);

		dialog.setPositiveButton("确 定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialogInterface, int which) {

				NumberPicker p1;
				if(picker11.getVisibility() == View.VISIBLE) {
					p1 = picker11;
				} else {
					p1 = picker111;
				}
				
				NumberPicker picker;
				if(picker22.getVisibility() == View.VISIBLE) {
					picker = picker22;
				} else {
					picker = picker222;
				}
				
				// Passes begin hour, begin minute string, end hour and end minute string, the
				// minutes read from whichever columns are visible now.
				callback.confirm(picker1.getValue(),
						p1.getDisplayedValues()[p1.getValue()],
						picker2.getValue(), picker.getDisplayedValues()[picker.getValue()]);
			}
		});

		dialog.setNegativeButton("取 消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				callback.cancel();
			}
		});
		dialog.show();

	}

	/**
	 * 日期处理
	 */
	public static void showDatePickerDialog(BaseActivity context,
			final DateModel oldDate, final DialogCallback callback) {

		AlertDialog.Builder dialog = new AlertDialog.Builder(context);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(
				R.layout.dialog_date_checklist, null);

		ListView listView = (ListView) layout
				.findViewById(R.id.dialog_list_datecheck);
		// Selections are not taken from ListView item clicks; they arrive through the callback
		// given to DateCheckViewBinder below.
		listView.setOnItemClickListener(null);

		final List<DateCheckEntity> dateList = new ArrayList<DateCheckEntity>(
				workDaySum);

		Calendar cal = Calendar.getInstance();

		// The first pass adds 0 days and later passes add 1 each, giving today and the next three
		// days. Calendar rolls months and years over. The month stored is Calendar.MONTH, which is
		// zero-based.
		for (int i = 0; i < workDaySum; i++) {
			cal.add(Calendar.DAY_OF_MONTH, i == 0 ? 0 : 1);

			DateCheckEntity e = new DateCheckEntity(i, cal.get(Calendar.YEAR),
					cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));

			dateList.add(e);
		}
		dialog.setView(layout);
		dialog.setTitle("今天是: " + dateList.get(0).toString());
		// The empty handler only lets the button dismiss the dialog; callback.cancel is not called
		// here.
		dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
			}
		});

		// show() returns the AlertDialog, kept so the binder's callback can dismiss it after a
		// pick.
		final AlertDialog dateDialog = dialog.show();

		WrapEntityListAdapter adapter = new WrapEntityListAdapter(
				context, R.layout.adapter_dialog_datecheck);
		// The binder gets the stored year, month and day. Its callback closes the dialog before
		// forwarding the picked params unchanged to the caller.
		adapter.setViewBinder(new DateCheckViewBinder(oldDate.getYear(), oldDate
				.getMonth(), oldDate.getDay(), new DialogCallback() {

			@Override
			public void confirm(Object... params) {
				dateDialog.dismiss();
				callback.confirm(params);
			}
		}));

		listView.setAdapter(adapter);
		// The list data is set after the adapter is attached to the ListView.
		adapter.setListData(dateList);
	}

}
