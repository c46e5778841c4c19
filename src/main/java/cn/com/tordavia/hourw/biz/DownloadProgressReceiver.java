/*
 * Broadcast receiver that forwards download progress to one activity's progress handler and
 * listener. Each broadcast carries an "id", a "progress" int and a "msg". It is applied only when
 * the activity is a LoadingActivity or its own launch "id" matches the broadcast. Progress of 100
 * or more is clamped and reported as success, and progress below 1 is reported as failure.
 */
package cn.com.tordavia.hourw.biz;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.com.tordavia.hourw.base.BaseActivity;
import cn.com.tordavia.hourw.biz.autoupdate.DownloadProcessListener;
import cn.com.tordavia.hourw.biz.autoupdate.NullDownloadProcessListener;
import cn.com.tordavia.hourw.biz.ui.LoadingActivity;
import cn.com.tordavia.hourw.utils.LogUtils;

public class DownloadProgressReceiver extends BroadcastReceiver {

	private static final String TAG = DownloadProgressReceiver.class.getSimpleName();
    public static final String DOWNLOAD_PROGRESS_RECEIVER = "DOWNLOAD_PROGRESS_RECEIVER";
	private BaseActivity activity;
	private AbstractProgressHandler progressHandler = null;
	private DownloadProcessListener downloadProcessListener;
	
	/**
	 * A null listener is swapped for a NullDownloadProcessListener, so onReceive can call it
	 * without checks. A null handler stays null and disables progress display.
	 */
	public DownloadProgressReceiver(BaseActivity activity, DownloadProcessListener downloadProcessListener, AbstractProgressHandler progressHandler){
		this.activity = activity;
		this.progressHandler = progressHandler;
		if(downloadProcessListener==null){
			this.downloadProcessListener = new NullDownloadProcessListener();
		}else{
			this.downloadProcessListener = downloadProcessListener;
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			// Drops broadcasts once the activity is gone or finishing.
			if(activity==null ||activity.isFinishing()){
			    return;
			}
			// The unit id comes from the extras of the activity's launching intent and stays null
			// if there are none.
			String currentUnitId = null;
			if (activity.getIntent() != null && activity.getIntent().getExtras() != null) {
				currentUnitId = activity.getIntent().getExtras().getString("id");
			}
			//更新
			if (activity.getClass().getName().equals(LoadingActivity.class.getName())
				|| intent.getExtras().getString("id").equalsIgnoreCase(currentUnitId)) {
				// Bundle.getInt returns 0 for a missing key, and autoboxing means progress is
				// never null, so a missing value counts as failure.
				Integer progress = intent.getExtras().getInt("progress");
				String msg = intent.getExtras().getString("msg");
				if (progressHandler != null && progress != null) {
					// Example: 120 becomes 100 plus a success call, 0 gives a failure call, and 50
					// only updates the handler.
					if (progress >= 100) {
						progress=100;
						this.downloadProcessListener.downloadSuccess();
					} else if(progress<1){
						this.downloadProcessListener.downloadFailed();
					}
					progressHandler.setProgress(progress, msg);
				}
				// Runs for every accepted broadcast, even when no handler is set.
				this.downloadProcessListener.downloadComplete();
			}
		} catch (Exception e) {
			// Any exception, including a broadcast without extras, is logged and the broadcast is
			// dropped.
			LogUtils.e(TAG, e);
		}
	}

}
