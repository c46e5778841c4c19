/*
 * Builds a single styled line for a work shift: the converted working date, a day-interval
 * description, then the begin and end times joined by "~", with the interval part coloured. Values
 * come either from the four-argument constructor or are copied from a WorkEntity, and
 * CreateNewDateString reads them on each call.
 */
package cn.com.tordavia.hourw.biz.util;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import cn.com.tordavia.hourw.biz.ViewHelper;
import cn.com.tordavia.hourw.biz.entity.api.WorkEntity;

public class DateStringHelper {
	
	private String workingDate;
	private int interval;
	private String timeBegin;
	private String timeEnd;
	
	private WorkEntity workEntity;
	
	public DateStringHelper(String workingDate,int interval,String timeBegin,String timeEnd){
		this.workingDate = workingDate;
		this.interval = interval;
		this.timeBegin = timeBegin;
		this.timeEnd = timeEnd;
	}
	
	public DateStringHelper(WorkEntity entity){
		
		this.workEntity = entity;
		
		this.workingDate = workEntity.getWorkingDate();
		this.interval =workEntity.getDayInterval();
		this.timeBegin = workEntity.getTimeBegin();
		this.timeEnd = workEntity.getTimeEnd();
	}
	
	/**
	 * Span offsets depend on the order of concatenation. If the date text is 10 characters and the
	 * interval text is 2, the colour covers indexes 10 to 12 and stops before the times.
	 */
	public SpannableStringBuilder CreateNewDateString(){
		String tempWorkingDate = ViewHelper.convertDate_yyyyMMdd(workingDate);
		String tempInterval =ViewHelper.getDayIntervalDescp(interval);
		String tempTime = timeBegin + "~" + timeEnd;
		SpannableStringBuilder builder = new SpannableStringBuilder(tempWorkingDate+ tempInterval+tempTime);
		ForegroundColorSpan intervalColor = new ForegroundColorSpan(Color.rgb(0x03, 0xa9, 0xf4));
		builder.setSpan(intervalColor, tempWorkingDate.length(), tempWorkingDate.length() +  tempInterval.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		return builder;
	}

}
