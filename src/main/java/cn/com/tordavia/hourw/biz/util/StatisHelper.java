/*
 * Thin static wrapper over the MobclickAgent analytics calls: custom events, error reports,
 * session and page timing, online config and saving on shutdown. Most methods skip the call when
 * the Context is null, and error reports are also dropped while LogUtils.isDebug is set. The event
 * overloads narrow down to the map form, so a single key-value pair becomes a one-entry HashMap.
 */
package cn.com.tordavia.hourw.biz.util;

import android.content.Context;

import cn.com.tordavia.hourw.AppContext;
import cn.com.tordavia.hourw.utils.LogUtils;

import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class StatisHelper {
	
	/**
	 * The private constructor blocks instantiation, since every member is static.
	 */
	private StatisHelper() {

	}

	public static void register() {
		AnalyticsConfig.setAppkey("YOUR_UMENG_APPKEY");
	}

	/**
	 * 自定义事件用于统计一些业务逻辑中重要业务及其相关属性
	 * 
	 * @param contxt
	 *            上下文
	 * @param eventId
	 *            事件Id
	 */
	public static void onEvent(Context contxt, String eventId) {
		if (contxt != null) {
			MobclickAgent.onEvent(contxt, eventId);
		}
	}

	/**
	 * The event id doubles as the attribute key. onEvent(ctx, "login", "ok") sends event "login"
	 * with the map {"login": "ok"}.
	 */
	public static void onEvent(Context context, String eventId, String extraValue) {
		onEvent(context, eventId, eventId, extraValue);
	}

	public static void onEvent(Context context, String eventId, String extraKey, String extraValue) {
		if (context != null) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put(extraKey, extraValue);
			onEvent(context, eventId, map);
		}
	}

	/**
	 * 自定义事件用于统计一些业务逻辑中重要业务及其相关属性,Map定制
	 * 
	 * @param context
	 *            上下文
	 * @param eventId
	 *            事件Id
	 * @param map
	 *            自定义事件属性及属性值
	 */
	public static void onEvent(Context context, String eventId, HashMap<String, String> map) {
		if (context != null) {
			MobclickAgent.onEvent(context, eventId, map);
		}
	}

	/**
	 * 向服务器更新在线参数表
	 * 
	 * @param context
	 *            上下文
	 */
	public static void updateOnlineConfig(Context context) {
		if (context != null) {
			MobclickAgent.updateOnlineConfig(context);
		}
	}

	/**
	 * 上报错误信息，调试模式下不上报
	 * 
	 * @param context
	 *            上下文
	 */
	public static void reportError(Context context, Throwable tr) {
		if(context!=null && !LogUtils.isDebug){
			MobclickAgent.reportError(context, tr);
		}
	}
	
	/**
	 * Wraps the message in a new Throwable so it follows the same reportError path as a real
	 * exception. Its stack trace starts in this method rather than at the caller's failure.
	 */
	public static void reportError(Context context, String errorMsg) {
		if(context!=null && !LogUtils.isDebug){
			Throwable t = new Throwable(errorMsg);
			MobclickAgent.reportError(context, t);
		}
	}

	/**
	 * 设置是否捕获未处理的异常
	 * 
	 * @param isCatchUncaughtExceptions
	 *            是否捕获
	 */
	public static void setCatchUncaughtExceptions(boolean isCatchUncaughtExceptions) {
		MobclickAgent.setCatchUncaughtExceptions(isCatchUncaughtExceptions);
	}

	/**
	 * 在后台线程中调用MobclickAgent.onKillProcess，保存统计数据
	 * 
	 * @param context
	 */
	public static void onKillProcess(final Context context) {

		if (context != null) {
			// Runs through AppContext.executeThread on a background thread, so the caller is not
			// blocked while statistics are saved.
			AppContext.executeThread(new Runnable() {
				
				@Override
				public void run() {
					MobclickAgent.onKillProcess(context);
				}
			});
		}
		
	}

	/**
	 * 统计页面使用时长，必须与onPause配对使用
	 * 
	 * @param context
	 */
	public static void onResume(Context context) {
		if (context != null) {
			MobclickAgent.onResume(context);
		}
	}

	public static void onPause(Context context) {
		if (context != null) {
			MobclickAgent.onPause(context);
		}
	}

	/**
	 * 页面开始，计算页面使用时长
	 * 
	 * @param pageLabel
	 *            页面Id
	 */
	public static void onPageStart(String pageLabel) {
		// Unlike the Context-based methods, the page calls have no null check and pass the label
		// straight through.
		MobclickAgent.onPageStart(pageLabel);
	}

	/**
	 * 页面结束，计算页面使用时长
	 * 
	 * @param pageLabel
	 *            页面Id
	 */
	public static void onPageEnd(String pageLabel) {
		MobclickAgent.onPageEnd(pageLabel);
	}
}
