/*
 * Holds a calendar date plus several hour/minute pairs and formats them into display strings. The
 * date fields start at today's date from the default Calendar, and every time field starts at
 * zero. It also computes a work-span length from the begin and end pairs, rounded up to the next
 * half hour. Nothing validates the ranges, so callers must keep the values sensible.
 */
package cn.com.tordavia.hourw.biz;

import java.util.Calendar;
import java.util.Date;

public class DateModel {

    private int year;
    private int month;
    private int day;
    private int currentHour;
    private int currentMinute;
    private int currentGhour;
    private int currentGminute;

    private int whourBegin;
    private int wminuteBegin;
    private int whourEnd;
    private int wminuteEnd;

    private int ghour;
    private int gminute;

    private int lhour;
    private int lminute;

    /**
     * Fills only year, month and day from the current time, and the month is zero-based as in
     * Calendar.
     */
    public DateModel() {
        Calendar cal = Calendar.getInstance();
        year = cal.get(Calendar.YEAR);
        month = cal.get(Calendar.MONTH);
        day = cal.get(Calendar.DAY_OF_MONTH);

    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getCurrentHour() {
        return currentHour;
    }

    public void setCurrentHour(int currentHour) {
        this.currentHour = currentHour;
    }

    public int getCurrentMinute() {
        return currentMinute;
    }

    public void setCurrentMinute(int currentMinute) {
        this.currentMinute = currentMinute;
    }

    public int getCurrentGhour() {
        return currentGhour;
    }

    public void setCurrentGhour(int currentGhour) {
        this.currentGhour = currentGhour;
    }

    public int getCurrentGminute() {
        return currentGminute;
    }

    public void setCurrentGminute(int currentGminute) {
        this.currentGminute = currentGminute;
    }

    public int getWhourBegin() {
        return whourBegin;
    }

    public void setWhourBegin(int whourBegin) {
        this.whourBegin = whourBegin;
    }

    public int getWminuteBegin() {
        return wminuteBegin;
    }

    public void setWminuteBegin(int wminuteBegin) {
        this.wminuteBegin = wminuteBegin;
    }

    public int getWhourEnd() {
        return whourEnd;
    }

    public void setWhourEnd(int whourEnd) {
        this.whourEnd = whourEnd;
    }

    public int getWminuteEnd() {
        return wminuteEnd;
    }

    public void setWminuteEnd(int wminuteEnd) {
        this.wminuteEnd = wminuteEnd;
    }

    public int getGhour() {
        return ghour;
    }

    public void setGhour(int ghour) {
        this.ghour = ghour;
    }

    public int getGminute() {
        return gminute;
    }

    public void setGminute(int gminute) {
        this.gminute = gminute;
    }

    public int getLhour() {
        return lhour;
    }

    public void setLhour(int lhour) {
        this.lhour = lhour;
    }

    public int getLminute() {
        return lminute;
    }

    public void setLminute(int lminute) {
        this.lminute = lminute;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    /**
     * Builds a Date at midnight of the stored day in the default time zone, with milliseconds
     * cleared so that equal days give equal Dates.
     */
    public Date createDate() {
        Calendar cal = Calendar.getInstance();
        cal.set(year, month, day, 0, 0, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTime();
    }

    /**
     * No zero padding, so hour 9 and minute 5 give "9:5" and not "09:05".
     */
    private static final String createHHmm(int hour, int minute) {
        return hour + ":" + minute;
    }

    public String getGDatetimeDescp() {
        return createHHmm(ghour, gminute);
    }

    public String getTimeBeginDescp() {
        return createHHmm(whourBegin, wminuteBegin);
    }

    public String getTimeEndDescp() {
        return createHHmm(whourEnd, wminuteEnd);
    }

    /**
     * Adds 1 to the zero-based month, so year 2020, month 0, day 7 gives "2020-1-7".
     */
    public String getyyyyMMddDescp() {
        return year + "-" + (month + 1) + "-" + day;
    }

    /**
     * The time part comes from the lhour and lminute pair, not the current or work fields.
     */
    public String getyyyyMMddHHmmDescp() {
        return getyyyyMMddDescp() + " " + createHHmm(lhour, lminute);
    }

    /**
     * Returns the work span in hours, rounding any leftover minutes up to a half hour.
     */
    public float getTimeLong() {
        // Example: begin 9:00 and end 11:20 give (11-9)*60+20-0 = 140 minutes.
        int minuteLong = (whourEnd - whourBegin) * 60 + wminuteEnd - wminuteBegin;
        int hourLong = minuteLong / 60;
        // With 140 minutes, hourLong is 2 and 120 < 140, so it returns 2.5. With exactly 120 it
        // returns 2. With 10 minutes it returns 0.5. A negative span, such as -30, truncates to 0
        // and returns 0.
        return hourLong * 60 < minuteLong ? (float) (hourLong + 0.5) : hourLong;
    }
}
