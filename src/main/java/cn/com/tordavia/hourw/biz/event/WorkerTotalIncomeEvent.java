/*
 * Carries one MyAccountEntity for a total-income event. The accessors keep the m prefix, as in
 * getmMyAccountEntity, and the setter can replace the entity.
 */
package cn.com.tordavia.hourw.biz.event;

import cn.com.tordavia.hourw.biz.entity.api.MyAccountEntity;

/**
 * 雇员--总收入事件
 */
public class WorkerTotalIncomeEvent {
	private MyAccountEntity mMyAccountEntity;

	public WorkerTotalIncomeEvent(MyAccountEntity entity) {
		this.mMyAccountEntity = entity;
	}

	public MyAccountEntity getmMyAccountEntity() {
		return mMyAccountEntity;
	}

	public void setmMyAccountEntity(MyAccountEntity mMyAccountEntity) {
		this.mMyAccountEntity = mMyAccountEntity;
	}

}
