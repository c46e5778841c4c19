/*
 * API response whose payload is a single boolean, read through isData. A new instance reports
 * false until setData is called.
 */
package cn.com.tordavia.hourw.biz.entity;

import cn.com.tordavia.hourw.base.entity.BaseApiEntity;

public class CheckPublishEntity extends BaseApiEntity {

	public CheckPublishEntity() {
		super();
	}

	public CheckPublishEntity(Integer error, String errdesc) {
		super(error, errdesc);
	}

	private boolean data;

	public boolean isData() {
		return data;
	}

	public void setData(boolean data) {
		this.data = data;
	}
}
