/*
 * Concrete TaskResult for the success case; passes the result and extra parameters to the base
 * unchanged.
 */
package cn.com.tordavia.hourw.biz.task.result;

/**
 * 成功的任务结果
 */
public class SuccessfulTaskResult<T> extends TaskResult {

	public SuccessfulTaskResult(Object result, Object... params) {
		super(result, params);
	}
}
