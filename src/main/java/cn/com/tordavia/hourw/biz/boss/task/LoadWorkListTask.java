/*
 * Fetches one page of work items through BossApi.findWorkList, with every query value fixed at
 * construction, and reports the list tagged with the caller's type string.
 */
package cn.com.tordavia.hourw.biz.boss.task;

import cn.com.tordavia.hourw.AppException;
import cn.com.tordavia.hourw.base.BaseActivity;
import cn.com.tordavia.hourw.base.entity.BaseApiListEntity;
import cn.com.tordavia.hourw.biz.api.BossApi;
import cn.com.tordavia.hourw.biz.entity.api.WorkEntity;
import cn.com.tordavia.hourw.biz.task.BusinessTask;
import cn.com.tordavia.hourw.biz.task.listener.TaskProcessListener;
import cn.com.tordavia.hourw.biz.task.result.SuccessfulTaskResult;
import cn.com.tordavia.hourw.biz.task.result.TaskResult;

import java.util.List;

public class LoadWorkListTask extends BusinessTask {
		
		private BossApi httpApi;
		
		private int state;
		/**
		 * type is never sent to the server; it only tags the result.
		 */
		private String type;
		private Integer pageStart;
		private Integer length;
		private int fullFlag;
		
		public LoadWorkListTask(BaseActivity context,
				TaskProcessListener processListener,
				int state, String type, Integer pageStart,
				Integer length, int fullFlag) {
			
			super(context, processListener);
			
			httpApi = new BossApi();
						
			this.state = state;
			this.type = type;
			this.pageStart = pageStart;
			this.length = length;
			this.fullFlag = fullFlag;
			
		}
		
		@Override
		protected TaskResult doTask(Object... params) throws AppException {
			
			// Task arguments are ignored, so running with the same values again repeats the same
			// page request. A different page needs a new task with a different pageStart.
			BaseApiListEntity<WorkEntity> apiResult = httpApi.findWorkList(context, state, pageStart, length, fullFlag);
			
			return new SuccessfulTaskResult<List<WorkEntity>>(apiResult.getDataList(), type, 0);
				
		}
		
	}
