/*
 * Paged list of the user's works with two tabs, current and done, chosen by funcType.
 * initContentView sets up a pull-to-refresh list: pulling down calls newData and pulling up calls
 * addData. Both tabs share the same list and adapter. getDataLoadTask builds a LoadWorkListTask
 * whose state filter follows funcType, with this activity as its listener, and onSuccess hands the
 * loaded rows to refreshDataComplete. Tapping a tab that is not already selected recolours both
 * tab buttons, updates funcType, and reloads.
 */
package cn.com.tordavia.hourw.biz.ui.boss;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.tordavia.hourw.AppException;
import cn.com.tordavia.hourw.R;
import cn.com.tordavia.hourw.biz.BizConfig;
import cn.com.tordavia.hourw.biz.adapter.WrapEntityListAdapter;
import cn.com.tordavia.hourw.biz.boss.task.LoadWorkListTask;
import cn.com.tordavia.hourw.biz.boss.viewbinder.MainWorkViewBinder;
import cn.com.tordavia.hourw.biz.task.BusinessTask;
import cn.com.tordavia.hourw.biz.task.listener.TaskProcessListener;
import cn.com.tordavia.hourw.biz.ui.AbstractListActivity;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

public class MyWorkListActivity extends AbstractListActivity implements
		TaskProcessListener {

	/**
	 * getDataLoadTask reads this value: 0 selects WORK_SEARCH_STATE_DOING and any other value
	 * selects WORK_SEARCH_STATE_DONE. onClick sets it only to 0 or 1.
	 */
	private int funcType = 0;
	private int jobId = 0;
	private String jsonInfo;
	private boolean isPay;
	private TextView currentBtn;
	private TextView doneBtn;

	private BusinessTask dataTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This runs after super.onCreate, so isPay is read from the launching intent here.
		// onNewIntent runs again whenever the system delivers a new intent to this instance.
		this.onNewIntent(this.getIntent());
		super.setContentView(R.layout.activity_boss_worklist);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// When the intent has no "pay" extra, this defaults to false.
		this.isPay = intent
				.getBooleanExtra("pay", false);
		super.onNewIntent(intent);
	}

	@Override
	public void onSuccess(Object... params) throws AppException {
		// A null params array is ignored. Otherwise params[0] must be a List and params[1] an
		// Object[] whose first element is a String, or the casts throw ClassCastException.
		if (params != null) {
			super.refreshDataComplete((List) params[0], (String)((Object[]) params[1])[0]);
		}
	}

	@Override
	protected BusinessTask getDataLoadTask(String method, Integer num, Integer length) {
		// method, num and length are passed through unchanged. Only the state argument is chosen
		// here. For example, funcType 1 selects WORK_SEARCH_STATE_DONE.
		return new LoadWorkListTask(this,this,
				this.funcType == 0 ? BizConfig.WORK_SEARCH_STATE_DOING : BizConfig.WORK_SEARCH_STATE_DONE, method, num, length,
				0);
	}

	@Override
	protected void renderPage() {
		// The first load passes true. Tab switches and pull-down refreshes pass false.
		this.newData(true);
	}

	/* (non-Javadoc)
	 * @see cn.com.tordavia.hourw.biz.ui.AbstractListActivity#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		// super.onClick runs first so the base activity still handles its own views. Each tab
		// branch checks funcType first, so tapping the tab that is already selected does not
		// reload.
		super.onClick(v);
		if (v.getId() == R.id.text_worklist_btn_current) {
			if (funcType != 0) {
				currentBtn.setTextColor(super.getResources().getColor(
						R.color.blue));
				doneBtn.setTextColor(super.getResources().getColor(
						R.color.text_normal));
				funcType = 0;
				// funcType has to be set before newData, because newData leads to getDataLoadTask,
				// which reads it to choose the state filter.
				newData(false);
			}
		} else if (v.getId() == R.id.text_worklist_btn_done) {
			if (funcType != 1) {
				currentBtn.setTextColor(super.getResources().getColor(
						R.color.text_normal));
				doneBtn.setTextColor(super.getResources().getColor(
						R.color.blue));
				funcType = 1;
				newData(false);
			}
		}
	}

	/* (non-Javadoc)
	 * @see cn.com.tordavia.hourw.biz.ui.AbstractListActivity#getMenuTitleResId()
	 */
	@Override
	protected int getMenuTitleResId() {
		return R.string.pageMenu_worklist;
	}

	/* (non-Javadoc)
	 * @see cn.com.tordavia.hourw.biz.ui.AbstractListActivity#initContentView(android.view.View)
	 */
	@Override
	protected void initContentView(View contentView) {
		// 实例化前，需要赋值 //
		super.listView = (PullToRefreshListView) contentView.findViewById(R.id.list_view_my_worklist);
		// Pull-down calls newData and pull-up calls addData, both with false, matching the
		// tab-switch reload.
		super.listView.setPullToRefreshOverScrollEnabled(false);
		super.listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				newData(false);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				addData(false);
			}

		});
		
		// 实例化 //
		super.adapter = new WrapEntityListAdapter(
				this,
				R.layout.adapter_main_boss_worklist);
		super.adapter
				.setViewBinder(new MainWorkViewBinder(this, true));
		// The view binder is attached before the adapter is given to the list, so rows can be
		// bound from the first render.
		listView.setAdapter(adapter);
		//操作按钮 
		currentBtn = (TextView) contentView.findViewById(R.id.text_worklist_btn_current);
		doneBtn = (TextView) contentView.findViewById(R.id.text_worklist_btn_done);
		currentBtn.setOnClickListener(this);
		doneBtn.setOnClickListener(this);
	}
	
}
