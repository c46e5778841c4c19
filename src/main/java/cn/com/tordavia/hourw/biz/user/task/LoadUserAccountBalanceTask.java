/*
 * Fetches the logged-in worker's account through WorkerApi on the task thread. On success it
 * publishes the account on the default EventBus as a WorkerTotalIncomeEvent, so any subscriber
 * receives it without holding a reference to this task.
 */
package cn.com.tordavia.hourw.biz.user.task;

import cn.com.tordavia.hourw.AppException;
import cn.com.tordavia.hourw.base.BaseActivity;
import cn.com.tordavia.hourw.biz.api.WorkerApi;
import cn.com.tordavia.hourw.biz.entity.api.MyAccountEntity;
import cn.com.tordavia.hourw.biz.event.WorkerTotalIncomeEvent;
import cn.com.tordavia.hourw.biz.task.BusinessTask;
import cn.com.tordavia.hourw.biz.task.result.SuccessfulTaskResult;
import cn.com.tordavia.hourw.biz.task.result.TaskResult;

import de.greenrobot.event.EventBus;

public class LoadUserAccountBalanceTask extends BusinessTask{

	private WorkerApi workerApi = new WorkerApi();
	/**
	 * Only the context is passed to the superclass and no process listener is given, so the
	 * EventBus post is how the result reaches other code.
	 */
	public LoadUserAccountBalanceTask(BaseActivity context) {
		super(context);
	}

	@Override
	protected TaskResult doTask(Object... params) throws AppException {
		MyAccountEntity resultEntity = workerApi.findWorkerAccount(context);
		return new SuccessfulTaskResult<MyAccountEntity>(resultEntity);
	}
	
	@Override
	protected void taskSuccess(TaskResult taskResult) throws AppException {
		// The superclass handling runs first, and the event is posted after it.
		super.taskSuccess(taskResult);
		MyAccountEntity resultEntity = (MyAccountEntity)taskResult.getResult();
		EventBus.getDefault().post(new WorkerTotalIncomeEvent(resultEntity));
	}
	
	@Override
	protected void taskFailed(TaskResult taskResult) throws AppException {
		super.taskFailed(taskResult);
	}
}
