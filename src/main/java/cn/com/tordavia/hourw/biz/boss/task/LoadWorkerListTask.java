/*
 * Fetches one page of workers for a work item through BossApi.findWorkerList, can filter them by
 * apply state on the client, and reports the list tagged with type.
 */
package cn.com.tordavia.hourw.biz.boss.task;

import cn.com.tordavia.hourw.AppException;
import cn.com.tordavia.hourw.base.BaseActivity;
import cn.com.tordavia.hourw.base.entity.BaseApiListEntity;
import cn.com.tordavia.hourw.biz.api.BossApi;
import cn.com.tordavia.hourw.biz.entity.api.WorkerEntity;
import cn.com.tordavia.hourw.biz.task.BusinessTask;
import cn.com.tordavia.hourw.biz.task.listener.TaskProcessListener;
import cn.com.tordavia.hourw.biz.task.result.SuccessfulTaskResult;
import cn.com.tordavia.hourw.biz.task.result.TaskResult;

import java.util.ArrayList;
import java.util.List;

public class LoadWorkerListTask extends BusinessTask {
	
	private BossApi httpApi;
	private String type;
	private Integer pageStart;
	private Integer length;
	private int workId;
	private int orderType;
	
	public LoadWorkerListTask(BaseActivity context, TaskProcessListener listener, String type, Integer pageStart, Integer length, int workId, int orderType) {
		super(context, listener);
		httpApi = new BossApi();
		this.type = type;
		this.pageStart = pageStart;
		this.length = length;
		this.workId = workId;
		this.orderType = orderType;
	}

	@Override
	protected TaskResult doTask(Object... params) throws AppException {
		
		// An optional first argument, which must be an Integer, selects an apply state; without it
		// the page is returned unfiltered.
		Integer applyState = null;
		if (params != null && params.length > 0) {
			applyState = (int) params[0];
		}
		
		BaseApiListEntity<WorkerEntity> apiResult = httpApi.findWorkerList(context, workId, orderType, pageStart, length);
		
		List<WorkerEntity> dataList = apiResult.getDataList();
		
		// Filtering happens after paging, so a page can come back shorter than length. For
		// example, with length 10 and applyState 2, a page holding three workers in state 2 yields
		// a list of three.
		if (applyState != null) {
			List<WorkerEntity> tmpList = new ArrayList<WorkerEntity>();
			for (WorkerEntity w : dataList) {
				if (w.getApplyState() == applyState) {
					tmpList.add(w);
				}
			}
			
			dataList = tmpList;
		}
		
		return new SuccessfulTaskResult<List<WorkerEntity>>(dataList, type);
		
	}
	
}
