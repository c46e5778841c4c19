/*
 * Submits a salary confirmation through BossApi.submitSalary and reports the server's result code
 * to the listener.
 */
package cn.com.tordavia.hourw.biz.boss.task;

import cn.com.tordavia.hourw.AppException;
import cn.com.tordavia.hourw.base.BaseActivity;
import cn.com.tordavia.hourw.base.entity.DefaultApiEntity;
import cn.com.tordavia.hourw.biz.api.BossApi;
import cn.com.tordavia.hourw.biz.task.BusinessTask;
import cn.com.tordavia.hourw.biz.task.listener.TaskProcessListener;
import cn.com.tordavia.hourw.biz.task.result.SuccessfulTaskResult;
import cn.com.tordavia.hourw.biz.task.result.TaskResult;

public class SubmitSalaryConfirmTask extends BusinessTask {
	
	private BossApi httpApi;

	public SubmitSalaryConfirmTask(BaseActivity context, TaskProcessListener processListener) {
		super(context, processListener);
		httpApi = new BossApi();
	}

	@Override
	protected TaskResult doTask(Object... params) throws AppException {
		
		// Expects an Integer followed by a String as arguments. A non-zero result code still
		// arrives as a success tagged "submit", so the listener must check the code itself.
		DefaultApiEntity apiResult = httpApi.submitSalary(context, (Integer) params[0], (String) params[1]);
		
		return new SuccessfulTaskResult<Integer>(apiResult.getResult(), "submit");

	}

}
