/*
 * Adapter that wraps each incoming BaseEntity in a WrapDataEntity carrying a 1-based serial number
 * and a flag from the view binder, then inflates the layout for each row's view type and lets an
 * EntityViewBinder fill it. Numbering restarts at 1 on setListData and continues from the row
 * count on additions. Subclasses steer the result through getWrapDataViewType, getViewBinder and
 * needBindView.
 */
package cn.com.tordavia.hourw.biz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;

import cn.com.tordavia.hourw.base.BaseActivity;
import cn.com.tordavia.hourw.base.entity.BaseEntity;
import cn.com.tordavia.hourw.biz.entity.WrapDataEntity;
import cn.com.tordavia.hourw.biz.task.viewbinder.EntityViewBinder;
import cn.com.tordavia.hourw.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @description 内部构造BaseEntity装为WrapDataEntity基类的适配器,使用此adapter要注意的是,数据集合的实体要实现WrapDataEntity或
 * 			BaseEntity.
 * 
 */

public class WrapEntityListAdapter extends BaseListAdapter {

	private static final String TAG = WrapEntityListAdapter.class
			.getSimpleName();
	private LayoutInflater layoutInflater;

	protected List<EntityViewBinder> viewBinders;
	private int[] resources;

	/**
	 * One layout, hence a single view type.
	 */
	public WrapEntityListAdapter(Context c, int resource) {
		super(c);
		viewBinders = new ArrayList<EntityViewBinder>(1);
		resources = new int[1];
		resources[0] = resource;
	}

	public WrapEntityListAdapter(BaseActivity c, int[] resources) {
		super(c);
		viewBinders = new ArrayList<EntityViewBinder>(1);
		this.resources = resources;
	}

	/**
	 * Appends; by default getViewBinder uses only the first binder added.
	 */
	public void setViewBinder(EntityViewBinder viewBinder) {
		viewBinders.add(viewBinder);
	}

	public void setViewBinders(List<EntityViewBinder> binders) {
		viewBinders.addAll(binders);
	}

	@Override
	public int getViewTypeCount() {
		return resources.length;
	}

	@Override
	public int getItemViewType(int pos) {
		int type;
		if (getViewTypeCount() == 1) {
			type = 0;
		} else {
			WrapDataEntity wrapEntity = (WrapDataEntity) getItem(pos);
            type = getWrapDataViewType(wrapEntity);
		}
		return type;
	}
    protected int getWrapDataViewType(WrapDataEntity wrapEntity){
        return 0;
    }

	@Override
	public void addListData(List moreListData) {
		// Numbering continues after existing rows: with 5 rows the new items get serial numbers 6,
		// 7 and so on.
		super.addListData(createWrapDataList(moreListData, getCount() + 1));
	}

	@Override
	public void addData(Object newData) {
		super.addData(createWrapDataList(java.util.Collections.singletonList(newData), getCount() + 1).get(0));
	}

	@Override
	public void setListData(List listData) {
		if (listData != null) {
			// Numbering restarts at 1; null clears all rows.
			super.setListData(createWrapDataList(listData, 1));
		} else {
			super.setListData(null);
		}
	}

	protected EntityViewBinder getViewBinder(int pos) {
		return !viewBinders.isEmpty() ? viewBinders.get(0) : null;
	}

	/**
	 * Every element must be a BaseEntity. One that is already a WrapDataEntity is renumbered in
	 * place rather than wrapped again.
	 */
	private List<WrapDataEntity> createWrapDataList(@SuppressWarnings("rawtypes") List orgList,
			int startValue) {
		WrapDataEntity wrapDataEntity;
		List<WrapDataEntity> wrapDataList = new ArrayList<WrapDataEntity>(
				orgList.size());
		for (int i = 0; i < orgList.size(); i++) {
			BaseEntity entity = (BaseEntity) orgList.get(i);
			if (entity instanceof WrapDataEntity) {
				wrapDataEntity = (WrapDataEntity) entity;
				wrapDataEntity.setSn(i + startValue);
			} else {
				wrapDataEntity = createWrapData(entity, i + startValue);
			}

			// The binder is looked up by the index within the incoming list, not the adapter
			// position, and mContext must be a BaseActivity whenever a binder exists.
			EntityViewBinder binder = getViewBinder(i);
			if (binder != null) {
				wrapDataEntity.setFlag(binder.getWrapEntityFlag(
						(BaseActivity) mContext, entity));
			}

			wrapDataList.add(wrapDataEntity);
		}

		return wrapDataList;
	}

	private WrapDataEntity createWrapData(BaseEntity entity, int index) {
		WrapDataEntity wrapDataEntity = new WrapDataEntity(entity);
		wrapDataEntity.setSn(index);
		return wrapDataEntity;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup vg) {
		LogUtils.d(TAG, "getView" + "=" + pos + ";  convertView=" + convertView);

		View v;
		WrapDataEntity entity = (WrapDataEntity) getItem(pos);
		if (layoutInflater == null) {
			layoutInflater = LayoutInflater.from(mContext);
		}

		// A recycled view is reused as is; otherwise the layout for this row's view type is
		// inflated into the parent without attaching.
		if (convertView == null) {
			v = layoutInflater.inflate(resources[getItemViewType(pos)], vg,
					false);
		} else {
			v = convertView;
		}
		bindView(pos, v, entity);
		v.setTag(entity);
		return v;
	}

	protected View getCacheView(){
		return null;
	}

	private void bindView(int pos, View view, WrapDataEntity wrapEntity) {
		// Null views or entities and rows that needBindView rejects are left as inflated or
		// recycled, without binding.
		if (view != null && wrapEntity != null && needBindView(wrapEntity)) {
			final SimpleAdapter.ViewBinder binder = getViewBinder(pos);
			if (binder != null) {
				binder.setViewValue(view, wrapEntity, "");
			}
		}
	}

	protected boolean needBindView(WrapDataEntity wrapEntity){
		return true;
	}
}
