/*
 * Exposes an adapter's AutoupdateFromCache entities in a SparseArray indexed by int keys.
 */
package cn.com.tordavia.hourw.biz.adapter;

import android.util.SparseArray;

import cn.com.tordavia.hourw.biz.entity.AutoupdateFromCache;

public interface CacheAutoupdateAdapter {

	SparseArray<AutoupdateFromCache> getDataArray();
}
