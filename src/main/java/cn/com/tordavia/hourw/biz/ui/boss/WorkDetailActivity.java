/*
 * Shows one posted job for the boss side: the job's header fields, and below them a paged,
 * pull-to-refresh list of its applicants. onNewIntent reads the job id and starts a detail load.
 * onSuccess receives either that detail, which rebuilds the adapter, fills the header and supplies
 * the first applicant page, or a plain list from a later page load. The order buttons write
 * orderBy, which getDataLoadTask reads, so the sort picked in clickOrder reaches each applicant
 * task built after it, and each change reloads the list.
 */
package cn.com.tordavia.hourw.biz.ui.boss;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.tordavia.hourw.AppException;
import cn.com.tordavia.hourw.R;
import cn.com.tordavia.hourw.biz.ViewHelper;
import cn.com.tordavia.hourw.biz.adapter.WrapEntityListAdapter;
import cn.com.tordavia.hourw.biz.boss.task.LoadWorkDetailTask;
import cn.com.tordavia.hourw.biz.boss.task.LoadWorkerListTask;
import cn.com.tordavia.hourw.biz.boss.viewbinder.WorkerListViewBinder;
import cn.com.tordavia.hourw.biz.entity.api.WorkDetailEntity;
import cn.com.tordavia.hourw.biz.entity.api.WorkEntity;
import cn.com.tordavia.hourw.biz.event.CacheAutoupdateEvent;
import cn.com.tordavia.hourw.biz.task.BusinessTask;
import cn.com.tordavia.hourw.biz.ui.AbstractListActivity;
import cn.com.tordavia.hourw.utils.DoubleUtils;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import de.greenrobot.event.EventBus;

import java.util.Date;
import java.util.List;

/**
 * 工作详情.
 */
public class WorkDetailActivity extends AbstractListActivity {
	/**
	 * Id of the job from the "data" extra, sent with the detail load and with every applicant-list
	 * load.
	 */
	private int workId;
	private ImageView levelImg;
	private TextView time1Text, time2Text, time3Text, numberText, salaryText, addressText, nameText, meetTime1Text,
			meetTime2Text, meetTime3Text, meetPlaceText, lockTime1Text, lockTime2Text, lockTime3Text, totalPayText,
			signNumberText,contactPhoneText;
	/**
	 * 0 means no sort; 1 to 3 match the order buttons, where the button index is orderBy minus
	 * one.
	 */
	private int orderBy = 0;
	private TextView order1Text, order2Text, order3Text;
	private TextView[] orderBtns = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The job is read and its detail load started before the layout is set; the result is
		// delivered through onSuccess.
		onNewIntent(super.getIntent());
		super.setContentView(R.layout.activity_work_detail);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// Precondition: the intent carries a WorkEntity under the "data" key.
		workId = ((WorkEntity) intent.getExtras().get("data")).getId();
		BusinessTask renderPageTask = new LoadWorkDetailTask(this, this);
		super.showLoadingDialog(renderPageTask);
		// The first load sends the current orderBy, which is 0 on a fresh activity but keeps the
		// last chosen sort when a new intent arrives.
		renderPageTask.execute(workId, orderBy, super.getPageSize());
	}

	@Override
	protected void renderPage() {

	}

	@Override
	protected int getMenuTitleResId() {
		return R.string.pageMenu_work_detail;
	}

	/**
	 * Pressing the active button clears the sort, and any other button becomes the only
	 * highlighted one. For example, with orderBy 2, pressing 2 sets 0 and greys that button, while
	 * pressing 3 turns index 2 blue, greys indexes 0 and 1, and sets 3.
	 */
	private void clickOrder(int order) {
		if (orderBy == order) {
			// 取消排序
			orderBtns[order - 1].setTextColor(getResources().getColor(R.color.text_normal));
			orderBy = 0;
		} else {
			for (int i = 0; i < orderBtns.length; i++) {
				if (i == order - 1) {
					orderBtns[i].setTextColor(getResources().getColor(R.color.blue));
					orderBy = order;
				} else {
					orderBtns[i].setTextColor(getResources().getColor(R.color.text_normal));
				}
			}

		}
		// Runs in both branches, after orderBy has its new value, so the reload uses it.
		newData(false);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// The view ids map to order numbers 1 to 3 in the same sequence as orderBtns.
		if (v.getId() == R.id.text_work_detail_order1) {
			clickOrder(1);
		} else if (v.getId() == R.id.text_work_detail_order2) {
			clickOrder(2);
		} else if (v.getId() == R.id.text_work_detail_order3) {
			clickOrder(3);
		}
	}

	@Override
	protected void initContentView(View contentView) {
		listView = (PullToRefreshListView) contentView.findViewById(R.id.list_view_work_detail);

		listView.setPullToRefreshOverScrollEnabled(false);
		// Pulling down reloads from the start; pulling up appends the next page.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> v) {// 下拉
				newData(false);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> v) {// 上拉
				addData(false);
			}
		});

		// 控件初始化
		order1Text = (TextView) contentView.findViewById(R.id.text_work_detail_order1);
		order2Text = (TextView) contentView.findViewById(R.id.text_work_detail_order2);
		order3Text = (TextView) contentView.findViewById(R.id.text_work_detail_order3);
		order1Text.setOnClickListener(this);
		order2Text.setOnClickListener(this);
		order3Text.setOnClickListener(this);
		// Array position must stay order minus one, because clickOrder indexes it that way.
		orderBtns = new TextView[] { order1Text, order2Text, order3Text };

		nameText = (TextView) contentView.findViewById(R.id.text_work_detail_name);
		levelImg = (ImageView) contentView.findViewById(R.id.img_work_detail_level);

		time1Text = (TextView) contentView.findViewById(R.id.text_work_detail_time1);
		time2Text = (TextView) contentView.findViewById(R.id.text_work_detail_time2);
		time3Text = (TextView) contentView.findViewById(R.id.text_work_detail_time3);

		numberText = (TextView) contentView.findViewById(R.id.text_work_detail_number);
		signNumberText = (TextView) contentView.findViewById(R.id.text_work_detail_sign_number);
		salaryText = (TextView) contentView.findViewById(R.id.text_work_detail_salary);
		addressText = (TextView) contentView.findViewById(R.id.text_work_detail_address);

		meetTime1Text = (TextView) contentView.findViewById(R.id.text_work_detail_gtime1);
		meetTime2Text = (TextView) contentView.findViewById(R.id.text_work_detail_gtime2);
		meetTime3Text = (TextView) contentView.findViewById(R.id.text_work_detail_gtime3);

		meetPlaceText = (TextView) contentView.findViewById(R.id.text_work_detail_gaddress);

		lockTime1Text = (TextView) contentView.findViewById(R.id.text_work_detail_ltime1);
		lockTime2Text = (TextView) contentView.findViewById(R.id.text_work_detail_ltime2);
		lockTime3Text = (TextView) contentView.findViewById(R.id.text_work_detail_ltime3);

		totalPayText = (TextView) contentView.findViewById(R.id.text_work_detail_total_pay);
		
		contactPhoneText = (TextView) contentView.findViewById(R.id.text_work_detail_phone);
	}

	@Override
	public void onSuccess(Object... args) throws AppException {
		// args[0] is the loaded result and args[1] the task's parameter array, whose first element
		// is the request type handed back to refreshDataComplete.
		if (args != null && args.length > 0) {
			Object data = args[0];
			Object[] params = (Object[]) args[1];// 参数
			// A detail result rebuilds the adapter and header; any other result is treated as a
			// page of applicants.
			if (data instanceof WorkDetailEntity) {

				WorkDetailEntity entity = (WorkDetailEntity) args[0];
				// 保存缓存数据
				EventBus.getDefault().post(new CacheAutoupdateEvent(entity));

				// A fresh adapter is made on each detail result, so the row binder holds the
				// latest entity.
				adapter = new WrapEntityListAdapter(this, R.layout.adapter_worker_list);
				adapter.setViewBinder(new WorkerListViewBinder(this, entity));

				listView.setAdapter(adapter);// 设置adapter

				nameText.setText(entity.getCompanyName());
				numberText.setText(String.valueOf(entity.getNumber()));
				signNumberText.setText(String.valueOf(entity.getSignNumber()));
				addressText.setText(entity.getAddress());
				salaryText.setText(ViewHelper.getSalaryDescp(entity));
				meetPlaceText.setText(entity.getMeetPlace());

				Date mt = ViewHelper.parseDate_yyyyMMddHHmm(entity.getMeetTime());
				Date lt = ViewHelper.parseDate_yyyyMMddHHmm(entity.getLockTime());
				// The middle meet-time slot shows a day-interval description worked out from the
				// meet date, while the middle lock-time slot is left blank.
				int mt_interval = ViewHelper.calcDayInterval(mt);
				String[] mt_arr = ViewHelper.convertDate_yyyyMMddHHmm(mt);
				String[] lt_arr = ViewHelper.convertDate_yyyyMMddHHmm(lt);

				meetTime1Text.setText(mt_arr[0]);
				meetTime2Text.setText(ViewHelper.getDayIntervalDescp(mt_interval));
				meetTime3Text.setText(mt_arr[1]);

				lockTime1Text.setText(lt_arr[0]);
				lockTime2Text.setText("");
				lockTime3Text.setText(lt_arr[1]);

				Date tb = ViewHelper.parseDate_yyyyMMddHHmm(entity.getTimeBegin());
				String[] tb_arr = ViewHelper.convertDate_yyyyMMddHHmm(tb);

				time1Text.setText(tb_arr[0]);
				// Here the day interval comes from the entity rather than being computed from the
				// begin date.
				time2Text.setText(ViewHelper.getDayIntervalDescp(entity.getDayInterval()));
				time3Text.setText(tb_arr[1]);

				levelImg.setImageResource(ViewHelper.getLevelStar(entity.getLevel()));
				// Only a finished job shows salary plus service charge equals total, each rounded
				// to two decimals; any other state shows the unsettled label.
				if (entity.getState() == WorkEntity.WORK_STATE_DONE) {
					totalPayText.setText(DoubleUtils.round(entity.getTotalSalary().doubleValue(), 2) + "元 (薪水) + "
							+ DoubleUtils.round(entity.getTotalServiceCharge().doubleValue(), 2) + "元(服务费) = "
							+ DoubleUtils.round(entity.getTotalPay().doubleValue(), 2) + "元");
				} else {
					totalPayText.setText("未结算");
				}
				
				// Any failure while reading the phone is swallowed, for example get(0) throwing on
				// an empty parameter list, and the field keeps its previous text.
				try {
					contactPhoneText.setText(mApp.getDictData().getSyspara().get(0).getContactPhone());
				} catch (Exception e) {}

				// The applicants carried in the detail serve as the first page of the list.
				super.refreshDataComplete(entity.getApplicants(), (String) params[0]);

			} else {
				super.refreshDataComplete((List<?>) data, (String) params[0]);
			}

		}
	}

	@Override
	protected BusinessTask getDataLoadTask(String requestType, Integer pageStart, Integer pageSize) {
		// Built from the current workId and orderBy, so a sort change applies to each task created
		// after it.
		return new LoadWorkerListTask(this, this, requestType, pageStart, pageSize, workId, orderBy);
	}
}
