/*
 * Publishes a work item from the preview screen. On success it broadcasts a PublishWorkEvent,
 * shows a toast and closes the preview. The preview activity is kept in its own typed field
 * besides the base context, so finish() and sendFailed() can be called on it.
 */
package cn.com.tordavia.hourw.biz.boss.task;

import android.widget.Toast;

import cn.com.tordavia.hourw.AppException;
import cn.com.tordavia.hourw.base.BaseActivity;
import cn.com.tordavia.hourw.base.entity.DefaultApiEntity;
import cn.com.tordavia.hourw.biz.api.BossApi;
import cn.com.tordavia.hourw.biz.event.PublishWorkEvent;
import cn.com.tordavia.hourw.biz.task.BusinessTask;
import cn.com.tordavia.hourw.biz.task.result.SuccessfulTaskResult;
import cn.com.tordavia.hourw.biz.task.result.TaskResult;
import cn.com.tordavia.hourw.biz.ui.boss.WorkPublishPreviewActivity;

import de.greenrobot.event.EventBus;

public class WorkPublishTask extends BusinessTask {
	
	private BossApi httpsApi;
	private WorkPublishPreviewActivity activity;

	public WorkPublishTask(WorkPublishPreviewActivity activity) {
		super(activity);
		this.activity = activity;
		this.httpsApi = new BossApi();
	}

	@Override
	protected TaskResult doTask(Object... params) throws AppException {
		
		// The single String argument is sent as is, and the result code is wrapped as a success
		// without being checked.
		DefaultApiEntity apiResult = httpsApi.publishWork(context, (String) params[0]);
		
		return new SuccessfulTaskResult<Integer>(apiResult.getResult());
		
	}
	
	@Override
	protected void taskSuccess(TaskResult result) throws AppException {
		super.taskSuccess(result);
		// The event is posted on the default EventBus before the activity finishes, so subscribers
		// learn of the new work even though this screen closes.
		EventBus.getDefault().post(new PublishWorkEvent());
		Toast.makeText(context, "发布成功", Toast.LENGTH_LONG).show();
		activity.finish();
	}
	
	@Override
	protected void taskFailed(TaskResult result) throws AppException {
		super.taskFailed(result);
		((BaseActivity) context).closeLoadingProgress();
		// 发送失败
		activity.sendFailed();
	}

}
