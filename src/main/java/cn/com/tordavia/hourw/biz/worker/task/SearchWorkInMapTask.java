/*
 * Searches for jobs near a map position through WorkerApi and returns the raw String reply,
 * labelled "searchWorkInMapTask", without parsing it.
 */
package cn.com.tordavia.hourw.biz.worker.task;

import cn.com.tordavia.hourw.AppException;
import cn.com.tordavia.hourw.base.BaseActivity;
import cn.com.tordavia.hourw.biz.api.WorkerApi;
import cn.com.tordavia.hourw.biz.task.BusinessTask;
import cn.com.tordavia.hourw.biz.task.listener.TaskProcessListener;
import cn.com.tordavia.hourw.biz.task.result.SuccessfulTaskResult;
import cn.com.tordavia.hourw.biz.task.result.TaskResult;

public class SearchWorkInMapTask extends BusinessTask{

	WorkerApi api = new WorkerApi();
	
	public SearchWorkInMapTask(BaseActivity context, TaskProcessListener listener) {
		super(context, listener);
	}

	@Override
	protected TaskResult doTask(Object... params) throws AppException {
		// params must hold a String token, then a Double longitude, then a Double latitude, in
		// that order; a wrong type throws ClassCastException.
		String token=(String) params[0];
		Double longitude=(Double)params[1];
		Double latitude=(Double) params[2];
		String apiResult;
		apiResult=api.WorkListInMap(context,token,longitude,latitude);
		return new SuccessfulTaskResult<String>(apiResult,"searchWorkInMapTask");
	}

}
