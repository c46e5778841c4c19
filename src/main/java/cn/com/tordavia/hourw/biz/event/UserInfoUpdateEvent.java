/*
 * Carries one UserBean whose accessors keep the m prefix in their names, as in getmUserEntity. The
 * setter can replace it.
 */
package cn.com.tordavia.hourw.biz.event;

import cn.com.tordavia.hourw.biz.entity.UserBean;

/**
 * 用户登录信息更新事件
 */
public class UserInfoUpdateEvent {
	private UserBean mUserEntity;

	public UserInfoUpdateEvent(UserBean entity) {
		this.mUserEntity = entity;
	}

	public UserBean getmUserEntity() {
		return mUserEntity;
	}

	public void setmUserEntity(UserBean mUserEntity) {
		this.mUserEntity = mUserEntity;
	}

}
