/*
 * Wraps one AutoupdateFromCache object. It is set only in the constructor, and there is no setter.
 */
package cn.com.tordavia.hourw.biz.event;

import cn.com.tordavia.hourw.biz.entity.AutoupdateFromCache;

/**
 * 通知缓存-自动更新.
 */
public class CacheAutoupdateEvent {
	
	/**
	 * The raw type accepts any implementation, such as WorkEntity.
	 */
	private AutoupdateFromCache data;
	
	public CacheAutoupdateEvent(AutoupdateFromCache data){
		this.data = data;
	}
	
	public AutoupdateFromCache getData(){
		return data;
	}
}
