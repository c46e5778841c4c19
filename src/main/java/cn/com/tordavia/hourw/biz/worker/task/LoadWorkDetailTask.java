/*
 * Fetches one job's detail through WorkerApi, choosing the logged-in or guest endpoint by
 * AppContext login state, and returns the data labelled "workDetail".
 */
package cn.com.tordavia.hourw.biz.worker.task;

import cn.com.tordavia.hourw.AppContext;
import cn.com.tordavia.hourw.AppException;
import cn.com.tordavia.hourw.base.BaseActivity;
import cn.com.tordavia.hourw.base.entity.BaseApiDataEntity;
import cn.com.tordavia.hourw.biz.api.WorkerApi;
import cn.com.tordavia.hourw.biz.entity.api.WorkDetailEntity;
import cn.com.tordavia.hourw.biz.task.BusinessTask;
import cn.com.tordavia.hourw.biz.task.listener.TaskProcessListener;
import cn.com.tordavia.hourw.biz.task.result.SuccessfulTaskResult;
import cn.com.tordavia.hourw.biz.task.result.TaskResult;

public class LoadWorkDetailTask extends BusinessTask {

	private WorkerApi httpApi = new WorkerApi();
	public LoadWorkDetailTask(BaseActivity context,
			TaskProcessListener processListener) {
		super(context, processListener);
	}

	@Override
	protected TaskResult doTask(Object... params) throws AppException {
		BaseApiDataEntity<WorkDetailEntity> apiResult=null;
		// Both branches take the job id from params[0], which must be an Integer; only the
		// endpoint differs.
		if(AppContext.getInstance().isLogin()){
			apiResult = httpApi.getWorkDetail(context,(Integer) params[0]);
		}else{
			apiResult = httpApi.getWorkDetail4Guest(context,(Integer) params[0]);
		}
		// Only the data part of the reply is returned, not its result code.
		return new SuccessfulTaskResult<WorkDetailEntity>(apiResult.getData(), "workDetail");
	}

}
