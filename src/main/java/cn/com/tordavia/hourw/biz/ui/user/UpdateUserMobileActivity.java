/*
 * Screen for binding or changing the logged-in user's mobile number. One task class serves two
 * buttons. The button id is passed as the first task argument and comes back attached to the
 * result, so onSuccess can tell a code request from a bind request. An accepted code request locks
 * the number field and starts a 60-second resend countdown. A bind that returns 0 updates the
 * cached user, saves the number as the loginCode preference and posts a UserInfoUpdateEvent before
 * closing.
 */
package cn.com.tordavia.hourw.biz.ui.user;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.com.tordavia.hourw.AppException;
import cn.com.tordavia.hourw.R;
import cn.com.tordavia.hourw.base.BaseActivity;
import cn.com.tordavia.hourw.base.entity.BaseApiDataEntity;
import cn.com.tordavia.hourw.biz.api.UserApi;
import cn.com.tordavia.hourw.biz.entity.UserBean;
import cn.com.tordavia.hourw.biz.entity.api.VerificationCodeEntity;
import cn.com.tordavia.hourw.biz.event.UserInfoUpdateEvent;
import cn.com.tordavia.hourw.biz.task.BusinessTask;
import cn.com.tordavia.hourw.biz.task.listener.TaskProcessListener;
import cn.com.tordavia.hourw.biz.task.result.SuccessfulTaskResult;
import cn.com.tordavia.hourw.biz.task.result.TaskResult;
import cn.com.tordavia.hourw.biz.ui.ProgressActivity;
import cn.com.tordavia.hourw.biz.util.ValidateUtils;
import cn.com.tordavia.hourw.utils.SpfUtil;

import de.greenrobot.event.EventBus;

public class UpdateUserMobileActivity extends ProgressActivity implements
		TaskProcessListener {

	private EditText mMobile;
	private EditText mVerificationCode;
	private Button mGetVerificationCode;
	private Button mBinding;

	/**
	 * Logged-in user taken in onCreate; initContentView reads it to prefill the number, and it is
	 * updated after a successful bind.
	 */
	private UserBean user;
	private TimeCount time;
	private UpdateUserMobileTask updateUserMobileTask;
	/**
	 * Overwritten on each button click from the trimmed field; the success branch stores this
	 * value, so it is the number read at the latest click.
	 */
	private String mobileNum;// 手机号码

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		user = mApp.getLoginContext().getUserinfo();
		setContentView(R.layout.activity_update_user_mobile);
	}

	public void showErr(String errMsg) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle("提示");
		dialog.setMessage(errMsg);
		dialog.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				}).create();
		dialog.show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the page through redirectTo; false is returned for every key and the
		// superclass handler is not called.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			redirectTo();
		}
		return false;
	}

	@Override
	protected void renderPage() {
	}

	@Override
	protected int getMenuTitleResId() {
		return R.string.pageMenu_bind_mobile;
	}

	@Override
	protected void initContentView(View contentView) {
		mMobile = (EditText) contentView.findViewById(R.id.mobile_edit);
		mVerificationCode = (EditText) contentView
				.findViewById(R.id.verification_code_edit);
		mGetVerificationCode = (Button) contentView
				.findViewById(R.id.get_verificationcode_btn);
		mBinding = (Button) contentView.findViewById(R.id.binding_btn);
		// 60 s total with one tick per second; onDestroy cancels it.
		time = new TimeCount(60000, 1000);

		// An existing number is shown trimmed; with none, only a hint is set.
		if (TextUtils.isEmpty(user.getMobile())) {
			mMobile.setHint("请输入手机号");
		} else {
			mMobile.setText(user.getMobile().trim());
		}

		mGetVerificationCode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				updateUserMobileTask = new UpdateUserMobileTask(
						UpdateUserMobileActivity.this,
						UpdateUserMobileActivity.this);
				mobileNum = mMobile.getText().toString().trim();
				if (!ValidateUtils.isMobile(mobileNum)) {
					showErr("请输入正确的手机号!");
				} else {
					// Arguments are (button id, number), and doTask reads them in that order.
					updateUserMobileTask.execute(R.id.get_verificationcode_btn,
							mobileNum);
					UpdateUserMobileActivity.this.showLoadingDialog(
							"正在获取验证码，请稍后...", updateUserMobileTask);
				}

			}
		});

		mBinding.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				updateUserMobileTask = new UpdateUserMobileTask(
						UpdateUserMobileActivity.this,
						UpdateUserMobileActivity.this);
				mobileNum = mMobile.getText().toString().trim();
				String verification = mVerificationCode.getText().toString()
						.trim();
				if (!ValidateUtils.isMobile(mobileNum)) {
					showErr("请输入正确的手机号!");
				} else if (!TextUtils.isEmpty(verification)) {
					// Arguments are (button id, number, code); the code becomes params[2] in
					// doTask and is only read for a bind.
					updateUserMobileTask.execute(R.id.binding_btn,
							mobileNum, verification);
					UpdateUserMobileActivity.this.showLoadingDialog(
							"正在绑定手机号，请稍后...", updateUserMobileTask);

				} else {
					showErr("请输入验证码!");
				}
			}
		});

	}

	@Override
	public void onComplete(Object... params) throws AppException {
		super.closeLoadingProgress();
	}

	@Override
	public void onFailed(Object... params) throws AppException {
		

	}

	@Override
	public void onSuccess(Object... params) throws AppException {
		// params[1] holds the extra values handed to SuccessfulTaskResult, whose first entry is
		// the button id set in doTask; params[0] is the API result itself.
		Object[] otherParams = ((Object[]) params[1]);
		if(((Integer) otherParams[0]) == R.id.get_verificationcode_btn){
			BaseApiDataEntity<VerificationCodeEntity> vcResult = (BaseApiDataEntity<VerificationCodeEntity>) params[0];
			// Same handling as registration: codes 12 and 14 show an error, and any other result
			// locks the number field and starts the countdown.
			if (vcResult.getResult() == 12) {
				showErr("该号码已被使用，请输入其他号码！");
			} else if (vcResult.getResult() == 14) {
				showErr("该号码未绑定。");
			} else {
				mMobile.setEnabled(false);
				time.start();
			}
		}else if ((Integer) params[0] == 11) {
			showErr("验证码输入错误!");
		}else if ((Integer) params[0] == 12) {
			showErr("该号码已被使用，请输入其他号码！");
		}else if ((Integer) params[0] != 0) {
			showErr("绑定失败!");
		}else{
			// Updates the in-memory user, keeps the number under the loginCode preference and
			// notifies subscribers before finishing.
			user.setMobile(mobileNum);
			SpfUtil.keepPreference(this, "loginCode", mobileNum);
			EventBus.getDefault().post(new UserInfoUpdateEvent(user));
			redirectTo();
		}
	}

	@Override
	protected void onDestroy() {
		// Stops the countdown so its callbacks do not touch the buttons after the page is
		// destroyed.
		time.cancel();
		super.onDestroy();
	}

	private void redirectTo() {
		finish();
	}

	/* 定义一个倒计时的内部类 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			mGetVerificationCode.setText("重新获取验证码");
			mGetVerificationCode.setClickable(true);
			mGetVerificationCode.setBackgroundResource(R.color.white);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			mGetVerificationCode.setBackgroundResource(R.color.white);
			mGetVerificationCode.setClickable(false);
			// Whole seconds left; for example, 30800 ms remaining shows 30.
			mGetVerificationCode.setText(millisUntilFinished / 1000
					+ "秒后可重新发送");
		}
	}
	
	class UpdateUserMobileTask extends BusinessTask {

		protected UpdateUserMobileTask(BaseActivity context,
				TaskProcessListener processListener) {
			super(context, processListener);
		}

		@Override
		protected TaskResult doTask(Object... params) throws AppException {
			// params[0] picks the API call; params[1] is the number in both cases.
			int buttonId = (Integer) params[0];
			String mobileStr = (String) params[1];

			// Stays null when the id matches neither button.
			SuccessfulTaskResult result = null;
			if (buttonId == R.id.get_verificationcode_btn) {
				BaseApiDataEntity<VerificationCodeEntity> vcEntity = UserApi
						.getInstance().getVerificationCode(context, mobileStr);
				result = new SuccessfulTaskResult<BaseApiDataEntity<VerificationCodeEntity>>(
						vcEntity, R.id.get_verificationcode_btn);
			} else if (buttonId == R.id.binding_btn) {
				int bindResult = UserApi.getInstance().updateMobile(context,
						mobileStr, (String) params[2]);
				// The button id is attached so onSuccess can route the result to the bind branch.
				result = new SuccessfulTaskResult<Integer>(bindResult,
						R.id.binding_btn);
			}
			return result;
		}

	}
}
