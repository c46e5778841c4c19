/*
 * Reads the app's version name and the active network's state from system services.
 */
package cn.com.tordavia.hourw.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 系统信息：版本、网络状态
 */
public abstract class SdkUtils {

	public static String getAppVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// An unknown package yields "" instead of an exception.
			return "";
		}
	}

	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info != null && info.isConnected();
	}

	public static boolean isWifi(Context context) {
		NetworkInfo info = activeNetwork(context);
		// Checks only the network type, not whether it is connected.
		return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	private static NetworkInfo activeNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager is treated like having no active network.
		return cm == null ? null : cm.getActiveNetworkInfo();
	}
}
