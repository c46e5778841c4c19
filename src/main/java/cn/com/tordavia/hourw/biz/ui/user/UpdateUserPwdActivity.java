/*
 * Lets a user set a new password in one of two modes chosen from the launching intent: a
 * forgotten-password reset keyed by mobile number and verification code, or a change from the
 * password held in preferences. A button handler checks both fields and then starts
 * ChangePasswordTask or UpdateUserPwdTask. The reset task handles its own result and, after the
 * user confirms, runs LoginTask to sign in with the new password. The change task reports back
 * through this activity's TaskProcessListener methods. On a result code of 0 either path stores
 * the new password under the "password" preference.
 */
package cn.com.tordavia.hourw.biz.ui.user;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.com.tordavia.hourw.AppContext;
import cn.com.tordavia.hourw.AppException;
import cn.com.tordavia.hourw.R;
import cn.com.tordavia.hourw.base.BaseActivity;
import cn.com.tordavia.hourw.biz.api.UserApi;
import cn.com.tordavia.hourw.biz.task.BusinessTask;
import cn.com.tordavia.hourw.biz.task.listener.TaskProcessListener;
import cn.com.tordavia.hourw.biz.task.result.FailedTaskResult;
import cn.com.tordavia.hourw.biz.task.result.SuccessfulTaskResult;
import cn.com.tordavia.hourw.biz.task.result.TaskResult;
import cn.com.tordavia.hourw.biz.ui.MainActivity;
import cn.com.tordavia.hourw.biz.ui.ProgressActivity;
import cn.com.tordavia.hourw.biz.util.ValidateUtils;
import cn.com.tordavia.hourw.utils.CroutonUtils;
import cn.com.tordavia.hourw.utils.SpfUtil;
import cn.com.tordavia.hourw.utils.StringUtils;

/**
 * 修改密码页面：
 * <p>
 * 业务操作：
 * 1. 输入新密码，确认新密码
 *
 */
public class UpdateUserPwdActivity extends ProgressActivity implements TaskProcessListener {

    /**
     * 新密码输入框
     */
    private EditText mNewPwd;
    /**
     * 确认密码输入框
     */
    private EditText mConfirmPwd;

    /**
     * 修改按钮
     */
    private Button mBinding;

    /**
     * Mobile number from the extras. The value "0" selects change mode, and any other value (null
     * included) selects reset mode. In reset mode it is sent to the server and later saved as the
     * login code after sign-in.
     */
    private String mobile;

    /**
     * Verification code from the extras. It is read only in reset mode and sent with the new
     * password to changePassword.
     */
    private String verifyCode;

    private UpdateUserPwdTask updateUserPwdTask;

    private ChangePasswordTask changePasswordTask;

    /**
     * Set once in onCreate and read on every button click to pick which task to build and which
     * arguments to send.
     */
    private boolean isForget = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without extras the mode cannot be chosen, so the page reports an error and closes before
        // any layout is set.
        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            CroutonUtils.showError(this, "数据错误");
            finish();
            return;
        }
        mobile = extras.getString("mobile");
        // Example: mobile "0" leaves isForget false, while any phone number switches on reset mode
        // and reads the verification code.
        if (!"0".equals(mobile)) {
            isForget = true;
            verifyCode = extras.getString("verifyCode");
        }
        setContentView(R.layout.activity_update_user_pwd);
    }

    public void showErr(String errMsg) {
        // Message box whose only button just dismisses it; every validation and server error on
        // this page uses it.
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("提示");
        dialog.setMessage(errMsg);
        dialog.setPositiveButton("确定", new OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        }).create();
        dialog.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the page through redirectTo. False is returned for every key, so no event is
        // reported as consumed here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            redirectTo();
        }
        return false;
    }

    @Override
    public void onComplete(Object... params) throws AppException {
        // Listener hook for UpdateUserPwdTask, the only task here created with this activity as
        // listener. ChangePasswordTask and LoginTask close the progress dialog themselves.
        closeLoadingProgress();
    }

    @Override
    public void onFailed(Object... params) throws AppException {

    }

    @Override
    public void onSuccess(Object... params) throws AppException {
        // Expects params[0] to be the integer result code and params[1] an array whose first
        // element is the new password, the shape UpdateUserPwdTask.doTask returns. Code 0 is
        // success; any other code shows a generic failure.
        int param = (int) params[0];
        Object[] otherParams = (Object[]) params[1];
        String newPwd = (String) otherParams[0];
        if (param == 0) {
            // Saved so the next change compares against, and sends as the old password, the value
            // just set.
            SpfUtil.keepPreference(this, "password", newPwd);
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setTitle("提示");
            dialog.setMessage("修改成功!");
            dialog.setPositiveButton("确定", new OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Change mode only closes the page; unlike reset mode it does not sign in
                    // again.
                    redirectTo();
                }
            }).create();
            dialog.show();
        } else {
            showErr("修改失败!");
        }
    }

    private void redirectTo() {
        finish();
    }

    private void redirectToLogin() {
        // Stores the mobile number as the login code, then finishes so back does not return to
        // this form.
        SpfUtil.keepPreference(this, "loginCode", mobile);
        startActivity(MainActivity.class);
        finish();
    }

    @Override
    protected void renderPage() {

    }

    @Override
    protected int getMenuTitleResId() {
        return R.string.pageMenu_modify_password;
    }

    @Override
    protected void initContentView(View contentView) {
        mConfirmPwd = (EditText) contentView.findViewById(R.id.new_pwd_confirm_edit);
        mNewPwd = (EditText) contentView.findViewById(R.id.new_pwd_edit);
        mBinding = (Button) contentView.findViewById(R.id.update_pwd_btn);

        mBinding.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isForget) {
                    changePasswordTask = new ChangePasswordTask(UpdateUserPwdActivity.this);
                } else {
                    updateUserPwdTask = new UpdateUserPwdTask(UpdateUserPwdActivity.this, UpdateUserPwdActivity.this);
                }
                String newPwdNum = mNewPwd.getText().toString().trim();
                String confirmPwdNum = mConfirmPwd.getText().toString().trim();
                // Checks run in this order: both fields filled, format via ValidateUtils.ispwd,
                // differs from the stored password ignoring case, then the confirmation matches
                // exactly. The first failing check shows its message and nothing is sent.
                if (!TextUtils.isEmpty(confirmPwdNum) && !TextUtils.isEmpty(newPwdNum)) {
                    if (ValidateUtils.ispwd(newPwdNum)) {
                        String pwdStr = SpfUtil.getPreference(UpdateUserPwdActivity.this, "password");
                        // Case-insensitive: with "abc123" stored, a new "ABC123" is rejected too.
                        if (pwdStr.equalsIgnoreCase(newPwdNum)) {
                            showErr("新密码不能与原始密码一致!");
                            return;
                        }
                        if (confirmPwdNum.equals(newPwdNum)) {
                            if (isForget) {
                                // Reset mode passes only the new password, because the task reads
                                // mobile and verifyCode from the activity. The loading dialog is
                                // given the running task.
                                changePasswordTask.execute(newPwdNum);
                                showLoadingDialog("正在修改密码，请稍后...", changePasswordTask);
                            } else {
                                // Change mode sends the stored password as the old one, then the
                                // new one.
                                updateUserPwdTask.execute(pwdStr, newPwdNum);
                                showLoadingDialog("正在修改密码，请稍后...", updateUserPwdTask);
                            }
                        } else {
                            showErr("确认密码与新密码不一致!");
                            return;
                        }
                    } else {
                        showErr("请输入正确格式的密码,只允许6~16位字母或数字");
                    }
                } else if (StringUtils.isNotEmpty(newPwdNum) && StringUtils.isEmpty(confirmPwdNum)) {
                    showErr("请填写确认密码!");
                    return;
                } else {
                    showErr("请输入新密码!");
                    return;
                }
            }
        });


    }

    /**
     * Reset-mode task built without a listener, so its outcome is handled only in taskSuccess
     * below.
     */
    class ChangePasswordTask extends BusinessTask {

        protected ChangePasswordTask(BaseActivity context) {
            super(context);
        }

        @Override
        protected TaskResult doTask(Object... params) throws AppException {
            String newPwdStr = (String) params[0];
            int result = UserApi.getInstance().changePassword(mContext, mobile, verifyCode, newPwdStr);
            return new SuccessfulTaskResult<Integer>(result, newPwdStr);
        }

        @Override
        protected void taskSuccess(final TaskResult result) throws AppException {
            super.taskSuccess(result);
            int param = (int) result.getResult();
            final String newPwd = (String) result.getParams()[0];
            // Closed here because no listener onComplete runs for this task.
            closeLoadingProgress();
            if (param == 0) {
                SpfUtil.keepPreference(UpdateUserPwdActivity.this, "password", newPwd);
                AlertDialog.Builder dialog = new AlertDialog.Builder(UpdateUserPwdActivity.this);
                dialog.setTitle("提示");
                dialog.setMessage("修改成功!");
                dialog.setPositiveButton("确定", new OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // On confirmation the user is signed in at once with the mobile number and
                        // the new password.
                        LoginTask loginTask = new LoginTask(mContext);
                        loginTask.execute(mobile, newPwd);
                        showLoadingDialog("正在登陆,请稍后...", loginTask);
                    }
                }).create();
                dialog.show();
            } else {
                // Code 11 is shown as a wrong verification code; every other nonzero code as a
                // generic failure.
                showErr(param == 11 ? "请输入正确的验证码." : "修改失败!");
            }
        }

    }

    /**
     * Signs in after a reset. Success stores the login code and opens MainActivity; failure keeps
     * the user here with an error.
     */
    class LoginTask extends BusinessTask {

        protected LoginTask(BaseActivity context) {
            super(context);
        }

        @Override
        protected TaskResult doTask(Object... params) throws AppException {
            String loginStr = (String) params[0];
            String pwdStr = (String) params[1];
            final AppContext ac = (AppContext) getApplication();
            boolean isLogin = ac.loginVerify(loginStr, pwdStr);
            // The login status preference takes the outcome whether or not it succeeded, before
            // the result type is chosen.
            SpfUtil.updateUserLoginStatus(context, isLogin);
            return isLogin ? new SuccessfulTaskResult<Boolean>(isLogin) : new FailedTaskResult<Boolean>(isLogin);
        }

        @Override
        protected void taskSuccess(TaskResult result) throws AppException {
            super.taskSuccess(result);
            closeLoadingProgress();
            redirectToLogin();
        }

        @Override
        protected void taskFailed(TaskResult result) throws AppException {
            super.taskFailed(result);
            closeLoadingProgress();
            // The failed result's exception is flagged as processed before this page shows its own
            // login-error dialog.
            result.getException().setProcessed(true);
            showErr("登录失败,账号或密码输入错误!");
        }
    }

    /**
     * Change-mode task. Passing this activity as listener routes its result to onSuccess and
     * onComplete above.
     */
    class UpdateUserPwdTask extends BusinessTask {

        protected UpdateUserPwdTask(BaseActivity context, TaskProcessListener processListener) {
            super(context, processListener);
        }

        @Override
        protected TaskResult doTask(Object... params) throws AppException {
            String oldPwdStr = (String) params[0];
            String newPwdStr = (String) params[1];
            // Returns the result code with the new password as extra parameter, which onSuccess
            // unpacks.
            int result = UserApi.getInstance().updateUserPassword(context, oldPwdStr, newPwdStr);
            return new SuccessfulTaskResult<Integer>(result, newPwdStr);
        }

    }


}
