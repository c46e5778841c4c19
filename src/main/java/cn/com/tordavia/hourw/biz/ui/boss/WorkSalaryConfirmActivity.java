/*
 * A summary and payment screen for one job, using the workers that SalaryHelper collected on the
 * previous screen. A header shows the job details; under it a list shows each worker with
 * headcounts, wages, overtime and a service charge of total wages times
 * workEntity.getServiceRate(). WorkerSalaryEvent updates recompute these figures. Submitting goes
 * through FinalSalaryConfirmDialog, after which either PayTask or SubmitSalaryConfirmTask sends
 * the workers as JSON. onSuccess tells the two apart by a type string: "paytask" hands the result
 * to WXPay, and "submit" posts SalaryConfirmSuccessEvent, which returns RESULT_OK so the previous
 * screen closes as well.
 */
package cn.com.tordavia.hourw.biz.ui.boss;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.tordavia.hourw.AppException;
import cn.com.tordavia.hourw.R;
import cn.com.tordavia.hourw.biz.BizConfig;
import cn.com.tordavia.hourw.biz.SalaryHelper;
import cn.com.tordavia.hourw.biz.adapter.WrapEntityListAdapter;
import cn.com.tordavia.hourw.biz.boss.task.PayTask;
import cn.com.tordavia.hourw.biz.boss.task.SubmitSalaryConfirmTask;
import cn.com.tordavia.hourw.biz.boss.viewbinder.WorkSalaryConfirmViewBinder;
import cn.com.tordavia.hourw.biz.entity.WorkerSalaryEntity;
import cn.com.tordavia.hourw.biz.entity.api.WorkDetailEntity;
import cn.com.tordavia.hourw.biz.entity.api.WorkEntity;
import cn.com.tordavia.hourw.biz.event.SalaryConfirmFailedEvent;
import cn.com.tordavia.hourw.biz.event.SalaryConfirmSuccessEvent;
import cn.com.tordavia.hourw.biz.event.WorkerSalaryEvent;
import cn.com.tordavia.hourw.biz.task.BusinessTask;
import cn.com.tordavia.hourw.biz.task.listener.TaskProcessListener;
import cn.com.tordavia.hourw.biz.ui.ProgressActivity;
import cn.com.tordavia.hourw.biz.util.DateStringHelper;
import cn.com.tordavia.hourw.utils.ImageUtils;
import cn.com.tordavia.hourw.utils.JsonUtils;
import cn.com.tordavia.hourw.wxpay.WXPay;

import de.greenrobot.event.EventBus;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class WorkSalaryConfirmActivity extends ProgressActivity implements
		TaskProcessListener {
	private WrapEntityListAdapter adapter;
	private BusinessTask dataTask;
	private BusinessTask workDetailTask;

	private WorkDetailEntity workDetailEntity;

	/**
	 * Latest WorkerSalaryEntity per apply id, from WorkerSalaryEvent; a repeat event for the same
	 * worker replaces the old entry. Only calcAddInfo reads it.
	 */
	private Map<Integer, WorkerSalaryEntity> addMap = new HashMap<Integer, WorkerSalaryEntity>();
	private TextView serviceCharge, addMoneyText, totalCountText,
			moneyCountText, addTimeText, addPersonText, totalMoneyText,
			salaryMoneyText, noMoneyCountText;
	private TextView addressText, salaryText, workingDateText,
			companyNameText;
	private ImageView workLevelImage, companyImage;
	private String jsonInfo;
							   
	private WorkEntity workEntity;
	private PayTask payTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reads workEntity before the layout is set; the header and view binder need it.
		onNewIntent(this.getIntent());
		EventBus.getDefault().register(this);
		super.setContentView(R.layout.activity_work_salary_confirm);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		// Cancels any task still running so none reports to this destroyed screen.
		if (dataTask != null && dataTask.isRunning()) {
			dataTask.cancel(true);
		}
		if (payTask != null && payTask.isRunning()) {
			payTask.cancel(true);
		}
		if (workDetailTask != null && workDetailTask.isRunning()) {
			workDetailTask.cancel(true);
		}
	}

	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		workEntity = (WorkEntity) intent.getExtras().get("data");// 数据
	}

	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.text_work_salary_confirm_submit:
			Intent intent = new Intent(this,
					FinalSalaryConfirmDialog.class);
			this.startActivityForResult(intent, BizConfig.CONFIRM_WORK_SALARY_REQUEST);
			break;
		}

	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only an OK from the final confirmation dialog is acted on; results for other request
		// codes do nothing here.
		if (requestCode == BizConfig.CONFIRM_WORK_SALARY_REQUEST) {
			if (resultCode == RESULT_OK) {
				jsonInfo = JsonUtils.toJSONString(SalaryHelper.getAllWorkers());
				Log.e("jsonInfo", jsonInfo);
				// "[]" means SalaryHelper holds no workers. PayTask runs only when there are
				// workers and JudgeNoMoney is true; otherwise the salary is submitted directly.
				if (!"[]".equalsIgnoreCase(jsonInfo) && JudgeNoMoney()) {
					payTask = new PayTask(this, this);
					super.showLoadingDialog(payTask);
					payTask.execute(workEntity.getId(), jsonInfo);
				} else {
					doFinalConfirm();
				}
			}
		}
	}

	/**
	 * Collects the workers whose getEval() is 0 and compares them, in order, with the full list.
	 * The result is true only when at least one worker has a non-zero eval: evals [0, 2] give [w1]
	 * against [w1, w2], so true. An empty list or all zeros give false.
	 */
	private boolean JudgeNoMoney() {
		List<WorkerSalaryEntity> list = new LinkedList<WorkerSalaryEntity>();
		List<WorkerSalaryEntity> allList = SalaryHelper.getAllWorkers();
		for (WorkerSalaryEntity entity : allList) {
			if (entity.getEval() == 0)
				list.add(entity);
		}
		return !list.equals(SalaryHelper.getAllWorkers());
	}

	private void doFinalConfirm() {
		// Serialises SalaryHelper's workers again in a local that shadows the field.
		String jsonInfo = JsonUtils.toJSONString(SalaryHelper.getAllWorkers());
		dataTask = new SubmitSalaryConfirmTask(this, this);
		super.showLoadingDialog(dataTask);
		dataTask.execute(workEntity.getId(), jsonInfo);
	}

	/**
	 * Any confirm-failure event opens PayFailedDialog.
	 */
	public void onEventMainThread(SalaryConfirmFailedEvent event) {
		Intent intent = new Intent(this, PayFailedDialog.class);
		this.startActivityForResult(intent, 10086);
	}

	/**
	 * Any success event opens the work list with "pay" set and closes this screen, and the
	 * rating screen with it.
	 */
	public void onEventMainThread(SalaryConfirmSuccessEvent event) {
				Intent intent = new Intent(mContext, MyWorkListActivity.class);
				intent.putExtra("pay", true);
				startActivity(intent);
				setResult(RESULT_OK);
				finish();
	}

	public void onEventMainThread(WorkerSalaryEvent event) {
		// Keyed by apply id, so repeated edits to one worker count once in the overtime totals.
		addMap.put(event.getEntity().getApplyId(), event.getEntity());
		adapter.notifyDataSetChanged();
		calcAddInfo();

		// Service charge is total wages times the job's rate. The shown charge is rounded half-up
		// to 2 places, but the total adds the unrounded value. With total 80 and rate 0.25, the
		// charge shows 20.0 and the total 100.0.
		float serviceMoney = SalaryHelper.getTotalMoney(SalaryHelper
				.getAllWorkers()) * workEntity.getServiceRate();

		float changeServiceMoney = new BigDecimal(serviceMoney).setScale(2,
				BigDecimal.ROUND_HALF_UP).floatValue();

		salaryMoneyText.setText(String.valueOf(SalaryHelper.getTotalMoney(SalaryHelper
						.getAllWorkers())));
		totalMoneyText.setText(String.valueOf(SalaryHelper.getTotalMoney(SalaryHelper
						.getAllWorkers()) + serviceMoney));
		serviceCharge.setText(String.valueOf(changeServiceMoney));
	}

	/**
	 * Counts the workers in addMap whose hours exceed the job's billing hours, sums the excess
	 * hours, and prices them at the job's salary. With billing 4, hours 6 and 3, and salary 15,
	 * the counts are 1 person, 2 hours and 30 money.
	 */
	private void calcAddInfo() {
		int count = 0;
		float hour = 0;

		Collection<WorkerSalaryEntity> list = addMap.values();

		for (WorkerSalaryEntity entity : list) {
			if (entity.getHoursNumber() > workEntity.getBillingHour()) {
				count++;
				hour += (entity.getHoursNumber() - workEntity.getBillingHour());
			}
		}

		addPersonText.setText(String.valueOf(count));
		addTimeText.setText(String.valueOf(hour));
		addMoneyText
				.setText(String.valueOf(workEntity
						.getSalary() * hour));
	}

	private SpannableStringBuilder dateString;

	/**
	 * Fills the list and first figures straight from SalaryHelper; the service charge here is
	 * shown unrounded, unlike in the WorkerSalaryEvent handler.
	 */
	@Override
	protected void renderPage() {

		List<WorkerSalaryEntity> list = SalaryHelper.getAllWorkers();
		adapter.setListData(list);

		int moneyCount = SalaryHelper.getMoneyCount();
		int noMoneyCount = SalaryHelper.getNoMoneyCount();
		totalCountText.setText(String.valueOf(moneyCount
				+ noMoneyCount));
		moneyCountText
				.setText(String.valueOf(moneyCount));
		noMoneyCountText.setText(String.valueOf(noMoneyCount));

		salaryMoneyText.setText(String.valueOf(SalaryHelper.getTotalMoney(list)));

		float serviceRate = workEntity.getServiceRate();
		float serviceMoney = SalaryHelper.getTotalMoney(list) * serviceRate;
		serviceCharge.setText(String.valueOf(serviceMoney));

		salaryMoneyText.setText(String.valueOf(SalaryHelper.getTotalMoney(list)));
		totalMoneyText.setText(String.valueOf(SalaryHelper.getTotalMoney(list) + serviceMoney));
	}

	protected String getAddress() {
		return workEntity.getAddress();
	}

	protected String getWorkingDate() {
		return workEntity.getWorkingDate();
	}

	protected int getSalary() {
		return workEntity.getSalary();
	}

	
	protected String getCompanyName() {
		return workEntity.getCompanyName();
	}

	protected String getCompanyImageUrl() {
		return workEntity.getCompanyImageUrl();
	}

	/**
	 * Maps job levels 1 to 5 to star drawables; any other level returns 0.
	 */
	protected int getLevel() {
		int result = 0;
		switch (workEntity.getLevel()) {
		case 1:
			result = R.drawable.star_1;
			break;
		case 2:
			result = R.drawable.star_2;
			break;
		case 3:
			result = R.drawable.star_3;
			break;
		case 4:
			result = R.drawable.star_4;
			break;
		case 5:
			result = R.drawable.star_5;
			break;
		}
		return result;
	}

	@Override
	protected int getMenuTitleResId() {
		return R.string.pageMenu_work_salary;
	}

	private ListView listView;

	@Override
	protected void initContentView(View contentView) {



		listView = (ListView) contentView
				.findViewById(R.id.widget_work_salary_confirm_list);
		adapter = new WrapEntityListAdapter(this,
				R.layout.adapter_work_salary_confirm);

		adapter.setViewBinder(new WorkSalaryConfirmViewBinder(this,
				workEntity.getSalary(), workEntity.getBillingHour()));

		// The header is inflated without a parent and added before setAdapter, which older
		// ListView versions require.
		View headView = LayoutInflater.from(this).inflate(
				R.layout.adapter_headview_work_salary_confirm, null);
		addressText = (TextView) headView
				.findViewById(R.id.text_adapter_main_work_address);
		addressText.setText(this.getAddress());

		salaryText = (TextView) headView
				.findViewById(R.id.text_adapter_main_work_salary);
		// Shows salary times billing hours, with their product computed inline.
		salaryText.setText(workEntity.getSalary() + "元×" + workEntity.getBillingHour() + "小时="
				+ (workEntity.getBillingHour() * workEntity.getSalary()) + "元");

		workingDateText = (TextView) headView
				.findViewById(R.id.text_adapter_main_work_time);
		DateStringHelper dateStringHelper = new DateStringHelper(workEntity);
		dateString = dateStringHelper.CreateNewDateString();
		workingDateText.setText(dateString);

		companyNameText = (TextView) headView
				.findViewById(R.id.text_adapter_main_work_name);
		companyNameText.setText(this.getCompanyName());

		workLevelImage = (ImageView) headView
				.findViewById(R.id.img_adapter_main_work_level);
		workLevelImage.setImageResource(this.getLevel());

		companyImage = (ImageView) headView
				.findViewById(R.id.img_adapter_main_work_url);

		ImageUtils sImageUtils = new ImageUtils() {
		};
		sImageUtils.displayUriImage(companyImage, getCompanyImageUrl());

		listView.addHeaderView(headView);
		listView.setAdapter(adapter);

		addMoneyText = (TextView) contentView
				.findViewById(R.id.text_work_salary_confirm_addmoney);
		totalCountText = (TextView) contentView
				.findViewById(R.id.text_work_salary_confirm_totalcount);
		moneyCountText = (TextView) contentView
				.findViewById(R.id.text_work_salary_confirm_money);
		noMoneyCountText = (TextView) contentView
				.findViewById(R.id.text_work_salary_confirm_nomoney);

		addTimeText = (TextView) contentView
				.findViewById(R.id.text_work_salary_confirm_addtime);
		addPersonText = (TextView) contentView
				.findViewById(R.id.text_work_salary_confirm_addperson);

		salaryMoneyText = (TextView) contentView
				.findViewById(R.id.text_work_salary_confirm_salarymoney);
		totalMoneyText = (TextView) contentView
				.findViewById(R.id.text_work_salary_confirm_totalmoney);
		serviceCharge = (TextView) contentView
				.findViewById(R.id.text_work_salary_confirm_servicemoney);
		contentView.findViewById(R.id.text_work_salary_confirm_submit)
				.setOnClickListener(this);
	}

	/**
	 * Closes the loading dialog for whichever task finished, successful or not.
	 */
	public void onComplete(Object... params) throws AppException {
		super.closeLoadingProgress();
	}

	public void onFailed(Object... params) throws AppException {
		Log.e("TAG fail", "失败了");
	}

	public void onSuccess(Object... params) throws AppException {
		if (params != null && params.length > 0) {

			// params[1] is an Object[] whose first element names the task that produced the
			// result.
			Object[] otherParams = (Object[]) params[1];
			String type = (String) otherParams[0];

			if ("submit".equalsIgnoreCase(type)) {

				// The event's handler below opens the work list and closes this screen.
				EventBus.getDefault().post(new SalaryConfirmSuccessEvent());
				Toast.makeText(mContext, "结算完成 ", Toast.LENGTH_SHORT).show();
			}

			if ("paytask".equalsIgnoreCase(type)) {
				// For a payment, params[0] is the string result handed to WXPay along with the
				// job.
				String par = (String) params[0];
				new WXPay(this, par, workEntity);
			}
		}
	}

}
