/*
 * Sends a reapply request with a token through BossApi.reapply and passes the raw response string
 * to the listener.
 */
package cn.com.tordavia.hourw.biz.boss.task;

import cn.com.tordavia.hourw.AppException;
import cn.com.tordavia.hourw.base.BaseActivity;
import cn.com.tordavia.hourw.biz.api.BossApi;
import cn.com.tordavia.hourw.biz.task.BusinessTask;
import cn.com.tordavia.hourw.biz.task.listener.TaskProcessListener;
import cn.com.tordavia.hourw.biz.task.result.SuccessfulTaskResult;
import cn.com.tordavia.hourw.biz.task.result.TaskResult;

public class ReapplyTask extends BusinessTask{

	BossApi httpApi;
	public ReapplyTask(BaseActivity context,
			TaskProcessListener processListener) {
		super(context, processListener);
		httpApi = new BossApi();
	}

	@Override
	protected TaskResult doTask(Object... params) throws AppException {
		// The first argument must be a String token. The response is not checked, so every
		// completed call is reported as a success tagged "reapplyTask".
		String token = (String) params[0];
		String apiResult = httpApi.reapply(context, token);
		return new SuccessfulTaskResult<String>(apiResult, "reapplyTask");
	}

}
