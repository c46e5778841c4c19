/*
 * Asks the server whether the current user may publish work, then either opens WorkPublishActivity
 * or shows an error crouton. doTask returns a success result only when a response came back and
 * isData() is true. taskSuccess forwards the optional Serializable given to the task as the "data"
 * extra, and taskFailed picks an error description based on the response.
 */
package cn.com.tordavia.hourw.biz.boss.task;

import android.content.Intent;

import cn.com.tordavia.hourw.AppException;
import cn.com.tordavia.hourw.base.BaseActivity;
import cn.com.tordavia.hourw.base.entity.BaseApiEntity;
import cn.com.tordavia.hourw.biz.api.BossApi;
import cn.com.tordavia.hourw.biz.entity.CheckPublishEntity;
import cn.com.tordavia.hourw.biz.task.BusinessTask;
import cn.com.tordavia.hourw.biz.task.result.FailedTaskResult;
import cn.com.tordavia.hourw.biz.task.result.SuccessfulTaskResult;
import cn.com.tordavia.hourw.biz.task.result.TaskResult;
import cn.com.tordavia.hourw.biz.ui.boss.WorkPublishActivity;
import cn.com.tordavia.hourw.utils.CroutonUtils;

import java.io.Serializable;

public class CheckCanPublishTask extends BusinessTask {
	
	private BossApi httpApi;
	
	public CheckCanPublishTask(BaseActivity context) {
		super(context);
		httpApi = new BossApi();
	}

	@Override
	protected TaskResult doTask(Object... params) throws AppException {
		
		Serializable data = null;
		if (params != null && params.length > 0) {
			// Only the first argument is used and it must be Serializable or the cast throws; with
			// no arguments, data stays null and no extra is added later.
			data = (Serializable) params[0];
		}
		
		CheckPublishEntity entityResult = httpApi.checkPublish(context);
			
		if (entityResult != null && entityResult.isData()) {
			// data is handed on so that taskSuccess can read it back as the first of getParams().
			return new SuccessfulTaskResult<Boolean>(true, data);
		} else {
			return new FailedTaskResult<CheckPublishEntity>(entityResult);
		}
		
	}
	
	@Override
	protected void taskSuccess(TaskResult result) throws AppException {
		super.taskSuccess(result);
		
		Intent intent = new Intent(context, WorkPublishActivity.class);
		
		if (result.getParams() != null && result.getParams().length > 0) {
			Serializable data = (Serializable) result.getParams()[0];
			if (data != null) {
				intent.putExtra("data", data);
			}
		}

		context.startActivity(intent);
	}
	
	@Override
	protected void taskFailed(TaskResult result) throws AppException {
		super.taskFailed(result);
		
		CheckPublishEntity entityResult = (CheckPublishEntity) result.getResult();
		if (entityResult != null) {
			// A response that is OK but does not allow publishing falls back to the description
			// keyed 121. Any other response uses its own result code, and no response at all uses
			// -100.
			if (entityResult.isOk()) {
				CroutonUtils.showError((BaseActivity) context, BaseApiEntity.ERROR_DESCS.get(121));
			} else {
				CroutonUtils.showError((BaseActivity) context, BaseApiEntity.ERROR_DESCS.get(entityResult.getResult()));
			}
		} else {
			CroutonUtils.showError((BaseActivity) context, BaseApiEntity.ERROR_DESCS.get(-100));
		}
		
	}

}
