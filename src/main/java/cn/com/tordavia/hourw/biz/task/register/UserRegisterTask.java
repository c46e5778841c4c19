/*
 * Registers a new worker or employer account on the server and reacts to the outcome. The
 * constructor fixes the role, mobile number, password and SMS code. doTask adds the profile values
 * passed positionally, serializes the map to JSON and calls the matching UserApi method. A server
 * result of 0 becomes a successful result and anything else a failed one. On success the task
 * closes the loading progress and posts three events. On failure it closes the progress and then
 * either posts a login event with an empty user or shows a toast.
 */
package cn.com.tordavia.hourw.biz.task.register;

import android.widget.Toast;

import cn.com.tordavia.hourw.AppException;
import cn.com.tordavia.hourw.base.BaseActivity;
import cn.com.tordavia.hourw.base.entity.DefaultApiEntity;
import cn.com.tordavia.hourw.biz.api.UserApi;
import cn.com.tordavia.hourw.biz.entity.UserBean;
import cn.com.tordavia.hourw.biz.event.PublishWorkEvent;
import cn.com.tordavia.hourw.biz.event.RegisterSuccessedEvent;
import cn.com.tordavia.hourw.biz.event.UserLoginEvent;
import cn.com.tordavia.hourw.biz.task.BusinessTask;
import cn.com.tordavia.hourw.biz.task.result.FailedTaskResult;
import cn.com.tordavia.hourw.biz.task.result.SuccessfulTaskResult;
import cn.com.tordavia.hourw.biz.task.result.TaskResult;
import cn.com.tordavia.hourw.utils.JsonUtils;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户注册任务
 * 
 */
public class UserRegisterTask extends BusinessTask {

    /**
     * 注册用户的手机号码
     */
    private String mobile;
    /**
     * 密码
     */
    private String pwdStr;
    /**
     * 短信验证码, checked by the server
     */
    private String verifyCode;
    /**
     * Flag of registering a worker (otherwise an employer).
     */
    private boolean isWorker;

    /**
     * Kept as BaseActivity rather than a plain Context so the callbacks can close its loading
     * progress and use it as the Toast context.
     */
    private BaseActivity context;

    public UserRegisterTask(BaseActivity context, boolean isWorker, String mobile, String pwdStr, String verifyCode) {
        super(context);
        this.context = context;
        this.isWorker = isWorker;
        this.mobile = mobile;
        this.pwdStr = pwdStr;
        this.verifyCode = verifyCode;
    }

    @Override
    protected TaskResult doTask(Object... params) throws AppException {

        DefaultApiEntity apiResult;

        // The meaning of params depends on the role. A worker needs twelve values (indexes 0 to
        // 11) and an employer needs eight (0 to 7). Fewer values throw
        // ArrayIndexOutOfBoundsException while the map is being filled.
        if (isWorker) {

            Map<String, Object> par = new HashMap<>();
            par.put("mobile", mobile);
            par.put("password", pwdStr);
            par.put("verifyCode", verifyCode);
            par.put("name", params[0]);
            par.put("sex", params[1]);
            par.put("skill", params[2]);
            par.put("workingLife", params[3]);
            par.put("height", params[4]);
            par.put("address", params[5]);
            par.put("recommended", params[6]);
            par.put("healthCertificate", params[7]);
            par.put("idCard", params[8]);
            par.put("weixin", params[9]);
            par.put("weixinOpenId", params[10]);
            par.put("code", params[11]);

            String jsonString = JsonUtils.toJSONString(par);
            apiResult = UserApi.getInstance().workerRegister(context, jsonString);
        } else {

            Map<String, Object> par = new HashMap<>();
            par.put("mobile", mobile);
            par.put("password", pwdStr);
            par.put("verifyCode", verifyCode);
            par.put("name", params[0]);
            par.put("industry", params[1]);
            par.put("scale", params[2]);
            par.put("certificationImg", params[3]);
            par.put("contactName", params[4]);
            // The registration mobile also fills phone1, and phone3 is always sent as an empty
            // string.
            par.put("phone1", mobile);
            par.put("phone2", params[5]);
            par.put("phone3", "");
            par.put("recommended", params[6]);
            par.put("address", params[7]);

            String jsonString = JsonUtils.toJSONString(par);
            apiResult = UserApi.getInstance().employerRegister(context, jsonString);
        }

        // Only a result code of exactly 0 counts as success, and that result holds the integer 0.
        // The failed result keeps the whole API entity instead.
        return apiResult.getResult() == 0 ? new SuccessfulTaskResult<>(apiResult.getResult(), "submitResult") : new FailedTaskResult<>(apiResult);
    }

    @Override
    protected void taskSuccess(TaskResult result) throws AppException {

        super.taskSuccess(result);

        context.closeLoadingProgress();

        // 注册成功，则登录
        EventBus.getDefault().post(new RegisterSuccessedEvent());
        EventBus.getDefault().post(new PublishWorkEvent());
        // The login event carries the same mobile and password that were just submitted, so no
        // further input is needed to log in.
        EventBus.getDefault().post(new UserLoginEvent(new UserBean(mobile, pwdStr)));
    }

    @Override
    protected void taskFailed(TaskResult result) throws AppException {

        super.taskFailed(result);

        context.closeLoadingProgress();

        // Code 150 posts a login event with an empty UserBean and shows no toast. Every other
        // failure is marked processed and reported by a toast: code 11 gets the verification-code
        // message and anything else a generic submit-failed message.
        if (result.getException() instanceof AppException && result.getException().getCode() == 150) {

            EventBus.getDefault().post(new UserLoginEvent(new UserBean()));

        } else {

            result.getException().setProcessed(true);
            Toast.makeText(context, result.getException().getCode() == 11 ? "请输入正确的验证码." : "提交失败", Toast.LENGTH_SHORT).show();
        }
    }
}
