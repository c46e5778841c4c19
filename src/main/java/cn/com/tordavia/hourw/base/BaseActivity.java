/*
 * Base activity for the app's screens. On creation it registers with AppManager and listens for
 * connectivity broadcasts, which it passes to the networkChanged hook. It keeps one shared loading
 * dialog and a map of tasks keyed by tag, so that dismissing the dialog can find the task it was
 * shown for. Database access goes through an ORMLite helper that is fetched lazily. onDestroy
 * undoes these steps: it unregisters the receiver, releases the helper, leaves AppManager, and
 * cancels the dialog and any tracked tasks.
 */
package cn.com.tordavia.hourw.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import cn.com.tordavia.hourw.AppContext;
import cn.com.tordavia.hourw.AppManager;
import cn.com.tordavia.hourw.R;
import cn.com.tordavia.hourw.base.net.BaseTask;
import cn.com.tordavia.hourw.biz.util.DatabaseHelper;
import cn.com.tordavia.hourw.biz.util.StatisHelper;
import cn.com.tordavia.hourw.utils.CroutonUtils;
import cn.com.tordavia.hourw.utils.SdkUtils;
import cn.com.tordavia.hourw.widget.MyProgressDialog;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.util.HashMap;
import java.util.Set;

/**
 * 所有Activity的基类
 * 
 */
abstract public class BaseActivity extends FragmentActivity {

	/**
	 * Set to this activity in onCreate and used wherever a Context is needed, such as toasts,
	 * statistics and the database helper.
	 */
	protected BaseActivity mContext;
	protected AppContext mApp;
	protected String TAG;

	/**
	 * Registered in onCreate and unregistered in onDestroy. On each connectivity broadcast it
	 * reads the current availability and Wi-Fi state and reports them to networkChanged.
	 */
	protected BroadcastReceiver netReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent
					.getAction()
					.equals(android.net.ConnectivityManager.CONNECTIVITY_ACTION)) {
				networkChanged(SdkUtils.isNetworkAvailable(BaseActivity.this),
						SdkUtils.isWifi(BaseActivity.this));
			}
		}
	};
	/**
	 * Created together with the loading dialog. The dialog's tag holds the key of the task it is
	 * currently showing for.
	 */
	private HashMap<String, BaseTask> mTaskMap;
	private MyProgressDialog mLoadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		mApp = AppContext.getInstance();
		TAG = getClass().getSimpleName();
		// Paired with finishActivity in onDestroy, which removes this activity from AppManager.
		AppManager.getAppManager().addActivity(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction(android.net.ConnectivityManager.CONNECTIVITY_ACTION);
		super.registerReceiver(netReceiver, filter);
	}

	/**
	 * Empty hook for subclasses to override. netReceiver calls it whenever connectivity changes.
	 */
	protected void networkChanged(boolean isAvailable, boolean isWifi) {
	}

	protected void onResume() {
		super.onResume();
		StatisHelper.onResume(mContext);
	}

	protected void onPause() {
		super.onPause();
		CroutonUtils.cancelAll();
		StatisHelper.onPause(mContext);
	}

	protected void onDestroy() {
		super.onDestroy();
		if (netReceiver != null) {
			super.unregisterReceiver(netReceiver);
		}
		// Release ORMlite
		if (mDbHelper != null) {
			// Balances the OpenHelperManager.getHelper call in getDbHelper. It runs only if a
			// helper was actually obtained.
			OpenHelperManager.releaseHelper();
			mDbHelper = null;
		}
		AppManager.getAppManager().finishActivity(this);
		if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
			mLoadingDialog.cancel();
		}
		// Cancels every task still in the map, with interruption, then drops the map.
		if (mTaskMap != null && !mTaskMap.isEmpty()) {
			Set<String> keys = mTaskMap.keySet();
			for (String tag : keys) {
				BaseTask task = mTaskMap.get(tag);
				if (task != null) {
					task.cancel(true);
				}
			}
			mTaskMap.clear();
			mTaskMap = null;
		}
	}

	/**
	 * 打开一个activity
	 * 
	 * @param cls
	 */
	public void startActivity(Class<? extends BaseActivity> cls) {
		startActivity(cls, null);
	}

	/**
	 * 带参数打开一个activity
	 * 
	 * @param cls
	 * @param extra
	 */
	public void startActivity(Class<? extends BaseActivity> cls, Bundle extra) {
		Intent intent = new Intent(this, cls);
		if (extra != null) {
			intent.putExtras(extra);
		}
		startActivity(intent);
	}

	/**
	 * 封装了的Toast
	 * 
	 * @param toastMsg
	 */
	public void androidToast(String toastMsg) {
		Toast.makeText(mContext, toastMsg, Toast.LENGTH_SHORT).show();
	}

	public void errorToast(String msg) {
		CroutonUtils.showError(this, msg);
	}

	public void showLoadingDialog(BaseTask task) {
		showLoadingDialog(getString(R.string.data_loading), task);
	}

	/**
	 * Passes a null task, so the default data_loading message is shown but no task is tracked.
	 */
	public void showLoadingDialog() {
		showLoadingDialog(null);
	}

	public void showLoadingDialog(String loadingMsg, final BaseTask task) {
		// The dialog and task map are built on first use and then reused. The dialog cannot be
		// cancelled by the back key or by touching outside it, so it closes only through
		// closeLoadingProgress or onDestroy.
		if (mLoadingDialog == null) {
			mTaskMap = new HashMap<String, BaseTask>();
			mLoadingDialog = new MyProgressDialog(this);
			mLoadingDialog.setCancelable(false);
			mLoadingDialog.setCanceledOnTouchOutside(false);
			mLoadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					// Looks up the task under the dialog's current tag. It cancels the task only
					// when isRunning() returns false, then removes it from the map and resets the
					// tag to "".
					if (mLoadingDialog != null && mTaskMap != null
							&& !mTaskMap.isEmpty()) {
						String tag = (String) mLoadingDialog.getTag();
						BaseTask task = mTaskMap.get(tag);
						if (task != null && !task.isRunning()) {
							task.cancel(true);
						}
						mTaskMap.remove(tag);
						mLoadingDialog.setTag("");
					}
				}
			});
		}
		// A later call retargets the dialog's tag. Example: show for task A, then task B. The tag
		// becomes B, so dismissing removes only B, and A stays in the map until onDestroy.
		if (task != null) {
			mLoadingDialog.setTag(task.getTag());
			mTaskMap.put(task.getTag(), task);
		}
		mLoadingDialog.setMessage(loadingMsg);
		// show() is called only when the dialog is hidden, so repeated calls just update the
		// message.
		if (!mLoadingDialog.isShowing()) {
			mLoadingDialog.show();
		}
	}

	public void closeLoadingProgress() {
		if (mLoadingDialog != null) {
			// Dismissing fires the listener above, which drops the tracked task.
			mLoadingDialog.dismiss();
		}
	}

	/**
	 * Database helper which created and upgrades the database (for ORMlite) and
	 * provides the DAOs for the app.
	 */
	private DatabaseHelper mDbHelper;

	/**
	 * 数据库初始化
	 * 
	 * @return
	 */
	public synchronized DatabaseHelper getDbHelper() {
		// Fetches a new helper when there is none or the current one is closed. The method is
		// synchronized, so concurrent callers get the same instance.
		if (mDbHelper == null || !mDbHelper.isOpen()) {
			mDbHelper = OpenHelperManager.getHelper(mContext,
					DatabaseHelper.class);
		}
		return mDbHelper;
	}
}
