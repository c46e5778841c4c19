/*
 * Fetches the currently logged-in worker's profile through WorkerApi. It returns the whole reply,
 * not just its data, so the result code and the worker entity stay together.
 */
package cn.com.tordavia.hourw.biz.worker.task;

import cn.com.tordavia.hourw.AppException;
import cn.com.tordavia.hourw.base.BaseActivity;
import cn.com.tordavia.hourw.base.entity.BaseApiDataEntity;
import cn.com.tordavia.hourw.biz.api.WorkerApi;
import cn.com.tordavia.hourw.biz.entity.api.WorkerEntity;
import cn.com.tordavia.hourw.biz.task.BusinessTask;
import cn.com.tordavia.hourw.biz.task.listener.TaskProcessListener;
import cn.com.tordavia.hourw.biz.task.result.FailedTaskResult;
import cn.com.tordavia.hourw.biz.task.result.SuccessfulTaskResult;
import cn.com.tordavia.hourw.biz.task.result.TaskResult;

/**
 * 获取当前已登录用户的信息(Worker)
 */
public class LoadWorkerInfoTask extends BusinessTask {

	/**
	 * http接口
	 */
	private WorkerApi httpApi = new WorkerApi();

	/**
	 * 获取当前已登录用户的信息
	 * 
	 * @param context
	 * @param taskProcessListener
	 */
	public LoadWorkerInfoTask(BaseActivity context,
			TaskProcessListener taskProcessListener) {
		super(context, taskProcessListener);
	}

	@Override
	protected TaskResult doTask(Object... params) throws AppException {
		BaseApiDataEntity<WorkerEntity> result = httpApi.getCurrent(context);
		// A result code of 0 counts as success and is labelled "userInfo". Any other code, such as
		// 1, comes back as an unlabelled FailedTaskResult holding the same reply, without
		// throwing.
		if (result.getResult() == 0) {
			return new SuccessfulTaskResult<BaseApiDataEntity<WorkerEntity>>(
					result, "userInfo");
		}

		return new FailedTaskResult<BaseApiDataEntity<WorkerEntity>>(result);
	}

}
