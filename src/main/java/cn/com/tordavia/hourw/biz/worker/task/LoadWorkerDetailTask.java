/*
 * Fetches a worker's detail through WorkerApi, using the Integer id in params[0]. It returns only
 * the data part, labelled "workerDetail".
 */
package cn.com.tordavia.hourw.biz.worker.task;

import cn.com.tordavia.hourw.AppException;
import cn.com.tordavia.hourw.base.BaseActivity;
import cn.com.tordavia.hourw.base.entity.BaseApiDataEntity;
import cn.com.tordavia.hourw.biz.api.WorkerApi;
import cn.com.tordavia.hourw.biz.entity.api.WorkerEntity;
import cn.com.tordavia.hourw.biz.task.BusinessTask;
import cn.com.tordavia.hourw.biz.task.listener.TaskProcessListener;
import cn.com.tordavia.hourw.biz.task.result.SuccessfulTaskResult;
import cn.com.tordavia.hourw.biz.task.result.TaskResult;

public class LoadWorkerDetailTask extends BusinessTask {

	private WorkerApi httpApi = new WorkerApi();

	public LoadWorkerDetailTask(BaseActivity context,
			TaskProcessListener processListener) {
		super(context, processListener);
	}

	@Override
	protected TaskResult doTask(Object... params) throws AppException {
		// Unlike the job-detail task, there is no guest branch; the same call is made whatever the
		// login state.
		BaseApiDataEntity<WorkerEntity> apiResult = httpApi.getWorkerDetail(
				context, (Integer) params[0]);
		return new SuccessfulTaskResult<WorkerEntity>(apiResult.getData(),
				"workerDetail");
	}

}
