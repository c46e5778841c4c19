/*
 * Reads and writes string and boolean values in one private SharedPreferences file.
 */
package cn.com.tordavia.hourw.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 用户偏好设置（登录账号、密码、登录状态等）
 */
public abstract class SpfUtil {

	private static final String NAME = "hourw_preferences";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	/**
	 * 未保存时返回""
	 */
	public static String getPreference(Context context, String key) {
		return prefs(context).getString(key, "");
	}

	/**
	 * Same as getPreference.
	 */
	public static String getString(Context context, String key) {
		return getPreference(context, key);
	}

	public static void keepPreference(Context context, String key, String value) {
		// apply writes to disk asynchronously, but reads see the new value at once.
		prefs(context).edit().putString(key, value).apply();
	}

	public static void updateUserLoginStatus(Context context, boolean isLogin) {
		prefs(context).edit().putBoolean("isLogin", isLogin).apply();
	}

	/**
	 * 清除自动登录所用的账号与密码
	 */
	public static void deleteAutoLogin(Context context) {
		// Only the two credential keys are removed; the isLogin flag is left as it is.
		prefs(context).edit().remove("loginCode").remove("password").apply();
	}
}
