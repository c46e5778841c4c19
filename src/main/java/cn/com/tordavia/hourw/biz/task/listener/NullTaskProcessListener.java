/*
 * Implements every TaskProcessListener callback as a no-op, for callers that need a listener but
 * do nothing on success, failure or completion.
 */
package cn.com.tordavia.hourw.biz.task.listener;

import cn.com.tordavia.hourw.AppException;

/**
 * <p>任务处理完成监听的扩展,空监听</p>
 */
public class NullTaskProcessListener implements TaskProcessListener {

    @Override
    public void onSuccess(Object... params) throws AppException {
    }

    @Override
    public void onFailed(Object... params) throws AppException {
    }

    @Override
    public void onComplete(Object... params) throws AppException {
    }

}
