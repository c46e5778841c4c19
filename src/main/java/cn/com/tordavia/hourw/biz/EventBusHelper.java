/*
 * Applies a cache-update event to the matching adapter entry.
 */
package cn.com.tordavia.hourw.biz;

import android.util.SparseArray;

import cn.com.tordavia.hourw.biz.adapter.CacheAutoupdateAdapter;
import cn.com.tordavia.hourw.biz.entity.AutoupdateFromCache;
import cn.com.tordavia.hourw.biz.event.CacheAutoupdateEvent;
import cn.com.tordavia.hourw.utils.LogUtils;

public abstract class EventBusHelper {

	private static final String TAG = EventBusHelper.class.getSimpleName();

	/**
	 * Looks up an entry by the event data's key in the adapter's SparseArray and updates it in
	 * place. Returns true only if it was found and updated without an exception. Otherwise,
	 * including a null adapter, it returns false.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static boolean changeEntityFromCacheAdapter(CacheAutoupdateEvent event,CacheAutoupdateAdapter adapter){
		if(adapter!=null){
			SparseArray<AutoupdateFromCache> dataArray = adapter.getDataArray();
			AutoupdateFromCache entity = dataArray.get(event.getData().key());
			if(entity!=null){
				try {
					entity.autoupdate(event.getData());
					return true;
				} catch (Exception e) {
					LogUtils.e(TAG, e);
				}
			}
		}
		return false;
	}

}
