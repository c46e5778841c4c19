/*
 * Implements exit on a second back press. The first press shows a toast and opens a two-second
 * window, and a second press inside it exits through AppManager. A main-thread Handler closes the
 * window by running onBackTimeRunnable.
 */
package cn.com.tordavia.hourw.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.Toast;

import cn.com.tordavia.hourw.AppManager;
import cn.com.tordavia.hourw.R;

/**
 * 两秒内连按两次返回键退出应用
 */
public class DoubleClickExitHelper {

	private final Activity mActivity;
	/**
	 * True only during the window after a first back press.
	 */
	private boolean isOnKeyBacking;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private Toast mBackToast;
	private final Runnable onBackTimeRunnable = new Runnable() {
		@Override
		public void run() {
			isOnKeyBacking = false;
			if (mBackToast != null) {
				mBackToast.cancel();
			}
		}
	};

	public DoubleClickExitHelper(Activity activity) {
		mActivity = activity;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning false lets the caller handle non-back keys itself.
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return false;
		}
		if (isOnKeyBacking) {
			// The pending reset is cancelled so it cannot run after the exit starts.
			mHandler.removeCallbacks(onBackTimeRunnable);
			if (mBackToast != null) {
				mBackToast.cancel();
			}
			AppManager.getAppManager().AppExit(mActivity);
			return true;
		}
		isOnKeyBacking = true;
		mBackToast = Toast.makeText(mActivity, R.string.back_exit_tips, Toast.LENGTH_SHORT);
		mBackToast.show();
		mHandler.postDelayed(onBackTimeRunnable, 2000);
		return true;
	}
}
