/*
 * Runs a login check as a business task: doTask reads the login name and password from its first
 * two parameters and asks the application context to verify them. It writes the outcome to the
 * user cache through SpfUtil, then wraps it in a successful or failed result.
 */
package cn.com.tordavia.hourw.biz.task.login;

import cn.com.tordavia.hourw.AppContext;
import cn.com.tordavia.hourw.AppException;
import cn.com.tordavia.hourw.base.BaseActivity;
import cn.com.tordavia.hourw.biz.task.BusinessTask;
import cn.com.tordavia.hourw.biz.task.listener.TaskProcessListener;
import cn.com.tordavia.hourw.biz.task.result.FailedTaskResult;
import cn.com.tordavia.hourw.biz.task.result.SuccessfulTaskResult;
import cn.com.tordavia.hourw.biz.task.result.TaskResult;
import cn.com.tordavia.hourw.utils.SpfUtil;

public class LoginTask extends BusinessTask {

    /**
     * the reference to application instance.
     * */
    private AppContext mApp;

    public LoginTask(BaseActivity context, TaskProcessListener processListener, AppContext app) {
        super(context, processListener);
        this.mApp = app;
    }

    @Override
    protected TaskResult doTask(Object... params) throws AppException {

        String loginStr = (String) params[0];
        String pwdStr = (String) params[1];
        boolean isLogin = mApp.loginVerify(loginStr, pwdStr);

        // 修改用户缓存信息
        SpfUtil.updateUserLoginStatus(context, isLogin);

        // A true check gives a successful result holding true and tagged "login"; false gives a
        // failed result holding false.
        return isLogin ? new SuccessfulTaskResult<>(isLogin, "login") : new FailedTaskResult<>(isLogin);
    }

}
