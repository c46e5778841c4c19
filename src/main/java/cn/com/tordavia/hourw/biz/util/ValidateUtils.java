/*
 * Checks user-entered strings against fixed regular expressions. Each public method passes its
 * pattern to validate, which rejects null or empty input before matching the whole string.
 * isIdCard adds date checks on top of the pattern, using ViewHelper.getAge and a calendar lookup
 * of the month length.
 */
package cn.com.tordavia.hourw.biz.util;

import android.text.TextUtils;

import cn.com.tordavia.hourw.biz.ViewHelper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 验证工具类
 */
public abstract class ValidateUtils {

	/**
	 * A 1, one digit from 3 to 8, then exactly nine digits, e.g. 13812345678.
	 */
	private final static Pattern mobileP = Pattern.compile("^[1][3-8]\\d{9}$");
	private final static Pattern phoneP =Pattern.compile("^(\\d{8})$");
	/**
	 * One to ten characters, each a Latin letter or an ideograph from U+4E00 to U+9FA5.
	 */
	private final static Pattern nameP =Pattern.compile("^[a-zA-Z\u4E00-\u9FA5]{1,10}$");
	private final static Pattern emailP =Pattern.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");
	private final static Pattern pwdP =Pattern.compile("^[\\da-zA-Z]{6,16}$");
	/**
	 * Eighteen characters: six digits, a four-digit year, a two-digit month and day, three digits,
	 * then a digit or X in either case.
	 */
	private final static Pattern idCardP =Pattern.compile("^(\\d{6})(\\d{4})(\\d{2})(\\d{2})(\\d{3})([0-9]|X|x)$");
	private final static Pattern addressP =Pattern.compile("^[\\u4E00-\\u9FA5|a-zA-Z|0-9|-|-|\u2014]{1,100}$");
	/**
	 * A 1 or 2 followed by one or two digits, so "175" and "10" pass while "9" and "300" fail.
	 */
	private final static Pattern heightP =Pattern.compile("^[1-2]\\d{1,2}$");
	private final static Pattern healthCertificateP =Pattern.compile("^[\\da-zA-Z]{6,20}$");

	public static boolean isMobile(String mobile) {
		return validate(mobileP, mobile);
	}

	public static boolean isPhone(String phone) {
		return validate(phoneP, phone);
	}
	
    public static boolean isName(String name) {
        return validate(nameP, name);
    }
    
    public static boolean isEmail(String email) {
    	return validate(emailP, email);
    }
    
	public static boolean ispwd(String pwd) {
		return validate(pwdP,pwd);
	}
	
	public static boolean isAddress(String address){
		return validate(addressP, address);
	}
	
	public static boolean isHeight(String height){
		return validate(heightP,height);
	}
	
	public static boolean isHealthCertificate(String healthCertificate){
		return validate(healthCertificateP, healthCertificate);
	}
	
	public static boolean isIdCard(String idCard){
		boolean isIdCard = validate(idCardP, idCard);
		if(isIdCard){
			int age = Integer.parseInt(ViewHelper.getAge(idCard));
			if(age>0&&age<100){
				// Month sits at indexes 10 to 12 and day at 12 to 14. Day is bounded by the days
				// of that month in that year.
				int month = Integer.parseInt(idCard.substring(10,12));
				if(month>0&&month<13){
					// The month length comes from the year at indexes 6 to 10, so day 29 of month
					// 02 passes for 2000 but fails for 1999.
					int day = Integer.parseInt(idCard.substring(12,14));
					if(day>0&&day<=new java.util.GregorianCalendar(Integer.parseInt(idCard.substring(6,10)),month-1,1).getActualMaximum(java.util.Calendar.DAY_OF_MONTH)){
						isIdCard = true;
					}else{
						isIdCard = false;
					}
				}else{
					isIdCard = false;
				}
			}else{
				isIdCard = false;
			}
		}
		return isIdCard;
	}
	
	private static boolean validate(Pattern pat, String value) {
		boolean isTrue = false;
		if (!TextUtils.isEmpty(value)) {
			Matcher m = pat.matcher(value);
			isTrue = m.matches();
		}
		return isTrue;
	}
}
