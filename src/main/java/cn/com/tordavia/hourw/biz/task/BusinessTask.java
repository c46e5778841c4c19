/*
 * Adapts LocalAsyncTask for business work. Subclasses implement doTask, and doInBackground wraps
 * its return value or any exception into a TaskResult. On the main thread, onPostExecute sends
 * successes to taskSuccess and everything else to taskFailed, then calls the listener's
 * onComplete. Without a listener, unprocessed failures thrown with a known code are shown as a
 * toast.
 */
package cn.com.tordavia.hourw.biz.task;

import android.content.Context;
import android.widget.Toast;

import cn.com.tordavia.hourw.AppException;
import cn.com.tordavia.hourw.base.BaseActivity;
import cn.com.tordavia.hourw.base.entity.BaseApiEntity;
import cn.com.tordavia.hourw.base.net.BaseTask;
import cn.com.tordavia.hourw.biz.task.listener.TaskProcessListener;
import cn.com.tordavia.hourw.biz.task.result.FailedTaskResult;
import cn.com.tordavia.hourw.biz.task.result.SuccessfulTaskResult;
import cn.com.tordavia.hourw.biz.task.result.TaskResult;
import cn.com.tordavia.hourw.utils.LogUtils;

/**
 * 业务任务：doTask在后台执行，结果在主线程交给taskSuccess/taskFailed与监听器
 */
public abstract class BusinessTask extends BaseTask<Object, Object, TaskResult> {

	protected final String TAG = getClass().getSimpleName();
	protected Context context;
	private TaskProcessListener processListener;

	public BusinessTask(BaseActivity context) {
		this(context, null);
	}

	public BusinessTask(BaseActivity context, TaskProcessListener processListener) {
		this.context = context;
		this.processListener = processListener;
	}

	/**
	 * 返回null视为失败
	 */
	protected abstract TaskResult doTask(Object... params) throws AppException;

	public void publishTaskProgress(int progress) {
		// The int is boxed to an Integer to fit the Object progress type.
		publishProgress(progress);
	}

	@Override
	protected TaskResult doInBackground(Object... params) {
		try {
			TaskResult result = doTask(params);
			// A null result becomes a failure whose code is -100 through FailedTaskResult.
			return result != null ? result : new FailedTaskResult<Object>(null);
		} catch (AppException e) {
			return new FailedTaskResult<Object>(e);
		} catch (Exception e) {
			LogUtils.e(TAG, e);
			// Errors other than AppException are logged and wrapped with code -102.
			return new FailedTaskResult<Object>(AppException.run(e));
		}
	}

	@Override
	protected void onPostExecute(TaskResult result) {
		try {
			if (result instanceof SuccessfulTaskResult) {
				taskSuccess(result);
			} else {
				taskFailed(result);
				// 没有监听器接手的异常：提示其说明（任务已自行提示的除外）
				AppException e = result.getException();
				// The identity check holds only when the task threw, so a null result or an
				// API-entity failure gets no toast; a thrown io exception with code -103, for
				// example, shows its ERROR_DESCS text.
				if (processListener == null && result.getResult() == e && !e.isProcessed()
						&& BaseApiEntity.ERROR_DESCS.containsKey(e.getCode())) {
					Toast.makeText(context, BaseApiEntity.ERROR_DESCS.get(e.getCode()), Toast.LENGTH_SHORT).show();
				}
			}
			if (processListener != null) {
				processListener.onComplete(result.getResult(), result.getParams());
			}
		} catch (AppException e) {
			LogUtils.e(TAG, e);
		}
	}

	protected void taskSuccess(TaskResult result) throws AppException {
		if (processListener != null) {
			processListener.onSuccess(result.getResult(), result.getParams());
		}
	}

	/**
	 * 任务抛出异常时第二个参数为该异常，否则为结果附带的参数
	 */
	protected void taskFailed(TaskResult result) throws AppException {
		if (processListener != null) {
			if (result.getResult() instanceof AppException) {
				processListener.onFailed(null, result.getException());
			} else {
				processListener.onFailed(result.getResult(), result.getParams());
			}
		}
	}
}
