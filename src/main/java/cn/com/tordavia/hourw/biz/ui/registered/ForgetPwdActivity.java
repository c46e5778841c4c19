/*
 * Handles the first step of password recovery. A mobile number that passes ValidateUtils.isMobile
 * is sent to UserApi.getResetVerifyCode through GetVerificationCodeTask. If the reply is not one
 * of two error codes, the mobile field locks and a 60-second TimeCount runs on the code button
 * until it can be pressed again. The confirm button checks only that both fields are non-empty,
 * then passes the mobile and code to UpdateUserPwdActivity and closes. The code itself is not
 * checked on this screen.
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
import cn.com.tordavia.hourw.biz.ui.user.UpdateUserPwdActivity;
import cn.com.tordavia.hourw.biz.util.ValidateUtils;
import cn.com.tordavia.hourw.utils.StringUtils;

public class ForgetPwdActivity extends ProgressActivity implements TaskProcessListener {

    private EditText mMobileEt;
    private EditText mVCodeEt;
    private Button mGetVCodeBtn;
    private View mOkBtn;
    private GetVerificationCodeTask getVerificationCodeTask;
    private TimeCount time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        onNewIntent(getIntent());
        setContentView(R.layout.activity_forget_pwd);

        // 60000 ms in total with a 1000 ms step gives about one button update per second for a
        // minute.
        time = new TimeCount(60000, 1000);
    }

    @Override
    protected void renderPage() {
    }

    @Override
    protected int getMenuTitleResId() {
        return R.string.pageMenu_forget_password;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.forget_pwd_vcode_btn:
                String mobileStr = mMobileEt.getText().toString();
                // Only a number that passes the format check starts a request. Otherwise an alert
                // is shown and the timer stays idle.
                if (ValidateUtils.isMobile(mobileStr)) {
                    getVerificationCodeTask = new GetVerificationCodeTask(this, this);
                    getVerificationCodeTask.execute(mobileStr);
                    super.showLoadingDialog();
                } else {
                    showErr("请输入正确的手机号.");
                }
                break;
            case R.id.forget_pwd_btn:
                // Only emptiness is checked here, so the number's format is not re-validated
                // before moving on.
                mobileStr = mMobileEt.getText().toString();
                String VCodeStr = mVCodeEt.getText().toString();
                if (StringUtils.isEmpty(mobileStr)) {
                    showErr("请输入手机号码.");
                } else if (StringUtils.isEmpty(VCodeStr)) {
                    showErr("请输入验证码。");
                } else {
                    Intent intent = new Intent(mContext, UpdateUserPwdActivity.class);
                    intent.putExtra("mobile", mobileStr);
                    intent.putExtra("verifyCode", VCodeStr);
                    mContext.startActivity(intent);
                    // finish() removes this screen, so going back from the password update screen
                    // skips it.
                    finish();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // The timer is cancelled here so its callbacks stop touching this screen's views once it
        // is destroyed.
        time.cancel();
        super.onDestroy();
    }

    public void showErr(String errMsg) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("提示");
        dialog.setMessage(errMsg);
        dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }).create();
        dialog.show();
    }

    @Override
    protected void initContentView(View contentView) {
        mMobileEt = (EditText) contentView.findViewById(R.id.forget_pwd_mobile_et);
        mVCodeEt = (EditText) contentView.findViewById(R.id.forget_pwd_vcode_et);
        mGetVCodeBtn = (Button) contentView.findViewById(R.id.forget_pwd_vcode_btn);
        mOkBtn = contentView.findViewById(R.id.forget_pwd_btn);
        mGetVCodeBtn.setOnClickListener(this);
        mOkBtn.setOnClickListener(this);
    }

    @Override
    public void onComplete(Object... params) throws AppException {
        closeLoadingProgress();
    }

    @Override
    public void onFailed(Object... params) throws AppException {

    }

    @Override
    public void onSuccess(Object... params) throws AppException {
        @SuppressWarnings("unchecked")
        BaseApiDataEntity<VerificationCodeEntity> vcResult = (BaseApiDataEntity<VerificationCodeEntity>) params[0];
        // Result 12 means the number is already in use and 14 means it is not bound; both show an
        // alert. Any other result is treated as a sent code and starts the countdown.
        if (vcResult.getResult() == 12) {
            showErr("该号码已被使用，请输入其他号码！");
        } else if (vcResult.getResult() == 14) {
            showErr("该号码未绑定。");
        } else {
            // The number is locked while the countdown runs, and TimeCount.onFinish unlocks it
            // again.
            mMobileEt.setEnabled(false);
            time.start();
        }
    }

    /**
     * 定义一个倒计时的内部类
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            // Resets the text and clickability and unlocks the mobile field. The background and
            // text color set in onTick are left as they are.
            mGetVCodeBtn.setText("重新发送");
            mGetVCodeBtn.setClickable(true);
            mMobileEt.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            mGetVCodeBtn.setBackgroundResource(R.color.white);
            mGetVCodeBtn.setClickable(false);
            // Integer division drops the fraction, so 45800 ms left shows as 45 seconds.
            mGetVCodeBtn.setText(millisUntilFinished / 1000 + "秒后可重新发送");
            mGetVCodeBtn.setTextColor(getResources().getColor(R.color.dimgray));
        }
    }

    class GetVerificationCodeTask extends BusinessTask {

        protected GetVerificationCodeTask(BaseActivity context,
                                          TaskProcessListener processListener) {
            super(context, processListener);
        }

        @Override
        protected TaskResult doTask(Object... params) throws AppException {

            String mobileStr = (String) params[0];
            // Uses the shared UserApi instance. params[0] is the mobile number passed to execute
            // in onClick.
            BaseApiDataEntity<VerificationCodeEntity> vcEntity = UserApi
                    .getInstance().getResetVerifyCode(context, mobileStr);
            return new SuccessfulTaskResult<BaseApiDataEntity<VerificationCodeEntity>>(vcEntity);
        }
    }
}
