/*
 * Loads one page of evaluations for a worker through WorkerApi. The worker id, paging values and
 * result tag are all set in the constructor, so doTask ignores its params. The returned list
 * result is labelled with type.
 */
package cn.com.tordavia.hourw.biz.worker.task;

import java.util.List;

import cn.com.tordavia.hourw.AppException;
import cn.com.tordavia.hourw.base.BaseActivity;
import cn.com.tordavia.hourw.base.entity.BaseApiListEntity;
import cn.com.tordavia.hourw.biz.api.WorkerApi;
import cn.com.tordavia.hourw.biz.task.BusinessTask;
import cn.com.tordavia.hourw.biz.task.listener.TaskProcessListener;
import cn.com.tordavia.hourw.biz.task.result.FailedTaskResult;
import cn.com.tordavia.hourw.biz.task.result.SuccessfulTaskResult;
import cn.com.tordavia.hourw.biz.task.result.TaskResult;

public class LoadWorkerEvalListTask extends BusinessTask {
    private String type;
    private Integer pageStart;
    private Integer length;
    private Integer workerId;

	private WorkerApi httpApi = new WorkerApi();
	public LoadWorkerEvalListTask(BaseActivity context, TaskProcessListener listener, 
			String type, Integer pageStart,Integer length,Integer workerId) {
		super(context, listener);
		this.type = type;
		this.pageStart = pageStart;
		this.length = length;
		this.workerId = workerId;
	}

	@Override
	protected TaskResult doTask(Object... params) throws AppException {
		BaseApiListEntity apiResult = null;
		// workerId, pageStart and length are passed to the API exactly as the constructor received
		// them.
		apiResult = httpApi.getWorkerEvals(context, workerId, pageStart, length);
		TaskResult taskResult = null;
		// A null reply gives a FailedTaskResult carrying the same type tag rather than an
		// exception.
		if (apiResult != null) {
			taskResult = new SuccessfulTaskResult<List<?>>(apiResult.getDataList(),type);
		} else {
			taskResult = new FailedTaskResult<Integer>(null,type);
		}
		return taskResult;
	}

}
