/*
 * Calls BossApi.wxpay for a job and passes the raw response string to the listener.
 */
package cn.com.tordavia.hourw.biz.boss.task;

import cn.com.tordavia.hourw.AppException;
import cn.com.tordavia.hourw.base.BaseActivity;
import cn.com.tordavia.hourw.biz.api.BossApi;
import cn.com.tordavia.hourw.biz.task.BusinessTask;
import cn.com.tordavia.hourw.biz.task.listener.TaskProcessListener;
import cn.com.tordavia.hourw.biz.task.result.SuccessfulTaskResult;
import cn.com.tordavia.hourw.biz.task.result.TaskResult;

public class PayTask extends BusinessTask {
	
	private BossApi httpApi;

	public PayTask(BaseActivity context, TaskProcessListener listener) {
		super(context, listener);
		httpApi = new BossApi();
	}

	@Override
	protected TaskResult doTask(Object... params) throws AppException {
		
		// Expects an Integer job id followed by a String. The response is not inspected here, so
		// the result is always a success tagged "paytask" and the caller must interpret the
		// string.
		int jobId = (int) params[0];
		String balanceInfo = (String) params[1];
		
		String apiResult = httpApi.wxpay(context, jobId, balanceInfo);
		return new SuccessfulTaskResult<String>(apiResult, "paytask");
	}

}
