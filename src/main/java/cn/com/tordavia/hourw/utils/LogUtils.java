/*
 * Routes logging to android.util.Log behind the static isDebug switch. Empty messages and null
 * throwables are dropped. The String-message e and w calls prefix a caller location found by
 * getLogPointInfo, as does the Exception overload of e.
 */
package cn.com.tordavia.hourw.utils;

import android.text.TextUtils;
import android.util.Log;

/**
 * 自定义Log日志管理类
 */
public class LogUtils {
	/**
	 * debug模式开关
	 */
	public static boolean isDebug = true;

	/**
	 * Not instantiable; all members are static.
	 */
	private LogUtils() {
	}

	/**
	 * 输出错误信息
	 * 
	 * @param tag
	 *            自定义启用调试的日志标记
	 * @param tr
	 *            throwable
	 */
	public static void e(String tag, Throwable tr) {
		if (null != tr && isDebug) {
			// This overload is chosen only for non-Exception Throwables, and it logs the full
			// stack trace.
			Log.e(tag, Log.getStackTraceString(tr));
		}
	}

	public static void v(String tag, String msg) {
		if (!TextUtils.isEmpty(msg) && isDebug) {
			Log.v(tag, msg);
		}
	}

	public static void d(String tag, String msg) {
		if (!TextUtils.isEmpty(msg) && isDebug) {
			Log.d(tag, msg);
		}
	}

	public static void e(String tag, String msg) {
		if (!TextUtils.isEmpty(msg) && isDebug) {
			Log.e(tag, getLogPointInfo() + "\n" + msg);
		}
	}

	/**
	 * Java picks this overload for any Exception argument, so exceptions log only getMessage and
	 * the caller location, with no stack trace.
	 */
	public static void e(String tag, Exception ex) {
		if (null != ex && isDebug) {
			Log.e(tag, getLogPointInfo() + "\n" + ex.getMessage());
		}
	}

	public static void w(String tag, String msg) {
		if (!TextUtils.isEmpty(msg) && isDebug) {
			Log.w(tag, getLogPointInfo() + "\n" + msg);
		}
	}

	public static void i(String tag, String msg) {
		if (!TextUtils.isEmpty(msg) && isDebug) {
			Log.i(tag, msg);
		}
	}

	private static String getLogPointInfo() {
		String mClassName;
		StackTraceElement[] sts = Thread.currentThread().getStackTrace();

		if (sts == null) {
			return "";
		}
		// Walks the current stack and skips native frames and the Thread and LogUtils frames. The
		// first remaining frame is the code that called the logger, returned as "Class[ line :
		// method ]"; if none remains, the result is an empty string.
		for (StackTraceElement st : sts) {
			if (st.isNativeMethod()) {
				continue;
			}

			mClassName = st.getClassName();
			if (mClassName.equals(Thread.class.getName()) || mClassName.equals(LogUtils.class.getName())) {
				continue;
			}
			return mClassName + "[ " + st.getLineNumber() + " : " + st.getMethodName() + " ]";
		}

		return "";
	}
}
