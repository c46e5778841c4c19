/*
 * Base fragment that records its class simple name and its host BaseActivity in onCreate. It
 * reports page start and end to StatisHelper on resume and pause, and keeps a selection flag that
 * is set through onChoose and onUnchoose. Database access is delegated to the host activity.
 */
package cn.com.tordavia.hourw.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import cn.com.tordavia.hourw.AppContext;
import cn.com.tordavia.hourw.biz.util.DatabaseHelper;
import cn.com.tordavia.hourw.biz.util.StatisHelper;

/**
 * 所有Fragment的基类
 * 
 */
abstract public class BaseFragment extends Fragment {

	protected AppContext mApp;
	protected BaseActivity mContext;
	protected String TAG;
	protected boolean isChoosed = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TAG = getClass().getSimpleName();
		mApp = AppContext.getInstance();
		// Requires the host activity to extend BaseActivity; otherwise this cast throws
		// ClassCastException.
		mContext = (BaseActivity) getActivity();
	}

	public void onChoose() {
		isChoosed = true;
	}

	public void onUnchoose() {
		isChoosed = false;
	}

	@Override
	public void onResume() {
		super.onResume();
		StatisHelper.onPageStart(TAG);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatisHelper.onPageEnd(TAG);
	}

	/**
	 * Works only after onCreate has set mContext.
	 */
	protected DatabaseHelper getDbHelper() {
		return mContext.getDbHelper();
	}
}
