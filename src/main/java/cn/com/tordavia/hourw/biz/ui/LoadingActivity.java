/*
 * Splash screen that waits for two events before moving on: a 2-second fade-in and the reply of a
 * server version check. Both events call moveOn, which counts down waitingFor. doLogin runs only
 * when both events have arrived and no update dialog is showing. When the check reports a new
 * version, the user must update or leave. Updating installs an already downloaded APK, or starts
 * HttpDownloadService with a progress dialog fed by a broadcast receiver. Cancelling closes the
 * screen. doLogin tries the stored credentials on a background thread and then opens the main or
 * the login screen. A cached image can replace the splash background on the days encoded in its
 * file name.
 */
package cn.com.tordavia.hourw.biz.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import cn.com.tordavia.hourw.AppContext;
import cn.com.tordavia.hourw.AppException;
import cn.com.tordavia.hourw.R;
import cn.com.tordavia.hourw.base.BaseActivity;
import cn.com.tordavia.hourw.biz.DownloadProgressReceiver;
import cn.com.tordavia.hourw.biz.autoupdate.DownloadApkTask;
import cn.com.tordavia.hourw.biz.autoupdate.DownloadProcessListener;
import cn.com.tordavia.hourw.biz.autoupdate.HttpDownloadService;
import cn.com.tordavia.hourw.biz.autoupdate.LoadServerInfoTask;
import cn.com.tordavia.hourw.biz.autoupdate.ProgressDialogHandler;
import cn.com.tordavia.hourw.biz.entity.UpdateBean;
import cn.com.tordavia.hourw.biz.entity.UpdateInfoEntity;
import cn.com.tordavia.hourw.biz.task.listener.TaskProcessListener;
import cn.com.tordavia.hourw.biz.util.StatisHelper;
import cn.com.tordavia.hourw.utils.IoUtils;
import cn.com.tordavia.hourw.utils.LogUtils;
import cn.com.tordavia.hourw.utils.SdkUtils;
import cn.com.tordavia.hourw.utils.SpfUtil;
import cn.com.tordavia.hourw.utils.StringUtils;
import cn.jpush.android.api.JPushInterface;

import java.io.File;
import java.util.List;

/**
 * loading界面
 * 
 */
public class LoadingActivity extends BaseActivity implements
		TaskProcessListener, DownloadProcessListener {

	private View view;
	private BroadcastReceiver downloadReceiver;
	private ProgressDialog progressDialog;
	private AlertDialog alertDialog;
	private UpdateBean updateBean;
	/**
	 * The animation end and the version-check completion each decrement this value once, so 0
	 * means both have happened.
	 */
	private int waitingFor = 2; // 开机动画与版本检查

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loading);
		view = findViewById(R.id.app_start_view);
		this.check(view);
		this.showLoadingAnim();
		// This activity is passed as the listener, so the check reports back through onSuccess,
		// onFailed and onComplete below.
		new LoadServerInfoTask(this, this).execute();
	}

	/**
	 * 显示下载提示框
	 * @param serverInfo 服务版本信息
	 */
	protected void showDownloadDialog(final UpdateBean serverInfo) {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle(
				"软件升级" + "（当前版本" + SdkUtils.getAppVersionName(mContext) + "）")
				.setMessage("发现新版本（" + serverInfo.getVersion() + "），请更新后继续使用。")
				.setPositiveButton("更 新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						downloadApk(serverInfo);
					}
				})
				.setNegativeButton("取 消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Cancelling closes the splash without logging in. The update is
						// mandatory.
						finish();
					}
				});
		// Keeping the dialog makes moveOn skip the login, and lets onDestroy dismiss it.
		alertDialog = alert.create();
		alertDialog.show();
	}

	protected void onResume() {
		super.onResume();
		// 页面可见的时候会统计页面，这个方法和其他的jpush统计方法，都是必须调用的的
		JPushInterface.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}

	/**
	 * 下载apk
	 * @param serverInfo 服务版本信息
	 */
	protected void downloadApk(UpdateBean serverInfo) {
		// A file already downloaded for the same version and update time is installed at once,
		// with no new download.
		File localApk = this.getLocalApk(serverInfo);
		if (localApk != null) {
			this.installApk(localApk);
		} else {
			progressDialog = new ProgressDialog(this);
			// 注册下载进度广播接收
			downloadReceiver = new DownloadProgressReceiver(this, this,
					new ProgressDialogHandler(progressDialog));
			IntentFilter filter = new IntentFilter();
			filter.addAction(DownloadProgressReceiver.DOWNLOAD_PROGRESS_RECEIVER);
			// The receiver is kept in a field so that onDestroy can unregister it. It is only
			// created on this download path.
			super.registerReceiver(downloadReceiver, filter);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progressDialog.setMessage("正在下载更新");
			// 启动异步服务下载apk
			HttpDownloadService.startDownload(this, AppContext.KEY_NEW_VERSION,
					DownloadApkTask.makeParams(serverInfo.getFileUrl(),
							serverInfo.getVersion(),
							serverInfo.getUpdateTime() + ""),
					DownloadApkTask.class.getName());
			// The dialog is shown after the download service is started, and it is dismissed in
			// onDestroy.
			progressDialog.show();
		}
	}

	/**
	 * 获取本地下载的apk，不存在则返回null
	 * @param serverInfo 服务版本信息
	 * @return 本地apk文件或null
	 */
	private File getLocalApk(UpdateBean serverInfo) {
		// The path is the APK directory plus a name built from the version and the update time.
		// downloadApk passes the same two values to DownloadApkTask.makeParams, so a finished
		// download can be found here under the same name.
		File localApk = new File(IoUtils.getApkDir(this)
				+ IoUtils.getApkFileName(serverInfo.getVersion(),
						serverInfo.getUpdateTime() + ""));
		LogUtils.d(TAG, "localApk.file=" + localApk);
		// Something that exists but is not a regular file does not count as a local APK.
		if (localApk.exists() && localApk.isFile()) {
			return localApk;
		}
		return null;
	}

	/**
	 * 安装apk
	 * @param file
	 */
	protected void installApk(File file) {
		Intent intent = new Intent();
		// 执行动作
		intent.setAction(Intent.ACTION_VIEW);
		// 执行的数据类型
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		startActivity(intent);
		// The splash finishes right after handing the file to the package installer.
		finish();
	}

	/**
	 * 显示加载动画
	 */
	private void showLoadingAnim() {
		// Fades from 30% to full opacity over 2000 ms. The end of the fade is one of the two
		// events moveOn waits for.
		AlphaAnimation anim = new AlphaAnimation(0.3f, 1.0f);
		anim.setDuration(2000L);
		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				moveOn();
			}
		});
		view.startAnimation(anim);
	}

	/**
	 * 动画结束且版本检查已回复后才继续登录；有新版本时必须先更新，不再继续登录
	 */
	private void moveOn() {
		// For example, the animation ends (2→1), then the check completes (1→0), and doLogin runs
		// if no dialog was created. waitingFor only ever decreases, so any later call goes below 0
		// and doLogin runs at most once.
		if (--waitingFor == 0 && alertDialog == null) {
			doLogin();
		}
	}

	/**
	 * 检测当天是否有开机图
	 * True 显示
	 * @param view
	 */
	private void check(View view) {
		// Only the first file listed in the "loadingImgback" cache directory is considered.
		String bgDir = IoUtils.getAppCache(this, "loadingImgback");
		List<File> files = IoUtils.listPathFiles(bgDir);
		if(!files.isEmpty()){
			File f = files.get(0);
			long[] time = getTime(f.getName());
			long today = StringUtils.getToday();
			// The range is inclusive on both ends. A name "A-B.jpg" gives [A, B], and "A.jpg"
			// gives [A, A].
			if(today >=time[0] && today <=time[1]){
				view.setBackgroundDrawable(Drawable.createFromPath(f.getAbsolutePath()));
			}
		}
	}
	
	/**
	 * 获取图片文件的时间戳
	 * @param time
	 * @return 起止时间
	 */
	private long[] getTime(String time){
		long[] res = new long[2];
		try {
			// Everything from the first dot onward is dropped. A name with no dot makes substring
			// throw, and the catch returns {0, 0}. If only the second part fails to parse, that
			// entry stays 0.
			time = time.substring(0,time.indexOf("."));
			String[] t = time.split("-");
			res[0] = Long.parseLong(t[0]);
			if(t.length >=2)
				res[1] = Long.parseLong(t[1]);
			else
				res[1] = Long.parseLong(t[0]);
			return res;
		} catch (Exception e) {}
		return res;
	}

	private void doLogin() {
		// The whole block runs through AppContext.executeThread, and startActivity and finish are
		// called from that thread.
		AppContext.executeThread(new Runnable() {
			@Override
			public void run() {
				String loginStr = SpfUtil.getPreference(LoadingActivity.this,
						"loginCode");
				String pwdStr = SpfUtil.getPreference(LoadingActivity.this,
						"password");

				// Missing credentials, a failed verification and an AppException all fall through
				// to the login screen.
				if (!TextUtils.isEmpty(loginStr)
						&& !TextUtils.isEmpty(pwdStr)) {
					try {
						boolean loginFlag = AppContext.getInstance()
								.loginVerify(loginStr, pwdStr);
						if (loginFlag) {
							SpfUtil.updateUserLoginStatus(LoadingActivity.this,
									true);
							startActivity(MainActivity.class);
							finish();
							// The return stops execution before it reaches the LoginActivity
							// fallback below.
							return;
						}
					} catch (AppException e) {
						e.printStackTrace();
					}
				}
				startActivity(LoginActivity.class);
				finish();
			}
		});
	}

	/**
	 * 页面销毁
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Each resource exists only if its path was taken, hence the null checks.
		if (downloadReceiver != null) {
			super.unregisterReceiver(downloadReceiver);
		}
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		if (alertDialog != null) {
			alertDialog.dismiss();
		}
	}

	@Override
	public void onComplete(Object... params) throws AppException {
		moveOn();
	}

	@Override
	public void onFailed(Object... params) throws AppException {
		// A failed check sets up the statistics helper but does not call moveOn. The countdown is
		// left to onComplete.
		StatisHelper.updateOnlineConfig(mContext);
		StatisHelper.setCatchUncaughtExceptions(true);
		StatisHelper.register();
	}

	@Override
	public void onSuccess(Object... params) throws AppException {
		// params[0] must be an UpdateInfoEntity. updateBean is stored even when isOk is false, and
		// downloadSuccess relies on it later.
		UpdateInfoEntity serverInfoEntity = (UpdateInfoEntity) params[0];
		updateBean = serverInfoEntity.getData();
		// An ok result is treated as "a new version exists". It shows the mandatory update dialog,
		// and from then on moveOn no longer starts the login.
		if (serverInfoEntity.isOk()) {
			this.showDownloadDialog(updateBean);
		}
	}

	@Override
	public void downloadComplete(Object... params) throws AppException {
	}

	@Override
	public void downloadFailed(Object... params) throws AppException {
	}

	@Override
	public void downloadSuccess(Object... params) throws AppException {
		// The APK is looked up again by the same version and update time used to start the
		// download.
		if (params != null && updateBean != null) {
			this.finish();
			this.installApk(this.getLocalApk(updateBean));
		}
	}
}
