/*
 * Registration screen where the user enters a mobile number, asks the server for a verification
 * code, then enters the code and a password before moving on to a follow-up info page. The
 * isWorker extra, read when the page is created, decides which follow-up page opens. The code
 * check runs in RegisteredMobileCheckTask and reports back through the TaskProcessListener
 * callbacks. When the result is accepted, the number field is locked and a 60-second countdown
 * blocks re-sending. Submit goes ahead only once a code request has been started and the number
 * still matches the one the code was requested for.
 */
package cn.com.tordavia.hourw.biz.ui.registered;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.com.tordavia.hourw.AppException;
import cn.com.tordavia.hourw.R;
import cn.com.tordavia.hourw.base.BaseActivity;
import cn.com.tordavia.hourw.base.entity.BaseApiDataEntity;
import cn.com.tordavia.hourw.biz.api.UserApi;
import cn.com.tordavia.hourw.biz.entity.api.VerificationCodeEntity;
import cn.com.tordavia.hourw.biz.task.BusinessTask;
import cn.com.tordavia.hourw.biz.task.listener.TaskProcessListener;
import cn.com.tordavia.hourw.biz.task.result.SuccessfulTaskResult;
import cn.com.tordavia.hourw.biz.task.result.TaskResult;
import cn.com.tordavia.hourw.biz.ui.ProgressActivity;
import cn.com.tordavia.hourw.biz.util.ValidateUtils;
import cn.com.tordavia.hourw.utils.StringUtils;

/**
 * 注册页面
 */
public class MobileRegister extends ProgressActivity implements
		TaskProcessListener {

	/**
	 * Read from the launching intent's extras; on submit, true opens ImproveTheWorkerRegisterInfo
	 * and false opens ImproveTheRegisterInfo.
	 */
	private boolean isWorker;

	private EditText mMobileEt;
	private EditText mVCodeEt;
	private EditText mPwdEt;
	private Button mGetVCodeBtn;
	private View mOkBtn;
	private TimeCount time;
	private RegisteredMobileCheckTask registeredMobileCheckTask;
	/**
	 * Number the last code request was sent for; submit compares the current field against it, so
	 * a code cannot be used with a changed number.
	 */
	private String mMobile;
	/**
	 * Set as soon as a code request is launched, before its result arrives; submit is refused
	 * while this is false.
	 */
	private boolean isSendCode = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Extras are read before the layout is set; with no extras the page shows an error toast
		// and finishes.
		onNewIntent(getIntent());
		super.setContentView(R.layout.activity_mobile_register);
		time = new TimeCount(60000, 1000);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		Bundle extras = intent.getExtras();
		if (extras == null) {
			Toast.makeText(mContext, "数据错误", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		isWorker = extras.getBoolean("isWorker");
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.mobile_register_vcode_btn:
			// Trimmed input; an empty number only gets a toast, while an ill-formed one gets the
			// error dialog.
			String mobileStr = mMobileEt.getText().toString().trim();
			if (mobileStr.equalsIgnoreCase("")) {
				Toast.makeText(mContext, "请输入手机号", Toast.LENGTH_SHORT).show();
				break;
			}
			if (!ValidateUtils.isMobile(mobileStr)) {
				this.showErr("请输入正确的手机号.");
				break;
			}
			mMobile = mobileStr;
			// A fresh task is made for each click; its result arrives in onSuccess and the loading
			// dialog is closed in onComplete.
			registeredMobileCheckTask = new RegisteredMobileCheckTask(this, this);
			registeredMobileCheckTask.execute(mobileStr);
			super.showLoadingDialog();
			isSendCode = true;
			break;
		case R.id.mobile_register_btn:
			if(!isSendCode){
				Toast.makeText(mContext, "请点击获取验证码", Toast.LENGTH_SHORT).show();
				break;
			}
			String mobileStr2 = mMobileEt.getText().toString().trim();
			String VCodeStr = mVCodeEt.getText().toString();
			String PwdStr = mPwdEt.getText().toString();
			if (StringUtils.isEmpty(mobileStr2)) {
				this.showErr("请输入手机号码.");
				break;
			} else if(!mMobile.equalsIgnoreCase(mobileStr2)){
				this.showErr("手机号码更改,请重新获取验证码.");
				break;
			}
			if (StringUtils.isEmpty(VCodeStr)) {
				this.showErr("请输入验证码。");
				break;
			}
			if (!ValidateUtils.ispwd(PwdStr)) {
				this.showErr("请输入正确格式的密码,只允许6~16位字母或数字");
				break;
			}
			// Both branches pass the same three extras (mobile, pwdStr, verifyCode) and differ
			// only in the target page.
			if (isWorker) {
				Intent intent = new Intent(mContext,
						ImproveTheWorkerRegisterInfo.class);
				intent.putExtra("mobile", mobileStr2);
				intent.putExtra("pwdStr", PwdStr);
				intent.putExtra("verifyCode", VCodeStr);
				mContext.startActivity(intent);
			} else {
				Intent intent = new Intent(mContext,
						ImproveTheRegisterInfo.class);
				intent.putExtra("mobile", mobileStr2);
				intent.putExtra("pwdStr", PwdStr);
				intent.putExtra("verifyCode", VCodeStr);
				mContext.startActivity(intent);
			}
			// Finishing removes this page, so leaving the follow-up page does not come back to it.
			MobileRegister.this.finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		// Stops the countdown so onTick and onFinish do not touch this page's buttons after it is
		// destroyed.
		time.cancel();
		super.onDestroy();
	}

	public void showErr(String errMsg) {
		// Plain notice dialog whose OK button does nothing beyond the default dismissal.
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
	protected void renderPage() {
	}

	@Override
	protected int getMenuTitleResId() {
		return R.string.pageMenu_registered;
	}

	@Override
	protected void initContentView(View contentView) {
		mMobileEt = (EditText) contentView
				.findViewById(R.id.mobile_register_mobile_et);
		mVCodeEt = (EditText) contentView
				.findViewById(R.id.mobile_register_vcode_et);
		mPwdEt = (EditText) contentView
				.findViewById(R.id.mobile_register_pwd_et);
		mGetVCodeBtn = (Button) contentView
				.findViewById(R.id.mobile_register_vcode_btn);
		mOkBtn = contentView.findViewById(R.id.mobile_register_btn);

		mGetVCodeBtn.setOnClickListener(this);
		mOkBtn.setOnClickListener(this);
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
		// params[0] is the entity wrapped by RegisteredMobileCheckTask. Codes 12 and 14 each show
		// an error and leave the number editable. Any other code locks the number field and starts
		// the countdown.
		BaseApiDataEntity<VerificationCodeEntity> vcResult = (BaseApiDataEntity<VerificationCodeEntity>) params[0];
		if (vcResult.getResult() == 12) {
			this.showErr("该号码已被使用，请输入其他号码！");
		} else if (vcResult.getResult() == 14) {
			this.showErr("该号码未绑定。");
		} else {
			mMobileEt.setEnabled(false);
			time.start();
		}
	}

	class RegisteredMobileCheckTask extends BusinessTask {

		protected RegisteredMobileCheckTask(BaseActivity context,
				TaskProcessListener processListener) {
			super(context, processListener);
		}

		@Override
		protected TaskResult doTask(Object... params) throws AppException {
			// The single parameter is the mobile number passed to execute in onClick.
			String mobileStr = (String) params[0];

			BaseApiDataEntity<VerificationCodeEntity> vcEntity = UserApi
					.getInstance().getVerificationCode(context, mobileStr);
			return new SuccessfulTaskResult<BaseApiDataEntity<VerificationCodeEntity>>(
					vcEntity);
		}

	}

	/* 定义一个倒计时的内部类 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// Re-enables both the resend button and the number field, so a different number can be
			// requested.
			mGetVCodeBtn.setText("重新发送");
			mGetVCodeBtn.setClickable(true);
			mMobileEt.setEnabled(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			mGetVCodeBtn.setBackgroundResource(R.color.white);
			mGetVCodeBtn.setClickable(false);
			// Label shows whole seconds left; for example, 45300 ms remaining shows 45.
			mGetVCodeBtn.setText(millisUntilFinished / 1000
					+ "秒后可重新发送");
			mGetVCodeBtn.setTextColor(getResources().getColor(R.color.dimgray));
		}
	}

}
