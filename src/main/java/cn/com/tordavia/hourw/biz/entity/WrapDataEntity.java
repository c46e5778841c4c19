/*
 * Wraps another entity together with an Integer sn and a Boolean flag. The constructor sets only
 * the wrapped data. sn and flag stay null until set, so unboxing them without a check throws.
 */
package cn.com.tordavia.hourw.biz.entity;

import cn.com.tordavia.hourw.base.entity.BaseEntity;

public class WrapDataEntity extends BaseEntity {
	
	private Integer sn;
	
	private BaseEntity data;
	
	private Boolean flag;

	public WrapDataEntity(BaseEntity data) {
		super();
		this.data = data;
	}

	public Integer getSn() {
		return sn;
	}

	public void setSn(Integer sn) {
		this.sn = sn;
	}

	public BaseEntity getData() {
		return data;
	}

	public void setData(BaseEntity data) {
		this.data = data;
	}

	public Boolean getFlag() {
		return flag;
	}

	public void setFlag(Boolean flag) {
		this.flag = flag;
	}
}
