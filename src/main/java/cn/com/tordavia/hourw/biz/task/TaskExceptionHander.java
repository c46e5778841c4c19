/*
 * Callback contract for receiving an exception raised while a task runs.
 */
package cn.com.tordavia.hourw.biz.task;

public interface TaskExceptionHander {
    public void handle(Exception ex);
}
