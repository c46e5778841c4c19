/*
 * Carries one WorkerEntity. It stores the reference itself, so changes made through the event or
 * through the original object are visible to both.
 */
package cn.com.tordavia.hourw.biz.event;

import cn.com.tordavia.hourw.biz.entity.api.WorkerEntity;

/**
 * 工资审核.
 */
public class SalaryCheckEvent {
	private WorkerEntity entity;

	public SalaryCheckEvent(WorkerEntity entity) {
		this.entity = entity;
	}

	public WorkerEntity getEntity() {
		return entity;
	}

	public void setEntity(WorkerEntity entity) {
		this.entity = entity;
	}
}
