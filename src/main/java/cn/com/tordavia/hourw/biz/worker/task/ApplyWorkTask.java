/*
 * Submits a worker's application for a job through WorkerApi and, on success, notifies
 * subscribers, shows a toast and closes the current screen. doTask sends the request and throws on
 * a non-ok reply. taskSuccess then posts WorkApplyEvent and CloseMapEvent on the default EventBus
 * before finishing the activity. The error branch and taskFailed both dismiss the loading dialog.
 */
package cn.com.tordavia.hourw.biz.worker.task;

import android.widget.Toast;

import cn.com.tordavia.hourw.AppException;
import cn.com.tordavia.hourw.base.BaseActivity;
import cn.com.tordavia.hourw.base.entity.DefaultApiEntity;
import cn.com.tordavia.hourw.biz.api.WorkerApi;
import cn.com.tordavia.hourw.biz.event.CloseMapEvent;
import cn.com.tordavia.hourw.biz.event.WorkApplyEvent;
import cn.com.tordavia.hourw.biz.task.BusinessTask;
import cn.com.tordavia.hourw.biz.task.result.SuccessfulTaskResult;
import cn.com.tordavia.hourw.biz.task.result.TaskResult;

import de.greenrobot.event.EventBus;

/**
 * 雇员申请工作任务
 */
public class ApplyWorkTask extends BusinessTask {

	private WorkerApi httpApi = new WorkerApi();

	public ApplyWorkTask(BaseActivity context) {
		super(context);
	}

	@Override
	protected TaskResult doTask(Object... params) throws AppException {
		// params[0] must be an Integer and params[1] a String, or the casts throw
		// ClassCastException.
		DefaultApiEntity apiResult = httpApi.workApply(context, (Integer) params[0], (String) params[1]);
		if (!apiResult.isOk()) {
			((BaseActivity)context).closeLoadingProgress();
			throw AppException.server(apiResult.getResult());
		}
		
		// 返回任务执行结果对象
		return new SuccessfulTaskResult<String>(null);
	}

	@Override
	protected void taskSuccess(TaskResult result) throws AppException {
		super.taskSuccess(result);
		// 申请成功
		EventBus.getDefault().post(new WorkApplyEvent());
		Toast.makeText(context, "申请成功！", Toast.LENGTH_LONG).show();
		// 关闭地图
		EventBus.getDefault().post(new CloseMapEvent());
		((BaseActivity) context).finish();
	}

	@Override
	protected void taskFailed(TaskResult result) throws AppException {
		super.taskFailed(result);
		((BaseActivity)context).closeLoadingProgress();
	}

}
