package cn.com.tordavia.hourw.biz.entity;

/**
 * 标识是否支持从缓存中恢复
 */
public interface AutoupdateFromCache<T> {
	
	/**
	 * 是否缓存
	 */
	boolean needCache();
	/**
	 * 缓存的key
	 */
	int key();
	
	/**
	 * 自动从缓存中更新内容
	 * @param cacheObj
	 */
	void autoupdate(T cacheObj);

}
