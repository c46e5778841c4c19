/*
 * API response carrying an UpdateBean payload. The second constructor passes an error code and a
 * description up to the base.
 */
package cn.com.tordavia.hourw.biz.entity;

import cn.com.tordavia.hourw.base.entity.BaseApiDataEntity;

/**
 * 升级信息
 */
public class UpdateInfoEntity extends BaseApiDataEntity<UpdateBean> {

	public UpdateInfoEntity() {
	}

	public UpdateInfoEntity(Integer error, String errdesc) {
		super(error, errdesc);
	}
}
