/*
 * Installs itself once as the default uncaught-exception handler. It logs and reports each crash,
 * then passes it to the handler installed before, so the default crash behavior still follows.
 */
package cn.com.tordavia.hourw;

import android.content.Context;

import cn.com.tordavia.hourw.biz.util.StatisHelper;
import cn.com.tordavia.hourw.utils.LogUtils;

/**
 * 未捕获异常处理：记录并上报后交给系统默认处理
 */
public class UncaughtCrashHandle implements Thread.UncaughtExceptionHandler {

	private static final UncaughtCrashHandle INSTANCE = new UncaughtCrashHandle();
	private Thread.UncaughtExceptionHandler defaultHandler;
	private Context context;

	private UncaughtCrashHandle() {
	}

	public static UncaughtCrashHandle getInstance() {
		return INSTANCE;
	}

	public void initialize(Context context) {
		this.context = context;
		// The null check keeps a second call from capturing this handler as its own predecessor,
		// which would make it call itself forever.
		if (defaultHandler == null) {
			defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		LogUtils.e("UncaughtCrashHandle", ex);
		StatisHelper.reportError(context, ex);
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}
}
