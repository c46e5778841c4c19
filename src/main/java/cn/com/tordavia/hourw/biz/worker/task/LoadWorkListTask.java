/*
 * Loads one page of jobs through WorkerApi, either the worker's own jobs or new jobs. The choice,
 * ordering, paging and result tag are all fixed in the constructor, so doTask ignores its params.
 * The returned result carries the type tag and funcType alongside the list.
 */
package cn.com.tordavia.hourw.biz.worker.task;

import java.util.List;

import cn.com.tordavia.hourw.AppContext;
import cn.com.tordavia.hourw.AppException;
import cn.com.tordavia.hourw.base.BaseActivity;
import cn.com.tordavia.hourw.base.entity.BaseApiListEntity;
import cn.com.tordavia.hourw.biz.api.WorkerApi;
import cn.com.tordavia.hourw.biz.task.BusinessTask;
import cn.com.tordavia.hourw.biz.task.listener.TaskProcessListener;
import cn.com.tordavia.hourw.biz.task.result.FailedTaskResult;
import cn.com.tordavia.hourw.biz.task.result.SuccessfulTaskResult;
import cn.com.tordavia.hourw.biz.task.result.TaskResult;

/**
 * 查询雇员工作列表.
 * 
 */
public class LoadWorkListTask extends BusinessTask {

	/**
	 * 查询工作列表类型 0：我的工作列表，其他：新工作列表
	 */
	private int funcType;

	/**
	 * 排序方式
	 */
	private int orderBy;
	private String type;
	private Integer pageStart;
	private Integer length;

	private WorkerApi httpApi = new WorkerApi();
	public LoadWorkListTask(BaseActivity context, TaskProcessListener listener,
			int funcType, int orderBy, String type, Integer pageStart,Integer length) {
		super(context, listener);
		this.funcType = funcType;
		this.orderBy = orderBy;
		this.type = type;
		this.pageStart = pageStart;
		this.length = length;
	}

	@Override
	protected TaskResult doTask(Object... params) throws AppException {
		BaseApiListEntity apiResult = null;
		// funcType 0 selects the worker's own list. That call passes a fixed 0 where the other
		// calls pass orderBy, so orderBy has no effect here. Any other value, such as 1, loads new
		// jobs.
		if (funcType  == 0) {
			apiResult = httpApi.findMyWorkList(context, 0, pageStart, length);
		} else {
			// New jobs come from the guest endpoint when AppContext reports no login.
			if(AppContext.getInstance().isLogin()){
					apiResult = httpApi.findNewWorkList(context, orderBy, pageStart, length);
			}else{
				apiResult = httpApi.findNewWorkList4Guest(context, orderBy, pageStart, length);
			}
		}
		TaskResult taskResult = null;
		// A null reply gives a FailedTaskResult with the same type and funcType tags instead of an
		// exception.
		if (apiResult != null) {
			taskResult = new SuccessfulTaskResult<List<?>>(apiResult.getDataList(),type,funcType);
		} else {
			taskResult = new FailedTaskResult<Integer>(null,type,funcType);
		}
		return taskResult;
	}

}
