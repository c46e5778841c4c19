/*
 * Work-list adapter whose first row is a header: setListData inserts a shared placeholder
 * WorkEntity at index 0, so after wrapping it carries serial number 1. Rows with serial number 1
 * get view type 0 and skip binding, while other rows use view type currentFunc + 1 and the binder
 * at index currentFunc. The header view is kept and reused for row 0, and the fragment's initView
 * runs only when a different header view comes back. Entities needing caching are indexed in
 * dataArray by key, rebuilt on setListData and extended on addListData.
 */
package cn.com.tordavia.hourw.biz.adapter;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import cn.com.tordavia.hourw.base.BaseActivity;
import cn.com.tordavia.hourw.biz.entity.AutoupdateFromCache;
import cn.com.tordavia.hourw.biz.entity.WrapDataEntity;
import cn.com.tordavia.hourw.biz.entity.api.WorkEntity;
import cn.com.tordavia.hourw.biz.task.viewbinder.EntityViewBinder;
import cn.com.tordavia.hourw.biz.ui.frag.AbstractWorkFragment;

import java.util.ArrayList;
import java.util.List;

public class MainWorkScrollAdapter extends WrapEntityListAdapter implements CacheAutoupdateAdapter{

	private static final WorkEntity firstObject = new WorkEntity();
	protected SparseArray<AutoupdateFromCache> dataArray = new SparseArray<AutoupdateFromCache>();

	private int currentFunc;

	private View firstView;
	private AbstractWorkFragment fragment;

	public MainWorkScrollAdapter(BaseActivity c, AbstractWorkFragment fragment, int[] resource) {
		super(c, resource);
        this.fragment = fragment;

    }

	/**
	 * Does not notify, and flags already set when rows were wrapped keep the values from the
	 * binder chosen then.
	 */
	public void setCurrentFunc(int currentFunc) {
		this.currentFunc = currentFunc;
	}

	@Override
	protected EntityViewBinder getViewBinder(int pos) {
		// Ignores pos: every row uses the binder at index currentFunc, which must exist.
		return viewBinders.get(currentFunc);
	}

	@Override
	public SparseArray<AutoupdateFromCache> getDataArray() {
		return dataArray;
	}
	
	@Override
	public View getView(int pos, View v, ViewGroup vg) {
		// Row 0 is always the one header view, so the choices shown on it stay.
		View view = super.getView(pos, pos == 0 && firstView != null ? firstView : v, vg);

		if(pos == 0){
			if(!view.equals(firstView)) {
				firstView = view;
                fragment.initView(firstView);
			}
		}
		return view;
	}

	@Override
	protected View getCacheView() {
		return firstView;
	}

	@Override
    public int getWrapDataViewType(WrapDataEntity wrapEntity){
         // Example: with currentFunc 2, non-header rows use type 3, so resources needs at least
         // four layouts.
         return wrapEntity.getSn() == 1 ? 0 : currentFunc + 1;
    }

	@SuppressWarnings("unchecked")
	@Override
	public void addListData(@SuppressWarnings("rawtypes") List moreListData) {
		super.addListData(moreListData);
		// Indexes the raw entities, not their wrappers.
		put2Map(moreListData);
	}
	
	protected void put2Map(@SuppressWarnings("rawtypes") List listData){
		for (int i = 0; i < listData.size(); i++) {
			if(listData.get(i) instanceof AutoupdateFromCache){
				AutoupdateFromCache entity = (AutoupdateFromCache) listData.get(i);
				if(entity != null && entity.needCache()){
					dataArray.put(entity.key(), entity);
				}
			}
		}
	}

	@Override
	protected boolean needBindView(WrapDataEntity wrapEntity){
		return wrapEntity.getSn() == 1 ? false : super.needBindView(wrapEntity);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void setListData(@SuppressWarnings("rawtypes") List listData) {
		if(listData != null){
			// The caller's list is changed in place by this insert.
			listData.add(0, firstObject);
		}else{
			listData = new ArrayList<WorkEntity>();
			listData.add(firstObject);
		}
		super.setListData(listData);
		dataArray.clear();
		put2Map(listData);

	}

	public void init(){
		setListData(null);
	}
}
