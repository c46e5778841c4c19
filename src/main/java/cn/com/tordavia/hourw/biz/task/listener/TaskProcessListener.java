package cn.com.tordavia.hourw.biz.task.listener;

import cn.com.tordavia.hourw.AppException;

/**
 * 任务执行完成监听扩展接口
 */
public interface TaskProcessListener {
    /**
     * 任务成功后处理操作
     */
    void onSuccess(Object... params) throws AppException;

    /**
     * 任务失败后处理操作
     */
    void onFailed(Object... params) throws AppException;

    /**
     * 任务执行完成后操作
     */
    void onComplete(Object... params) throws AppException;
}
