/*
 * Keeps each registered activity in one static stack so they can be finished one at a time or all
 * at once; only activities added through addActivity are reachable.
 */
package cn.com.tordavia.hourw;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Stack;

/**
 * Activity栈管理
 */
public class AppManager {

	private static final Stack<Activity> activityStack = new Stack<Activity>();
	private static AppManager instance;

	private AppManager() {
	}

	public static AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	/**
	 * 移出并结束指定的Activity
	 */
	public void finishActivity(Activity activity) {
		// Finishes only an activity that was in the stack and is not already finishing; unknown
		// activities are left alone.
		if (activity != null && activityStack.remove(activity) && !activity.isFinishing()) {
			activity.finish();
		}
	}

	public void finishAllActivity() {
		// Iterates over a copy, so changes to the stack while activities finish do not disturb the
		// loop.
		for (Activity activity : new ArrayList<Activity>(activityStack)) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		activityStack.clear();
	}

	/**
	 * 退出应用程序
	 */
	public void AppExit(Context context) {
		finishAllActivity();
	}
}
