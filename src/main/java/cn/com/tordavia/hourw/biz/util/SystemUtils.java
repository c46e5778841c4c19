/*
 * Formats the app version for display.
 */
package cn.com.tordavia.hourw.biz.util;

import android.content.Context;

import cn.com.tordavia.hourw.utils.SdkUtils;

/**
 * 系统信息
 */
public abstract class SystemUtils {

	/**
	 * 显示用的版本号，如"V1.0"
	 */
	public static String getApkVersion(Context context) {
		// An unknown version name yields just "V".
		return "V" + SdkUtils.getAppVersionName(context);
	}
}
