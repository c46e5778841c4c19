/*
 * Login screen. The fields are prefilled from the stored loginCode and password preferences. On
 * the login button it requires both fields to be non-empty after trimming, then runs LoginTask
 * with a loading dialog tied to that task. On success the credentials are saved and MainActivity
 * is opened. Other buttons open password recovery, the shared registration screen with isWorker
 * set to false or true, the user agreement, or guest entry after a logout. The screen is
 * registered on EventBus and finishes on a UserLoginEvent. The back key goes through
 * DoubleClickExitHelper first.
 */
package cn.com.tordavia.hourw.biz.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import cn.com.tordavia.hourw.AppContext;
import cn.com.tordavia.hourw.AppException;
import cn.com.tordavia.hourw.R;
import cn.com.tordavia.hourw.base.BaseActivity;
import cn.com.tordavia.hourw.biz.event.UserLoginEvent;
import cn.com.tordavia.hourw.biz.task.listener.TaskProcessListener;
import cn.com.tordavia.hourw.biz.task.login.LoginTask;
import cn.com.tordavia.hourw.biz.ui.registered.ForgetPwdActivity;
import cn.com.tordavia.hourw.biz.ui.registered.MobileRegister;
import cn.com.tordavia.hourw.biz.ui.registered.RegisteredUserAgreementActivity;
import cn.com.tordavia.hourw.utils.DoubleClickExitHelper;
import cn.com.tordavia.hourw.utils.SpfUtil;
import cn.com.tordavia.hourw.utils.StringUtils;
import cn.com.tordavia.hourw.widget.ClearEditText;

import de.greenrobot.event.EventBus;

public class LoginActivity extends BaseActivity implements TaskProcessListener,
		View.OnClickListener {

	private ClearEditText loginEdit;

	private ClearEditText pwdEdit;

	private View mloginButton;
	private View mYkLoginButton;
	private View mSjRegisteredButton;
	private View mXsgRegisteredButton;
	private View mForgetPwdButton;
	private LoginTask loginTask;

	/**
	 * 双击退出检测辅助工具
	 */
	private DoubleClickExitHelper mExitHelper;

	/**
	 * Captured when the login button is pressed and reused in onSuccess. The saved values are
	 * therefore the ones submitted, even if the fields change while the task runs.
	 */
	private String loginStr, pwdStr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		// Registration lets EventBus deliver UserLoginEvent to onEventMainThread on the main
		// thread.
		EventBus.getDefault().register(this);
		loginEdit = (ClearEditText) findViewById(R.id.login_edit_01);
		pwdEdit = (ClearEditText) findViewById(R.id.login_edit_02);
		mloginButton = findViewById(R.id.login_btn);
		mYkLoginButton = findViewById(R.id.yk_login_btn);
		mSjRegisteredButton = findViewById(R.id.sj_registered_btn); // 手机号注册
		mXsgRegisteredButton = findViewById(R.id.xsg_registered_btn); // 新手工手机号注册
		mForgetPwdButton = findViewById(R.id.login_forget_pwd); // 忘记密码

		// These are the same preference keys LoadingActivity.doLogin reads for automatic login.
		if (!StringUtils.isEmpty(SpfUtil.getPreference(LoginActivity.this,
				"loginCode"))) {
			loginEdit.setText(SpfUtil.getPreference(LoginActivity.this,
					"loginCode"));
		}
		if (!StringUtils.isEmpty(SpfUtil.getPreference(LoginActivity.this,
				"password"))) {
			pwdEdit.setText(SpfUtil.getPreference(LoginActivity.this,
					"password"));
		}

		TextView yhxyTv = (TextView) findViewById(R.id.login_registered_yhxy);
		yhxyTv.setOnClickListener(this);// 用户协议

		mSjRegisteredButton.setOnClickListener(this); // 手机号注册
		mXsgRegisteredButton.setOnClickListener(this); // 新手工手机号注册
		mloginButton.setOnClickListener(this); // 用户登录
		mYkLoginButton.setOnClickListener(this); // 遊客登录
		mForgetPwdButton.setOnClickListener(this); // 忘记密码
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_forget_pwd: // 忘记密码
			startActivity(ForgetPwdActivity.class);
			break;
		case R.id.sj_registered_btn: // 手机号注册
			Intent intent = new Intent(LoginActivity.this,
					MobileRegister.class);
			// Both registration buttons open MobileRegister. Only this flag tells them apart:
			// false here, true for the other button.
			intent.putExtra("isWorker", false);
			startActivity(intent);
			break;
		case R.id.xsg_registered_btn: // 手机号注册
			Intent intentx = new Intent(LoginActivity.this,
					MobileRegister.class);
			intentx.putExtra("isWorker", true);
			startActivity(intentx);
			break;
		case R.id.login_registered_yhxy:
			startActivity(RegisteredUserAgreementActivity.class);
			break;
		case R.id.login_btn: // 用户登录
			// Values are trimmed, so input made only of spaces counts as empty and is rejected
			// below.
			loginStr = loginEdit.getText().toString().trim();
			pwdStr = pwdEdit.getText().toString().trim();

			if (TextUtils.isEmpty(loginStr) || TextUtils.isEmpty(pwdStr)) {
				showErr("登录失败,手机号或密码不能为空!");
			} else {
				// Each press creates a new LoginTask with this activity as its listener. The
				// loading dialog is then bound to that task.
				loginTask = new LoginTask(this, this, mApp);
				loginTask.execute(loginStr, pwdStr);
				showLoadingDialog(loginTask);
			}
			break;
		case R.id.yk_login_btn: // 游客登录
			// Logging out first makes the main screen open without a signed-in user.
			AppContext.getInstance().logout();
			redirectTo();
			break;
		default:
			break;
		}
	}

	public void showErr(String msg) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(LoginActivity.this);
		dialog.setTitle("提示");
		dialog.setMessage(msg);
		// The listener does nothing. The button only closes the dialog, and Builder.show creates
		// and shows the dialog, so the create() result is not needed.
		dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		}).create();
		dialog.show();
	}

	/**
	 * 登录成功后面页面销毁,登录页也随之消销毁
	 * 
	 * @param event
	 */
	public void onEventMainThread(UserLoginEvent event) {
		this.finish();
	}

	/**
	 * 登录成功,跳转至首页
	 */
	private void redirectTo() {
		startActivity(MainActivity.class);
		finish();
	}

	/**
	 * 监听返回键事件，双击退出APP
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The helper is created lazily on the first key event and then reused, so it can track
		// presses across calls.
		if (mExitHelper == null) {
			mExitHelper = new DoubleClickExitHelper(this);
		}
		// The helper gets the key first. Only keys it does not consume reach the base handling.
		return mExitHelper.onKeyDown(keyCode, event) || super.onKeyDown(
				keyCode, event);
	}

	@Override
	public void onComplete(Object... params) throws AppException {
		// The loading dialog is closed here whatever the outcome.
		closeLoadingProgress();
	}

	@Override
	public void onFailed(Object... params) throws AppException {
		// The message is shown only when the failure carries more than one parameter. Otherwise
		// nothing is shown here.
		if (params.length > 1) {
			showErr("登录失败,请检查手机号、密码以及网络环境.");
		}
	}

	@Override
	public void onSuccess(Object... params) throws AppException {
		// Saving to these preferences lets LoadingActivity log in automatically on the next start.
		SpfUtil.keepPreference(LoginActivity.this,
				"loginCode", loginStr);
		SpfUtil.keepPreference(LoginActivity.this,
				"password", pwdStr);
		redirectTo();
	}
}
