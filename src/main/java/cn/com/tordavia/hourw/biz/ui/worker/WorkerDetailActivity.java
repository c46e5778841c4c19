/*
 * Shows one worker's profile and, beneath it, a pull-to-refresh list of that worker's evaluations.
 * The activity takes the worker id from its intent and starts a LoadWorkerDetailTask behind a
 * loading dialog. Results come back through the TaskProcessListener callbacks. onSuccess tells
 * them apart by the type string in the second parameter: the "workerDetail" result fills the
 * profile views and then starts the list, while every other result is handed to the inherited list
 * handling. The list tasks come from getDataLoadTask and carry workerId.
 */
package cn.com.tordavia.hourw.biz.ui.worker;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.tordavia.hourw.AppException;
import cn.com.tordavia.hourw.R;
import cn.com.tordavia.hourw.biz.ViewHelper;
import cn.com.tordavia.hourw.biz.adapter.WrapEntityListAdapter;
import cn.com.tordavia.hourw.biz.entity.api.WorkerEntity;
import cn.com.tordavia.hourw.biz.task.BusinessTask;
import cn.com.tordavia.hourw.biz.task.listener.TaskProcessListener;
import cn.com.tordavia.hourw.biz.ui.AbstractListActivity;
import cn.com.tordavia.hourw.biz.util.ImageLoaderHelper;
import cn.com.tordavia.hourw.biz.worker.task.LoadWorkerDetailTask;
import cn.com.tordavia.hourw.biz.worker.task.LoadWorkerEvalListTask;
import cn.com.tordavia.hourw.biz.worker.viewbinder.WorkerEvalsListViewBinder;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

public class WorkerDetailActivity extends AbstractListActivity implements TaskProcessListener {
	private ImageView sexImage;
	private ImageView starImage;
	private TextView nameText;
	private TextView ageText;
	private TextView heightText;
	private TextView phoneText;
	private TextView idCardText;
	private TextView healthCertificateText;
	private TextView skillText;
	private TextView workingLifeText;
	private TextView addressText;
	
	private ImageView avatarImage;

	/**
	 * Set from the intent extra before any task runs; every evaluation-list task built in
	 * getDataLoadTask is scoped to this id.
	 */
	private int workerId;
	
	private BusinessTask dataTask;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The detail request is started before the layout is set, so its result is rendered later
		// into the view fields that initContentView assigns.
		Intent data = super.getIntent();
		onNewIntent(data);
		super.setContentView(R.layout.activity_worker_detail);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// getInt returns 0 when the "id" extra is absent, so a caller must put an int under "id"
		// for a real worker to load.
		workerId = intent.getExtras().getInt("id");

		dataTask = new LoadWorkerDetailTask(this,this);
		// The dialog opened here stays up until onComplete calls closeLoadingProgress.
		super.showLoadingDialog(dataTask);
		dataTask.execute(workerId);
	}

	@Override
	protected void renderPage() {
	}

	@Override
	protected int getMenuTitleResId() {
		return R.string.pageMenu_worker_detail;
	}

	@Override
	protected void initContentView(View contentView){
		sexImage = (ImageView)contentView.findViewById(R.id.worker_detail_sex);
		starImage = (ImageView)contentView.findViewById(R.id.img_worker_detail_star);
		nameText = (TextView)contentView.findViewById(R.id.text_worker_detail_chinaname);
		ageText = (TextView)contentView.findViewById(R.id.text_worker_detail_age);
		heightText = (TextView)contentView.findViewById(R.id.text_worker_detail_height);
		phoneText = (TextView)contentView.findViewById(R.id.text_worker_detail_phone);
		idCardText = (TextView)contentView.findViewById(R.id.text_worker_detail_idcard);
		healthCertificateText = (TextView)contentView.findViewById(R.id.text_worker_detail_healthcertificate);
		skillText = (TextView)contentView.findViewById(R.id.text_worker_detail_skill);
		workingLifeText = (TextView)contentView.findViewById(R.id.text_worker_detail_workinglife);
		addressText = (TextView)contentView.findViewById(R.id.text_worker_detail_address);
		avatarImage = (ImageView)contentView.findViewById(R.id.worker_detail_avater_img);
		
		listView = (PullToRefreshListView)contentView.findViewById(R.id.list_view_worker_pingjia);
		// Mode BOTH turns on both refresh directions: pulling down reloads the evaluations from
		// the start, and pulling up appends the next page.
		listView.setPullToRefreshOverScrollEnabled(false);
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                WorkerDetailActivity.this.newData(false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            	WorkerDetailActivity.this.addData(false);
            }
		});
		// Each evaluation row inflates adapter_worker_evals and is filled by
		// WorkerEvalsListViewBinder.
		adapter = new WrapEntityListAdapter(this,R.layout.adapter_worker_evals);
		adapter.setViewBinder(new WorkerEvalsListViewBinder(this));
		listView.setAdapter(adapter);
	}

	@Override
	protected BusinessTask getDataLoadTask(String loadDataType, Integer from,
			Integer length) {
		// The base class supplies the load type and the paging window (from, length); this
		// activity adds the current workerId, so every evaluation page is for the worker being
		// shown.
		return new LoadWorkerEvalListTask(this,this,
				loadDataType, from, length,workerId);
	}
	
	@Override
	public void onComplete(Object... params) throws AppException {
		super.onComplete(params);
		// Runs after each task finishes, whether it succeeded or not, so the loading dialog from
		// onNewIntent is dismissed in both cases.
		super.closeLoadingProgress();
	}
	
	@Override
	public void onSuccess(Object... params) throws AppException {
		if(params!=null){
			// params[0] is the task's payload and params[1] is an Object[] whose first element
			// names the load type; for list loads the payload is treated as a List and passed to
			// refreshDataComplete along with that type.
			Object obj = params[0];
			Object[] objs = (Object[])params[1];
			String loadDataType = (String)objs[0];
			if("workerDetail".equals(loadDataType)){
				WorkerEntity entity = (WorkerEntity)params[0];
				// Only the value 1 selects the male icon; 0, 2 or any other value shows the female
				// icon.
				if(entity.getSex()==1){
					sexImage.setImageResource(R.drawable.male);
				}else{
					sexImage.setImageResource(R.drawable.female);
				}
				starImage.setBackgroundResource(ViewHelper.getLevelStar(entity.getEval()));
				nameText.setText(entity.getName());
				heightText.setText(entity.getHeight()+" cm");
				phoneText.setText(entity.getMobile());
				idCardText.setText(entity.getIdCard());
				// The age is computed from the ID card string rather than read from a field, and
				// the "岁" suffix is appended.
				ageText.setText(ViewHelper.getAge(entity.getIdCard())+"岁");
				healthCertificateText.setText(entity.getHealthCertificate());
				// Skill and working life are stored as codes and turned into display text through
				// the app's dictionary maps; a code missing from the map gives null text.
				skillText.setText(mApp.getDictMap(4).get(entity.getSkill()));
				workingLifeText.setText(mApp.getDictMap(7).get(entity.getWorkingLife()));
				addressText.setText(entity.getAddress());
				// A null or empty avatar URL falls back to the bundled default face image instead
				// of calling the image loader.
				if(!TextUtils.isEmpty(entity.getAvatarUrl())){
					ImageLoaderHelper.displayImage(avatarImage, entity.getAvatarUrl());
				}else{
					avatarImage.setImageResource(R.drawable.widget_dface);
				}
				
				// The evaluation list is only requested once the profile has arrived, so the two
				// loads run one after the other rather than in parallel.
				newData(true);
			}
			else{
				//正常加载列表信息
				super.refreshDataComplete((List)obj,(String)objs[0]);
			}
		}
	}
}
