/*
 * A screen where the employer sorts the workers of one job into salary categories. The job comes
 * in as the "data" extra, and LoadWorkerListTask fills a grid of workers through onSuccess. Check
 * toggles arrive as SalaryCheckEvent and keep the checked counter up to date. Confirm hands the
 * checked workers to SalaryHelper under the selected category button and removes them from the
 * grid. Once the grid is empty, WorkSalaryConfirmActivity opens: its OK result ends this screen,
 * and a cancel starts the sorting again from a fresh load.
 */
package cn.com.tordavia.hourw.biz.ui.boss;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.tordavia.hourw.AppException;
import cn.com.tordavia.hourw.R;
import cn.com.tordavia.hourw.biz.BizConfig;
import cn.com.tordavia.hourw.biz.SalaryHelper;
import cn.com.tordavia.hourw.biz.adapter.WrapEntityListAdapter;
import cn.com.tordavia.hourw.biz.boss.task.LoadWorkerListTask;
import cn.com.tordavia.hourw.biz.boss.viewbinder.WorkSalaryViewBinder;
import cn.com.tordavia.hourw.biz.entity.WrapDataEntity;
import cn.com.tordavia.hourw.biz.entity.api.WorkEntity;
import cn.com.tordavia.hourw.biz.entity.api.WorkerEntity;
import cn.com.tordavia.hourw.biz.event.SalaryCheckEvent;
import cn.com.tordavia.hourw.biz.task.BusinessTask;
import cn.com.tordavia.hourw.biz.task.listener.TaskProcessListener;
import cn.com.tordavia.hourw.biz.ui.ProgressActivity;
import cn.com.tordavia.hourw.utils.LogUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 发薪
 */
public class WorkSalaryActivity extends ProgressActivity implements
		TaskProcessListener {
	/**
	 * Holds WrapDataEntity items wrapping WorkerEntity; each confirm replaces its list with only
	 * the workers still unsorted.
	 */
	private WrapEntityListAdapter adapter;
	private BusinessTask dataTask;
	private TextView signNumberText;
	private TextView numberText;
	private View redoBtn;
	
	private View confirmBtn;
	private TextView[] btnViewArray;
	private GridView gridView;
	/**
	 * Checked workers shown in signNumberText; the event handler keeps it between 0 and number.
	 */
	private int checkNumber = 0;
	/**
	 * Size of the current grid list, shown in numberText; reset on every load and confirm.
	 */
	private int number = 0;
	private CheckBox checkAllBtn;// 全选按钮
	private WorkEntity workEntity;
	private TextView salaryBtn1;
	private TextView salaryBtn2;
	private TextView salaryBtn3;
	private TextView salaryBtn4;
	/**
	 * Starts at SALARY_TYPE_GOOD, but after any category click it holds that button's index 0 to
	 * 3. clickBtn compares it with those indices, onClick compares it with SALARY_TYPE_NOMONEY,
	 * and doConfirm passes it to SalaryHelper.addWorker.
	 */
	private int currentBtn = SalaryHelper.SALARY_TYPE_GOOD;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Called by hand so workEntity is read before the layout is set; loadData later needs
		// workEntity.getId().
		onNewIntent(this.getIntent());
		super.setContentView(R.layout.activity_work_salary);
		// SalaryHelper is re-initialised here, in redo and before finishing, so each pass starts
		// from its init state.
		SalaryHelper.init();
		EventBus.getDefault().register(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Each toggle moves the counter by one, clamped to 0..number. With number 3 and checkNumber
	 * already 3, another check event leaves it at 3.
	 */
	public void onEventMainThread(SalaryCheckEvent event) {// 增加 sub checkNumber
		if (event.getEntity().isCheck()) {
			if (checkNumber < number) {
				checkNumber++;
				signNumberText
						.setText(String.valueOf(checkNumber));
			}
		} else {
			if (checkNumber > 0) {
				checkNumber--;
				signNumberText.setText(String.valueOf(checkNumber));
			}
		}
	}

	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A missing extra or a wrong type is only logged, and workEntity stays as it was.
		try {
			workEntity = (WorkEntity) intent.getExtras().get("data");// 数据
		} catch (Exception e) {
			LogUtils.e(TAG, e.getLocalizedMessage());
		}
	}

	
	/**
	 * Re-initialises SalaryHelper and reloads the whole list. Unchecking the select-all box fires
	 * its listener only if it was checked; that listener then clears every item and the counter.
	 */
	private void redo() {
		SalaryHelper.init();
		loadData();
		checkAllBtn.setChecked(false);
	}

	/**
	 * The redo and confirm buttons get this listener only in onSuccess with a non-empty list, so
	 * those cases cannot fire before workers are loaded.
	 */
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.layout_work_salary_redo:
			redo();
			break;
		case R.id.text_work_salary_btn1:
			currentBtn = clickBtn(btnViewArray, 0, currentBtn);
			break;
		case R.id.text_work_salary_btn2:
			currentBtn = clickBtn(btnViewArray, 1, currentBtn);
			break;
		case R.id.text_work_salary_btn3:
			currentBtn = clickBtn(btnViewArray, 2, currentBtn);
			break;
		case R.id.text_work_salary_btn4:
			currentBtn = clickBtn(btnViewArray, 3, currentBtn);
			break;
		case R.id.text_work_salary_confirm:
			// The no-pay category first asks for confirmation with the checked names. doConfirm
			// then runs only from onActivityResult on RESULT_OK. With nothing checked the names
			// are empty and the click does nothing.
			if (currentBtn == SalaryHelper.SALARY_TYPE_NOMONEY) {
				String names = getNoMoneyNames();
				if (!TextUtils.isEmpty(names)) {
					Intent intent = new Intent(this,
							NoMoneySalaryConfirmDialog.class);
					intent.putExtra("data", names);
					startActivityForResult(intent, BizConfig.CONFIRM_WORK_NOMONEY_REQUEST);
				}
			} else {
				doConfirm();
			}
			break;
		}
	}

	/**
	 * Joins the names of checked workers with a full-width comma and drops the trailing one, so A
	 * and B give "A，B". Returns an empty string when nothing is checked.
	 */
	private String getNoMoneyNames() {
		StringBuffer buffer = new StringBuffer();

		List<WrapDataEntity> list = adapter.getListData();
		for (WrapDataEntity entity : list) {
			WorkerEntity data = (WorkerEntity) entity.getData();
			if (data.isCheck()) {
				buffer.append(data.getName());
				buffer.append("，");
			}
		}

		if (!TextUtils.isEmpty(buffer.toString())) {
			buffer = buffer.deleteCharAt(buffer.length() - 1);
		}

		return buffer.toString();
	}

	/**
	 * Same join for the unchecked workers, but with an ASCII comma.
	 */
	private String getMoneyNames() {
		StringBuffer buffer = new StringBuffer();
		List<WrapDataEntity> list = adapter.getListData();
		for (WrapDataEntity entity : list) {
			WorkerEntity data = (WorkerEntity) entity.getData();
			if (!data.isCheck()) {
				buffer.append(data.getName());
				buffer.append(",");
			}
		}

		if (!TextUtils.isEmpty(buffer.toString())) {
			buffer = buffer.deleteCharAt(buffer.length() - 1);
		}

		return buffer.toString();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A no-pay confirmation OK runs doConfirm; an OK from the confirm screen re-initialises
		// SalaryHelper and closes this screen.
		if (resultCode == RESULT_OK) {
			if (requestCode == BizConfig.CONFIRM_WORK_NOMONEY_REQUEST) {
				doConfirm();
			} else if (requestCode == BizConfig.SHOW_SALARY_CONFIRM_REQUEST) {
				SalaryHelper.init();
				super.finish();
			}
		} else if (resultCode == RESULT_CANCELED) {
			if (requestCode == BizConfig.SHOW_SALARY_CONFIRM_REQUEST) {
				redo();
			}
		}
	}

	/**
	 * Checked workers are passed to SalaryHelper under currentBtn together with workEntity; the
	 * rest become the new grid. With 5 workers and 2 checked, the grid drops to 3, number becomes
	 * 3 and checkNumber 0.
	 */
	private void doConfirm() {
		List<WorkerEntity> newList = new ArrayList<WorkerEntity>();
		List<WrapDataEntity> list = adapter.getListData();
		boolean isChecked = false;
		for (WrapDataEntity entity : list) {
			WorkerEntity data = (WorkerEntity) entity.getData();
			if (data.isCheck()) {
				SalaryHelper.addWorker(currentBtn, data, workEntity);
				isChecked = true;
			} else {
				newList.add(data);
			}
		}

		adapter.setListData(newList);
		checkNumber = 0;
		signNumberText.setText(String.valueOf(checkNumber));
		number = newList.size();
		numberText
				.setText(String.valueOf(number));

		// An empty grid means every worker has been assigned a category, so the summary screen
		// opens with the same job.
		if (newList.isEmpty()) {
			// 跳转
			Intent intent = new Intent(this,
					WorkSalaryConfirmActivity.class);
			intent.putExtra("data", workEntity);
			this.startActivityForResult(intent, BizConfig.SHOW_SALARY_CONFIRM_REQUEST);
		} else {
			// Workers remain but none were checked, so nothing moved and the user is prompted to
			// select.
			if (!isChecked) {
				Toast.makeText(this, "请选择小时工", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * The currentBtn parameter shadows the field. Buttons are repainted only when the selection
	 * changes, with the chosen one highlighted and the rest plain. index is returned either way,
	 * so the caller always stores it.
	 */
	private int clickBtn(TextView[] btns, int index, int currentBtn) {
		if (currentBtn != index) {
			for (int i = 0; i < btns.length; i++) {
				TextView v = btns[i];
				if (i == index) {
					v.setBackground(super.getResources().getDrawable(
							R.drawable.work_pub_btn_p));
					v.setTextColor(super.getResources().getColor(
							R.color.white));
				} else {
					v.setBackground(super.getResources().getDrawable(
							R.drawable.work_pub_btn));
					v.setTextColor(super.getResources().getColor(
							R.color.text_normal));
				}
			}
		}
		return index;
	}

	protected void initContentView(View contentView) {
		signNumberText = (TextView) contentView
				.findViewById(R.id.text_work_salary_sign_number);
		numberText = (TextView) contentView
				.findViewById(R.id.text_work_salary_number);
		gridView = (GridView) contentView
				.findViewById(R.id.widget_work_salary_grid);
		adapter = new WrapEntityListAdapter(this,
				R.layout.adapter_work_salary);
		adapter.setViewBinder(new WorkSalaryViewBinder(this));
		gridView.setAdapter(adapter);
		// 全选
		checkAllBtn = (CheckBox) contentView
				.findViewById(R.id.cbx_work_salary_all);
		// Marks every item in the list and sets the counter to the full list size or to 0
		// directly, so no per-item events are needed.
		checkAllBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				changeAllItem(isChecked);

				if (isChecked) {
					checkNumber = adapter.getListData().size();
				} else {
					checkNumber = 0;
				}
				signNumberText.setText(String.valueOf(checkNumber));
			}
		});

		redoBtn = contentView.findViewById(R.id.layout_work_salary_redo);
		confirmBtn = contentView.findViewById(R.id.text_work_salary_confirm);

		salaryBtn1 = (TextView) contentView
				.findViewById(R.id.text_work_salary_btn1);
		salaryBtn2 = (TextView) contentView
				.findViewById(R.id.text_work_salary_btn2);
		salaryBtn3 = (TextView) contentView
				.findViewById(R.id.text_work_salary_btn3);
		salaryBtn4 = (TextView) contentView
				.findViewById(R.id.text_work_salary_btn4);

		salaryBtn1.setOnClickListener(this);
		salaryBtn2.setOnClickListener(this);
		salaryBtn3.setOnClickListener(this);
		salaryBtn4.setOnClickListener(this);

		btnViewArray = new TextView[] { salaryBtn1, salaryBtn2, salaryBtn3,
				salaryBtn4 };
		
		// The loading view stays up until onComplete calls showContent.
		showLoading();
		loadData();
	}

	protected void changeAllItem(boolean isCheck) {
		List<WrapDataEntity> list = adapter.getListData();
		for (WrapDataEntity entity : list) {
			WorkerEntity data = (WorkerEntity) entity.getData();
			data.setCheck(isCheck);
		}
		adapter.notifyDataSetChanged();
	}

	private void loadData() {
		// Asks for the job's workers in state APPLY_STATE_DONE; results come back through
		// onSuccess and then onComplete on this listener.
		dataTask = new LoadWorkerListTask(this, this, BizConfig.DATA_LOAD_NEW, 0, 1000,
				workEntity.getId(), 1);
		dataTask.execute(WorkEntity.APPLY_STATE_DONE);
	}

	@Override
	protected void renderPage() {

	}

	public void onSuccess(Object... params) throws AppException {
		if (params != null) {
			// params[0] is taken as the worker list; it replaces the grid and both counters are
			// reset to match it.
			List<WorkerEntity> wlist = (List<WorkerEntity>) params[0];
			adapter.setListData(wlist);
			checkNumber = 0;
			signNumberText.setText(String.valueOf(checkNumber));
			number = adapter.getListData().size();
			numberText
					.setText(String.valueOf(number));
			if (!wlist.isEmpty()) {
				redoBtn.setOnClickListener(this);
				confirmBtn.setOnClickListener(this);
			}
		}
	}

	@Override
	public void onComplete(Object... params) throws AppException {
		// Runs after success or failure, so the content view replaces the loading view either way.
		showContent();
	}

	@Override
	public void onFailed(Object... params) throws AppException {
		
	}

	@Override
	protected int getMenuTitleResId() {
		return R.string.pageMenu_work_salary;
	}

}
