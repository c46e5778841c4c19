/*
 * Sends an evaluation of a job through WorkerApi and, on success, broadcasts the values on
 * EventBus and shows a toast. doTask passes its own params array back as the result, so
 * taskSuccess can rebuild an EvalWorkSuccessEvent from it. taskFailed closes the loading dialog.
 */
package cn.com.tordavia.hourw.biz.worker.task;

import android.widget.Toast;

import cn.com.tordavia.hourw.AppException;
import cn.com.tordavia.hourw.base.BaseActivity;
import cn.com.tordavia.hourw.biz.api.WorkerApi;
import cn.com.tordavia.hourw.biz.event.EvalWorkSuccessEvent;
import cn.com.tordavia.hourw.biz.task.BusinessTask;
import cn.com.tordavia.hourw.biz.task.result.SuccessfulTaskResult;
import cn.com.tordavia.hourw.biz.task.result.TaskResult;

import de.greenrobot.event.EventBus;

/**
 * 评价任务
 */
public class EvalWorkTask extends BusinessTask {

	/**
	 * 接口
	 */
	private WorkerApi httpApi = new WorkerApi();

	/**
	 * 评价
	 * 
	 * @param context
	 */
	public EvalWorkTask(BaseActivity context) {
		super(context);
	}

	@Override
	protected TaskResult doTask(Object... params) throws AppException {

		// Only the first three params, all Integers, are sent to the server.
		httpApi.evalWork(context, (Integer) params[0], (Integer) params[1],
				(Integer) params[2]);

		return new SuccessfulTaskResult<Object[]>(params);
	}

	@Override
	protected void taskSuccess(TaskResult result) throws AppException {
		super.taskSuccess(result);
		// params[3] is read here but never sent, so callers must pass at least four Integer values
		// or this line throws.
		Object[] params = (Object[]) result.getResult();
		EventBus.getDefault().post(
				new EvalWorkSuccessEvent((Integer) params[0],
						(Integer) params[1], (Integer) params[2],
						(Integer) params[3]));
		Toast.makeText(context, "评价成功！", Toast.LENGTH_LONG).show();
	}

	@Override
	protected void taskFailed(TaskResult result) throws AppException {
		super.taskFailed(result);
		((BaseActivity)context).closeLoadingProgress();
	}

}
