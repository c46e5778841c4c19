/*
 * Carries one UserBean for a login response. The getter and setter keep the field's m prefix in
 * their names.
 */
package cn.com.tordavia.hourw.biz.event;

import cn.com.tordavia.hourw.biz.entity.UserBean;

/** 用户登陆-响应事件 */
public class UserLoginEvent {
	private UserBean mUserEntity;
	
	public UserLoginEvent(UserBean entity){
		this.mUserEntity = entity;
	}
	
	public UserBean getmUserEntity(){
		return mUserEntity;
	}
	
	public void setmUserEntity(UserBean mUserEntity) {
		this.mUserEntity = mUserEntity;
	}
	
	
}
