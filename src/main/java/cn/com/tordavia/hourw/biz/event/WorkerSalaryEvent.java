/*
 * Carries one WorkerSalaryEntity. The field has no access modifier, so classes in the same package
 * can also read and write it directly.
 */
package cn.com.tordavia.hourw.biz.event;

import cn.com.tordavia.hourw.biz.entity.WorkerSalaryEntity;

/**
 * 雇员-工资
 */
public class WorkerSalaryEvent {
	
	WorkerSalaryEntity entity;

	public WorkerSalaryEvent(WorkerSalaryEntity entity) {
		this.entity = entity;
	}

	public WorkerSalaryEntity getEntity() {
		return entity;
	}

	public void setEntity(WorkerSalaryEntity entity) {
		this.entity = entity;
	}
	
}
