/*
 * Base for paged pull-to-refresh list screens. Subclasses supply the load job through
 * getDataLoadTask. newData asks for a first page from offset 0, and addData asks for the page that
 * starts at the adapter's current item count. Only one job runs at a time. When a subclass has its
 * results it must call refreshDataComplete, which replaces or appends the adapter data, stops the
 * refresh indicator and sets which pull directions stay enabled. onDestroy cancels a job that is
 * still running.
 */
package cn.com.tordavia.hourw.biz.ui;

import cn.com.tordavia.hourw.AppException;
import cn.com.tordavia.hourw.base.entity.BaseEntity;
import cn.com.tordavia.hourw.biz.BizConfig;
import cn.com.tordavia.hourw.biz.adapter.WrapEntityListAdapter;
import cn.com.tordavia.hourw.biz.task.BusinessTask;
import cn.com.tordavia.hourw.biz.task.listener.TaskProcessListener;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

/**
 * 带下拉刷新及上拉加载的列表
 * 
 */
public abstract class AbstractListActivity<T extends BaseEntity> extends
		ProgressActivity implements TaskProcessListener {
	/**
	 * The single load in flight. loadData checks it so that a second request cannot start while
	 * this one is running.
	 */
	private BusinessTask dataTask;

	protected static final int PAGE_SIZE = 20;
	protected PullToRefreshListView listView = null;
	protected WrapEntityListAdapter adapter;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (dataTask != null && dataTask.isRunning()) {
			dataTask.cancel(true);
			dataTask = null;
		}
	}

	protected final void resetRefreshMode(int size) {
		// The total item count is compared, not the size of the last page. For example, 20 items
		// with a page size of 20 give BOTH, so pull-up can load more, while 7 items allow only
		// pull-down. After a short page of 5 is appended to 20 items, the total of 25 still keeps
		// pull-up enabled.
		if (size >= getPageSize()) {
			listView.setMode(PullToRefreshBase.Mode.BOTH);
		} else {
			listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		}
	}

	protected int getPageSize() {
		return PAGE_SIZE;
	}

	/**
	 * 刷新数据完成后需要调用此方法停止刷新
	 * 
	 * @param dataList
	 * @param type
	 */
	protected final void refreshDataComplete(List dataList, String type) {
		// A type matching neither constant leaves the adapter untouched but still ends the refresh
		// and resets the mode.
		if (BizConfig.DATA_LOAD_NEW.equals(type)) {
			adapter.setListData(dataList);
		} else if (BizConfig.DATA_LOAD_ADD.equals(type)) {
			adapter.addListData(dataList);
		}
		listView.onRefreshComplete();
		resetRefreshMode(adapter.getListData().size());
	}

	/**
	 * 加载新数据
	 * 
	 * @param screenMask
	 *            是否显示屏幕遮罩
	 */
	protected final void newData(boolean screenMask) {
		loadData(screenMask, BizConfig.DATA_LOAD_NEW, 0, getPageSize());
	}

	/**
	 * 追加数据
	 */
	protected final void addData(boolean screenMask) {
		// The offset is the number of items already shown. With 40 items loaded, the request asks
		// for items from 40 with a page size of 20.
		loadData(screenMask, BizConfig.DATA_LOAD_ADD, adapter.getListData().size(),
				getPageSize());
	}

	/**
	 * @param maskFlag
	 * @param type
	 * @param pageStart
	 * @param pageSize
	 */
	private void loadData(boolean maskFlag, String type, Integer pageStart,
			Integer pageSize) {
		// A request made while a job is running is dropped without any callback.
		if (dataTask == null || !dataTask.isRunning()) {
			dataTask = getDataLoadTask(type, pageStart, pageSize);
			if (maskFlag) {
				super.showLoading();
			}
			dataTask.execute();
		}
	}

	/**
	 * 获取数据任务
	 * 
	 * @param type
	 * @param pageStart
	 * @param pageSize
	 * @return 数据加载任务
	 */
	protected abstract BusinessTask getDataLoadTask(String type,
			Integer pageStart, Integer pageSize);

	@Override
	public void onFailed(Object... params) throws AppException {

	}

	/**
	 * onComplete hides the loading mask and shows the content, while onFailed does nothing here.
	 */
	@Override
	public void onComplete(Object... params) throws AppException {
		super.closeLoadingProgress();
		super.showContent();
	}

}
