/*
 * Loads the current user's account summary on the task thread, calling either the worker or the
 * boss account API. The caller fixes which one is used through the isWorker flag at construction,
 * and the result goes to the given TaskProcessListener.
 */
package cn.com.tordavia.hourw.biz.user.task;

import cn.com.tordavia.hourw.AppException;
import cn.com.tordavia.hourw.base.BaseActivity;
import cn.com.tordavia.hourw.biz.api.BossApi;
import cn.com.tordavia.hourw.biz.api.WorkerApi;
import cn.com.tordavia.hourw.biz.entity.api.MyAccountEntity;
import cn.com.tordavia.hourw.biz.task.BusinessTask;
import cn.com.tordavia.hourw.biz.task.listener.TaskProcessListener;
import cn.com.tordavia.hourw.biz.task.result.SuccessfulTaskResult;
import cn.com.tordavia.hourw.biz.task.result.TaskResult;

public class LoadUserAccountTask extends BusinessTask{

	/**
	 * Both API objects are created with every task, although each run calls only one of them.
	 */
	private BossApi bossApi = new BossApi();
	private WorkerApi workerApi = new WorkerApi();
	private boolean isWorker;
	public LoadUserAccountTask(BaseActivity context,
			TaskProcessListener processListener,
			boolean isWorker) {
		super(context, processListener);
		this.isWorker = isWorker;
	}

	@Override
	protected TaskResult doTask(Object... params) throws AppException {
		MyAccountEntity resultEntity;
		// true selects WorkerApi.findWorkerAccount; false selects BossApi.findBossAccount. Both
		// return a MyAccountEntity.
		if(isWorker){
			resultEntity = workerApi.findWorkerAccount(context);
		}else{
			resultEntity = bossApi.findBossAccount(context);
		}
		// "userAccount" travels with the entity as a type tag, so a listener that handles several
		// tasks can tell this result apart, as WorkerDetailActivity.onSuccess does with its own
		// type string.
		return new SuccessfulTaskResult<MyAccountEntity>(resultEntity,"userAccount");
	}
}
