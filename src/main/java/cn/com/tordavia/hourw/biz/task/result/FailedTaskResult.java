/*
 * Failed result that always holds an AppException: the given one, or a server exception built from
 * an API entity's code. An entity with result 1101 gives 1101, and any other object gives -100.
 */
package cn.com.tordavia.hourw.biz.task.result;

import cn.com.tordavia.hourw.AppException;
import cn.com.tordavia.hourw.base.entity.BaseApiEntity;

/**
 * 失败的任务结果：抛出的异常，或由API结果码(无结果时为-100)生成的异常
 */
public class FailedTaskResult<T> extends TaskResult {

	public FailedTaskResult(Object result, Object... params) {
		super(result, params);
		if (result instanceof AppException) {
			exception = (AppException) result;
		} else {
			exception = AppException.server(result instanceof BaseApiEntity ? ((BaseApiEntity) result).getResult() : -100);
		}
	}
}
