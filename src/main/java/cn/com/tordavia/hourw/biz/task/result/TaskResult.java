/*
 * Holds a task's result object and its extra parameters, both fixed at construction, plus an
 * exception field that subclasses may set.
 */
package cn.com.tordavia.hourw.biz.task.result;

import cn.com.tordavia.hourw.AppException;

/**
 * 任务结果：结果对象、附带参数与失败时的异常
 */
public abstract class TaskResult {

	private final Object result;
	private final Object[] params;
	/**
	 * Stays null unless a subclass assigns it; getException returns whatever is there.
	 */
	protected AppException exception;

	protected TaskResult(Object result, Object... params) {
		this.result = result;
		this.params = params;
	}

	public Object getResult() {
		return result;
	}

	public Object[] getParams() {
		return params;
	}

	public AppException getException() {
		return exception;
	}
}
