/*
 * Loads one work item's detail through BossApi.getWorkDetail using three positional task arguments
 * and hands the data to the listener.
 */
package cn.com.tordavia.hourw.biz.boss.task;

import cn.com.tordavia.hourw.AppException;
import cn.com.tordavia.hourw.base.BaseActivity;
import cn.com.tordavia.hourw.base.entity.BaseApiDataEntity;
import cn.com.tordavia.hourw.biz.BizConfig;
import cn.com.tordavia.hourw.biz.api.BossApi;
import cn.com.tordavia.hourw.biz.entity.api.WorkDetailEntity;
import cn.com.tordavia.hourw.biz.task.BusinessTask;
import cn.com.tordavia.hourw.biz.task.listener.TaskProcessListener;
import cn.com.tordavia.hourw.biz.task.result.SuccessfulTaskResult;
import cn.com.tordavia.hourw.biz.task.result.TaskResult;

public class LoadWorkDetailTask extends BusinessTask {
	
	private BossApi httpApi;

	public LoadWorkDetailTask(BaseActivity context, TaskProcessListener listener) {
		super(context, listener);
		this.httpApi = new BossApi();
	}

	@Override
	protected TaskResult doTask(Object... params) throws AppException {
		
		// The arguments are positional and each must be an Integer: work id, then orderBy, then
		// length. Fewer than three, or a null among them, throws before any request is sent.
		int workId = (int) params[0];
		int orderBy = (int) params[1];
		int length = (int) params[2];
		
		// orderBy and length are passed through unchanged, and this task does not check their
		// ranges.
		BaseApiDataEntity<WorkDetailEntity> apiResult = httpApi.getWorkDetail(context, workId, orderBy, length);
		
		// The result code is not checked, so this always reports success with the data, tagged
		// DATA_LOAD_NEW.
		return new SuccessfulTaskResult<WorkDetailEntity>(apiResult.getData(), BizConfig.DATA_LOAD_NEW);
			
	}

}
