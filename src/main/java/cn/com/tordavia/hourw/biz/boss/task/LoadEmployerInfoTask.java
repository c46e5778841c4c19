/*
 * Fetches the current employer's profile through BossApi.getCurrent and reports it to the
 * listener, taking no task arguments.
 */
package cn.com.tordavia.hourw.biz.boss.task;

import cn.com.tordavia.hourw.AppException;
import cn.com.tordavia.hourw.base.BaseActivity;
import cn.com.tordavia.hourw.base.entity.BaseApiDataEntity;
import cn.com.tordavia.hourw.biz.api.BossApi;
import cn.com.tordavia.hourw.biz.entity.api.BossEntity;
import cn.com.tordavia.hourw.biz.task.BusinessTask;
import cn.com.tordavia.hourw.biz.task.listener.TaskProcessListener;
import cn.com.tordavia.hourw.biz.task.result.FailedTaskResult;
import cn.com.tordavia.hourw.biz.task.result.SuccessfulTaskResult;
import cn.com.tordavia.hourw.biz.task.result.TaskResult;

public class LoadEmployerInfoTask extends BusinessTask {
	
	private BossApi httpApi;


	public LoadEmployerInfoTask(BaseActivity context, TaskProcessListener listener) {
		super(context, listener);
		httpApi = new BossApi();
	}

	@Override
	protected TaskResult doTask(Object... params) throws AppException {
		
		// 无参数
		
		BaseApiDataEntity<BossEntity> result = httpApi.getCurrent(context);
		
		// A result code of 0 yields the BossEntity tagged "bossUserInfo". Any other code yields a
		// failed result that carries the whole response, so the caller can read its code.
		if (result.getResult() == 0) {
			return new SuccessfulTaskResult<BossEntity>(result.getData(), "bossUserInfo");
		} else {
			return new FailedTaskResult<BaseApiDataEntity<BossEntity>>(result);
		}
		
	}

}
