/*
 * Shows one work posting to a worker and lets them apply for it or, once it is done and paid, rate
 * it. Each launch or new intent reads the "id" and "isShare" extras and runs a LoadWorkDetailTask
 * with this activity as its listener. onSuccess keeps the returned WorkDetailEntity, posts a
 * cache-update event, fills the views and calls checkState, which picks the tips text, visible
 * sections and submit label from the apply, work and execute states. The submit button runs
 * doConfirm, which starts an ApplyWorkTask or an EvalWorkTask under the same states; the dataTask
 * field tracks one task at a time. A matching EvalWorkSuccessEvent, received through EventBus
 * between onCreate and onDestroy, records the rating and closes the screen.
 */
package cn.com.tordavia.hourw.biz.ui.worker;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.tordavia.hourw.AppContext;
import cn.com.tordavia.hourw.AppException;
import cn.com.tordavia.hourw.R;
import cn.com.tordavia.hourw.biz.ViewHelper;
import cn.com.tordavia.hourw.biz.entity.api.WorkDetailEntity;
import cn.com.tordavia.hourw.biz.entity.api.WorkEntity;
import cn.com.tordavia.hourw.biz.event.CacheAutoupdateEvent;
import cn.com.tordavia.hourw.biz.event.EvalWorkSuccessEvent;
import cn.com.tordavia.hourw.biz.task.BusinessTask;
import cn.com.tordavia.hourw.biz.task.listener.TaskProcessListener;
import cn.com.tordavia.hourw.biz.ui.ImageViewerActivity;
import cn.com.tordavia.hourw.biz.ui.ProgressActivity;
import cn.com.tordavia.hourw.biz.util.ImageLoaderHelper;
import cn.com.tordavia.hourw.biz.worker.task.ApplyWorkTask;
import cn.com.tordavia.hourw.biz.worker.task.EvalWorkTask;
import cn.com.tordavia.hourw.biz.worker.task.LoadWorkDetailTask;
import cn.com.tordavia.hourw.utils.StringUtils;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.wechat.moments.WechatMoments;

import de.greenrobot.event.EventBus;

public class WorkApplyActivity extends ProgressActivity implements TaskProcessListener{

	private TextView nameText; 
	private ImageView workImg;
	private TextView workTips;
	private TextView eval1Text;
	private TextView eval2Text;
	private View tipsLayout;
	private View timeLayout;
	private View evalLayout;
	private View doneLayout;
	private View doneBossLayout;
	private View btnLayout;
	private View linesLayout;
	private TextView actualHourText;

	private TextView salaryText;
	private ImageView levelImg;
	private TextView time1Text;
	private TextView time2Text;
	private TextView time3Text;
	private TextView addressText;
	
	private TextView gtime1Text;
	private TextView gtime2Text;
	private TextView gtime3Text;
	private TextView gaddressText;
	private TextView managerText;
	private TextView phone1Text;
	private TextView phone2Text;
	private TextView phoneView1Text;
	private TextView phoneView2Text;
	private View phone2Ll;
	private TextView contactPhoneText;
	
	private View contractNoLl;
	private TextView contractNoText;
	
	private TextView sexText;
	private TextView ageText;
	private TextView statureText;
	private TextView dressText;
	private TextView hairText;
	private TextView starText;
	private TextView cardText;
	private TextView workText;
	private TextView descpText;
	private TextView evalBossText;
	
	private TextView eval1Btn1;
	private TextView eval1Btn2;
	private TextView eval1Btn3;
	private TextView eval2Btn1;
	private TextView eval2Btn2;
	private TextView eval2Btn3;
	private TextView submitBtn;
	private EditText inviteCodeEt;
	private View inviteCodeLayout;
	/**
	 * Set to true by checkState when the loaded work carries a non-empty invite code; while true,
	 * doConfirm refuses to apply with an empty invite code field.
	 */
	private boolean isInvite;
	

	/**
	 * Selected index, 0 to 2, in each rating group; doConfirm sends index + 1, so ratings go out
	 * as 1 to 3. Starting at 0 means a first click on button 0 changes no styling, because
	 * clickBtn only restyles when the index differs.
	 */
	private int currentBtn1 = 0;
	private int currentBtn2 = 0;
	/**
	 * Filled in initContentView in the same order as the indexes onClick passes, so index k always
	 * refers to the k-th button of its group.
	 */
	private TextView[] btnViewArray1;
	private TextView[] btnViewArray2;
	
	/**
	 * Taken from the "id" extra and sent to both LoadWorkDetailTask and ApplyWorkTask.
	 */
	private int workId;
	/**
	 * Holds whichever task started last; onDestroy cancels it if running, and doConfirm closes the
	 * screen instead of starting a second task while it runs.
	 */
	private BusinessTask dataTask;
	/**
	 * Null until the first successful load; doConfirm simply finishes while it is null.
	 */
	private WorkDetailEntity entity;
	/**
	 * When true, every successful load ends with the share prompt from showDialog.
	 */
	private Boolean isShare = false;
	/**
	 * Window decor view, captured after the layout is set, used as the screenshot source for
	 * sharing.
	 */
	private View viewShare;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Routing through onNewIntent gives the first launch and later relaunches the same extras
		// parsing and load path; the load is started before the layout is set.
		onNewIntent(super.getIntent());
		
		// The share SDK is initialised here, before showShare can run.
		ShareSDK.initSDK(this);
		super.setContentView(R.layout.activity_work_apply);
		viewShare = getWindow().getDecorView();
		// Registration is needed for onEventMainThread to receive rating results; onDestroy undoes
		// it.
		EventBus.getDefault().register(this);
	}
	
	@Override
	protected void onNewIntent(Intent intent){
		super.onNewIntent(intent);
		
		// getExtras() must return a bundle; Bundle defaults make a missing "id" read as 0 and a
		// missing "isShare" read as false.
		workId = intent.getExtras().getInt("id");	
		isShare = intent.getExtras().getBoolean("isShare");
		
		// The activity is passed as both context and listener, so the loaded detail arrives in
		// onSuccess and the end of the load in onComplete.
		dataTask = new LoadWorkDetailTask(this, this);

		super.showLoadingDialog(dataTask);
		dataTask.execute(workId);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		EventBus.getDefault().unregister(this);
		
		// Stops a load, apply or rating task that is still running when the screen is torn down.
		if(dataTask != null && dataTask.isRunning())
			dataTask.cancel(true);
	}
	/**
	 * EventBus delivers this on the main thread by its method-name convention. Only an event for
	 * the work currently shown is handled; the ratings are copied into the entity and checkState
	 * is rerun so the layout reflects the rating before the screen closes.
	 */
	public void onEventMainThread(EvalWorkSuccessEvent event) {      

		if(entity != null && entity.getId() == event.getWorkId()){
			closeLoadingProgress();
			
			// With this flag true, checkState no longer takes the awaiting-rating branch.
			entity.setIsWorkerEval(true);
			entity.setEvalEnviroment(event.getEval1());
			entity.setEvalHonesty(event.getEval2());
	    	checkState(entity);
	    	finish();
		}
	}

	/**
	 * Nothing to do here; all view content is set in onSuccess once the detail has loaded.
	 */
	@Override
	protected void renderPage() {
		
	}
	@Override
	protected int getMenuTitleResId() {
		return R.string.pageMenu_work_detail;
	}
	
	/**
	 * Highlights the button at index within one rating group and returns the new selection, or
	 * returns oldValue untouched when it is the same index. Example: oldValue 0, index 2 gives
	 * button 2 the pressed drawable and white text, buttons 0 and 1 the normal look, and returns
	 * 2. NewApi is suppressed because View.setBackground needs API 16.
	 */
	@SuppressLint("NewApi")
	private int clickBtn(TextView[] btns, int index, int oldValue){
		
		int newValue = oldValue;
		
		if(oldValue != index){
			//修改样式
			for(int k=0; k< btns.length; k++){
				TextView v = btns[k];
				
				if(k==index){
					//选中
					v.setBackground(super.getResources().getDrawable(R.drawable.work_pub_btn_p));
					v.setTextColor(super.getResources().getColor(R.color.white));
				}else{
					v.setBackground(super.getResources().getDrawable(R.drawable.work_pub_btn));
					v.setTextColor(super.getResources().getColor(R.color.text_normal));
				}
			}
			
			newValue = index;
		}		
		return newValue;
	}
	
	private void clickBtn1(int index){
		currentBtn1 = clickBtn(btnViewArray1, index, currentBtn1);
	}

	private void clickBtn2(int index){		
		currentBtn2 = clickBtn(btnViewArray2, index, currentBtn2);
	}
	
	@Override
	public void onClick(View v) {
		
		super.onClick(v);
		
		// The first three rating ids drive the first group and the next three drive the second;
		// each maps to the index of its button in its array.
		switch (v.getId()){
		case R.id.text_worker_work_evel_btn1:{
			clickBtn1(0);
			break;
		}
		case R.id.text_worker_work_evel_btn2:{
			clickBtn1(1);
			break;
		}
		case R.id.text_worker_work_evel_btn3:{
			clickBtn1(2);
			break;
		}
		case R.id.text_worker_work_evel_btn4:{
			clickBtn2(0);
			break;
		}
		case R.id.text_worker_work_evel_btn5:{
			clickBtn2(1);
			break;
		}
		case R.id.text_worker_work_evel_btn6:{
			clickBtn2(2);
			break;
		}	
		
		// The tag is the company image URL set in onSuccess; this listener is attached only when
		// that URL is non-empty.
		case R.id.img_work_apply_url:{
			ImageViewerActivity.imageView(this, (String)v.getTag());
			break;
		}		
		case R.id.text_work_apply_submit:{
			
			doConfirm();
			break;
		}
		default:
        	break;
		}
	}
	
	
	/**
	 * Plain notice dialog whose OK button only dismisses it.
	 */
	public void showErr(String errMsg) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle("提示");
		dialog.setMessage(errMsg);
		dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				
			}
		}).create();
		dialog.show();
	}
	
	/**
	 * 确定申请
	 */
	private void doConfirm(){
		// When checkLogin returns false, nothing is submitted.
		if(AppContext.checkLogin(this) == false){
			return;
		}
		
		// Without loaded details there is nothing to apply for or rate, so the screen closes.
		if(entity == null){
			finish();
			return;
		}
		
		// Apply path: taken only when the worker has not applied yet.
		if(entity.getApplyState() == WorkEntity.APPLY_STATE_NO){
			//申请
			if(dataTask != null && dataTask.isRunning()){
				finish();
			}else{
				String code = inviteCodeEt.getText().toString();
				
				// Invite-only works need a non-empty code; otherwise the field is sent as typed,
				// empty or not.
				if(isInvite && StringUtils.isEmpty(code)){
					showErr("该工作是内部工作，必须填写邀请码.");
					return;
				}
				
				dataTask = new ApplyWorkTask(this);

				super.showLoadingDialog(dataTask);
				dataTask.execute(workId, code);
			}
			
		}else{

			// Rating path: taken only when the work is paid or being paid, the same execute states
			// checkState uses to show the rate button.
			if(entity.getExecuteState() == WorkEntity.EXE_STATE_PAIED || entity.getExecuteState() == WorkEntity.EXE_STATE_PAYING){

				if(dataTask != null && dataTask.isRunning()){
					finish();
				}else{
					dataTask = new EvalWorkTask(this);
					super.showLoadingDialog(dataTask);
					// Example: the second button of the first group and the third of the second
					// give currentBtn1 = 1 and currentBtn2 = 2, so 2 and 3 are sent after the
					// apply id and before the work id.
					dataTask.execute(entity.getApplyId(), currentBtn1+1, currentBtn2+1, entity.getId());
				}
			}else{
				// Any other applied state leaves nothing to submit, so the screen closes.
				finish();
				return;
			}			
		}

	}

	/**
	 * Looks every view up once; onSuccess, checkState and clickBtn assume these fields are set.
	 */
	@Override
	protected void initContentView(View contentView) {
		nameText = (TextView)contentView.findViewById(R.id.text_work_apply_name);
		workImg = (ImageView)contentView.findViewById(R.id.img_work_apply_url);
		workTips = (TextView)contentView.findViewById(R.id.text_work_apply_tips);
		tipsLayout = contentView.findViewById(R.id.layout_work_apply_tips);
		timeLayout= contentView.findViewById(R.id.layout_worker_work_timeinfo);
		evalLayout= contentView.findViewById(R.id.layout_worker_work_eval);
		doneLayout= contentView.findViewById(R.id.layout_worker_work_done);
		doneBossLayout= contentView.findViewById(R.id.layout_worker_work_done_boss);
		btnLayout = contentView.findViewById(R.id.layout_work_apply_btn);
		linesLayout = contentView.findViewById(R.id.layout_work_apply_lines);
		
		inviteCodeLayout = contentView.findViewById(R.id.layout_work_apply_0);
		inviteCodeEt = (EditText)contentView.findViewById(R.id.edit_work_apply_invite_code);
		
		eval1Text= (TextView)contentView.findViewById(R.id.text_worker_work_done_eval1);
		eval2Text= (TextView)contentView.findViewById(R.id.text_worker_work_done_eval2);
		actualHourText= (TextView)contentView.findViewById(R.id.text_worker_work_done_acture_hour);
	    evalBossText= (TextView)contentView.findViewById(R.id.text_worker_work_done_eval_boss);
		
		salaryText= (TextView)contentView.findViewById(R.id.text_work_apply_salary);
		levelImg= (ImageView)contentView.findViewById(R.id.img_work_apply_level);
		time1Text= (TextView)contentView.findViewById(R.id.text_work_apply_time1);
		time2Text= (TextView)contentView.findViewById(R.id.text_work_apply_time2);
		time3Text= (TextView)contentView.findViewById(R.id.text_work_apply_time3);
		addressText= (TextView)contentView.findViewById(R.id.text_work_apply_address);
		
		gtime1Text = (TextView)contentView.findViewById(R.id.text_work_apply_gtime1);
		gtime2Text= (TextView)contentView.findViewById(R.id.text_work_apply_gtime2);
		gtime3Text= (TextView)contentView.findViewById(R.id.text_work_apply_gtime3);
		gaddressText= (TextView)contentView.findViewById(R.id.text_work_apply_gaddress);
		managerText= (TextView)contentView.findViewById(R.id.text_work_apply_manager);
		phone1Text= (TextView)contentView.findViewById(R.id.text_work_apply_phone1);
		phone2Text= (TextView)contentView.findViewById(R.id.text_work_apply_phone2);
		phoneView1Text= (TextView)contentView.findViewById(R.id.text_work_apply_phoneview1);
		phoneView2Text= (TextView)contentView.findViewById(R.id.text_work_apply_phoneview2);
		phone2Ll = contentView.findViewById(R.id.work_apply_phone2_ll);
		contactPhoneText= (TextView)contentView.findViewById(R.id.text_work_apply_phone);
		
		contractNoLl= contentView.findViewById(R.id.work_apply_contract_number_ll);
		contractNoText= (TextView)contentView.findViewById(R.id.text_work_apply_contract_number);
		
		sexText= (TextView)contentView.findViewById(R.id.text_work_apply_sex);
		ageText= (TextView)contentView.findViewById(R.id.text_work_apply_age);
		statureText= (TextView)contentView.findViewById(R.id.text_work_apply_stature);
		dressText= (TextView)contentView.findViewById(R.id.text_work_apply_dress);
		hairText= (TextView)contentView.findViewById(R.id.text_work_apply_hair);
		starText= (TextView)contentView.findViewById(R.id.text_work_apply_star);	
		cardText= (TextView)contentView.findViewById(R.id.text_work_apply_card);
		workText= (TextView)contentView.findViewById(R.id.text_work_apply_work);
		descpText= (TextView)contentView.findViewById(R.id.text_work_apply_descp);
		
		eval1Btn1= (TextView)contentView.findViewById(R.id.text_worker_work_evel_btn1);
		eval1Btn2= (TextView)contentView.findViewById(R.id.text_worker_work_evel_btn2);
		eval1Btn3= (TextView)contentView.findViewById(R.id.text_worker_work_evel_btn3);
		eval2Btn1= (TextView)contentView.findViewById(R.id.text_worker_work_evel_btn4);
		eval2Btn2= (TextView)contentView.findViewById(R.id.text_worker_work_evel_btn5);
		eval2Btn3= (TextView)contentView.findViewById(R.id.text_worker_work_evel_btn6);
		
		eval1Btn1.setOnClickListener(this);	
		eval1Btn2.setOnClickListener(this);	
		eval1Btn3.setOnClickListener(this);	
		eval2Btn1.setOnClickListener(this);	
		eval2Btn2.setOnClickListener(this);	
		eval2Btn3.setOnClickListener(this);	
		
		// Array order must match the indexes passed by onClick, or a click would highlight the
		// wrong button.
		btnViewArray1 = new TextView[]{eval1Btn1, eval1Btn2, eval1Btn3};
		btnViewArray2 = new TextView[]{eval2Btn1, eval2Btn2, eval2Btn3};
		
		submitBtn = (TextView)contentView.findViewById(R.id.text_work_apply_submit);
		submitBtn.setOnClickListener(this);
	}

	/**
	 * params[0] must be the WorkDetailEntity produced by the load task.
	 */
	@Override
	public void onSuccess(Object... params) throws AppException {
		if(params != null){
	    	entity = (WorkDetailEntity)params[0];
	    	
			//自动更新已申请缓存中的此条信息
			EventBus.getDefault().post(new CacheAutoupdateEvent(entity));
	    	
	    	//电话2
	    	if(TextUtils.isEmpty(entity.getPublisherPhone2().trim())){
	    		phone2Ll.setVisibility(View.GONE);
	    		phone2Text.setVisibility(View.GONE);
	    	}else{
	    		phone2Ll.setVisibility(View.VISIBLE);
	    		phone2Text.setVisibility(View.VISIBLE);
	    	}
	    	
	    	//合同编号
	    	if(TextUtils.isEmpty(entity.getContractNo())){
	    		contractNoLl.setVisibility(View.GONE);
	    	}else{
	    		contractNoLl.setVisibility(View.VISIBLE);
	    		contractNoText.setText(entity.getContractNo().trim());
	    	}
	    	
	    	checkState(entity);
	    	
	    	nameText.setText(entity.getCompanyName());
	    	// Without an image URL the default picture shows and the image is not clickable; with
	    	// one, the URL is stored as the tag for the viewer opened in onClick.
	    	if(TextUtils.isEmpty(entity.getCompanyImageUrl())){
	    		workImg.setImageResource(R.drawable.boss_dimg);
	    		workImg.setOnClickListener(null);
	    	}else{
	    		ImageLoaderHelper.displayImage(workImg,entity.getCompanyImageUrl());
		    	workImg.setTag(entity.getCompanyImageUrl());
				workImg.setOnClickListener(this);
	    	}
	    	
	    	levelImg.setImageResource(ViewHelper.getLevelStar(entity.getLevel()));
	    	
	    	salaryText.setText(ViewHelper.getSalaryDescp(entity));
	    	
	    	time1Text.setText(ViewHelper.convertDate_yyyyMMdd(entity.getTimeBegin()));
	    	time2Text.setText(ViewHelper.getDayIntervalDescp(entity.getDayInterval()));
	    	// Begin and end times must contain a space, and the part after the first space is
	    	// kept. Example: "<day> 09:00" and "<day> 17:00" give "09:00~17:00".
	    	time3Text.setText(entity.getTimeBegin().split(" ")[1] + "~" + entity.getTimeEnd().split(" ")[1]);
	    	addressText.setText(entity.getAddress());
			
	    	// The gathering date and day interval reuse the already formatted work texts.
	    	gtime1Text.setText(time1Text.getText());
	    	gtime2Text.setText(time2Text.getText());
	    	gtime3Text.setText(entity.getMeetTime().split(" ")[1]);
	    	gaddressText.setText(entity.getMeetPlace());
	    	managerText.setText(entity.getPublisherName());
	    	phone1Text.setText(entity.getPublisherPhone());
	    	phone2Text.setText(entity.getPublisherPhone2());
	    	// Both phone pairs get the same numbers; changePhoneText decides which pair is
	    	// visible.
	    	phoneView1Text.setText(entity.getPublisherPhone());
	    	phoneView2Text.setText(entity.getPublisherPhone2());
	    	
	    	sexText.setText(ViewHelper.getSexDescp(entity.getReqSex()));
	    	ageText.setText(ViewHelper.getAgeDescp(entity.getReqAge()));
	    	statureText.setText(ViewHelper.getStatureDescp(entity.getReqHeight()));
	    	dressText.setText(ViewHelper.getDressDescp(entity.getReqClothing()));
	    	hairText.setText(ViewHelper.getHairDescp(entity.getReqMeter()));
	    	starText.setText(ViewHelper.getStarDescp(entity.getReqLevel()+""));
	    	workText.setText(ViewHelper.getWorkDescp(entity.getReqSkill()));
			cardText.setText(ViewHelper.getCardDescp(entity.getReqHealthCertFlag()));
	    	descpText.setText(entity.getDescp());
	    	
			// The dictionary data's syspara list must hold at least one entry, since the contact
			// phone comes from its first.
			contactPhoneText.setText(mApp.getDictData().getSyspara().get(0).getContactPhone());
			
			// The share prompt follows each successful load when the intent asked for sharing.
			if (isShare) {
				showDialog();
			}
		}
	}

	/**
	 * Resets the phone pair and hides the lines, time and rating sections; each checkState branch
	 * then shows what it needs.
	 */
	private void initStateLayout(boolean phoneFlag){
		changePhoneText(phoneFlag);
		
		linesLayout.setVisibility(View.GONE);
		timeLayout.setVisibility(View.GONE);
		evalLayout.setVisibility(View.GONE);
	}
	
	/**
	 * True shows phone1Text and phone2Text, false shows phoneView1Text and phoneView2Text; the
	 * pairs carry the same numbers.
	 */
	private void changePhoneText(boolean phoneFlag){
		if(phoneFlag){
			phone1Text.setVisibility(View.VISIBLE);
			phone2Text.setVisibility(View.VISIBLE);
			phoneView1Text.setVisibility(View.GONE);
			phoneView2Text.setVisibility(View.GONE);
		}else{
			phone1Text.setVisibility(View.GONE);
			phone2Text.setVisibility(View.GONE);
			phoneView1Text.setVisibility(View.VISIBLE);
			phoneView2Text.setVisibility(View.VISIBLE);
		}
		
	}
	
	/**
	 * Branches are tested in order and only the first match applies, so a pending application wins
	 * over every work state.
	 */
	private void checkState(WorkDetailEntity entity){
    	if(entity.getApplyState() == WorkEntity.APPLY_STATE_WAIT){
        	
    		//申请中
			workTips.setText("正在审核中，请耐心等待...");
			tipsLayout.setVisibility(View.VISIBLE);
			

    		initStateLayout(false);
	    	timeLayout.setVisibility(View.VISIBLE);
	    	
			btnLayout.setVisibility(View.GONE);
    	}
    	else if(entity.getState() == WorkEntity.WORK_STATE_PUB && entity.getApplyState()==WorkEntity.APPLY_STATE_NO){
    		//空闲
    		if(entity.getSignNumber() < entity.getNumber()){
    			workTips.setText("确认申请该项工作吗？");
    			btnLayout.setVisibility(View.VISIBLE);
    			submitBtn.setText(R.string.work_apply_btn);
    		}else{
    			workTips.setText("报名已满，下次请赶早哦！");
    			btnLayout.setVisibility(View.GONE);
    		}
    		
    		if(StringUtils.isNotEmpty(entity.getInviteCode())){
    			inviteCodeLayout.setVisibility(View.VISIBLE);
    			
    			isInvite = true;
    		}
    		
    		tipsLayout.setVisibility(View.VISIBLE);
    		
    		initStateLayout(false);
    		// Called after initStateLayout(false) so the phone1/phone2 pair ends up visible for an
    		// open posting.
    		changePhoneText(true);
	    	timeLayout.setVisibility(View.VISIBLE);
 
    	}else if(entity.getApplyState()==WorkEntity.APPLY_STATE_REJECT){
    		//被拒绝
    		workTips.setText("很抱歉，你的申请被拒绝。");
    		tipsLayout.setVisibility(View.VISIBLE);
    		
    		initStateLayout(false);

    		btnLayout.setVisibility(View.GONE);
    	}else if(entity.getApplyState() == WorkEntity.APPLY_STATE_DONE && (entity.getState() == WorkEntity.WORK_STATE_PUB || entity.getState() == WorkEntity.WORK_STATE_LOCK)){
    		//被选中，执行中
    		workTips.setText("请按时间要求按时报到，" + entity.getSalary() * entity.getBillingHour() + "元等着。");
    		tipsLayout.setVisibility(View.VISIBLE);
    		
    		initStateLayout(true);
	    	timeLayout.setVisibility(View.VISIBLE);
    		
    		btnLayout.setVisibility(View.GONE);
    	}else if(entity.getApplyState() == WorkEntity.APPLY_STATE_DONE && entity.getState() == WorkEntity.WORK_STATE_DOING){
    		 //执行完成
    		workTips.setText("请完成你的工作，" + entity.getSalary() * entity.getBillingHour() + "元等着。");
    		tipsLayout.setVisibility(View.VISIBLE);
    		
    		initStateLayout(true);
	    	timeLayout.setVisibility(View.VISIBLE);
    		timeLayout.setVisibility(View.VISIBLE);
    		btnLayout.setVisibility(View.GONE);

		}else if(entity.getState() == WorkEntity.WORK_STATE_DONE && (entity.getExecuteState()==WorkEntity.EXE_STATE_PAIED || entity.getExecuteState()==WorkEntity.EXE_STATE_PAYING) && (entity.getIsWorkerEval() == null || entity.getIsWorkerEval() == false)){
			//待评价
	    	
	    	timeLayout.setVisibility(View.GONE);
	    	
	    	evalLayout.setVisibility(View.VISIBLE);
			linesLayout.setVisibility(View.VISIBLE);
	    	
	    	doneBossLayout.setVisibility(View.VISIBLE);
	    	
			evalBossText.setText(ViewHelper.getEvalDescp(entity.getEvalWorker()));
			
			// Only the tips wording differs between paid and still paying.
			if(entity.getExecuteState() == WorkEntity.EXE_STATE_PAIED){
				workTips.setText("恭喜你赚了" + entity.getShouldPay() + "元，请评价酒店！");
			}else{
				workTips.setText("恭喜你赚了" + entity.getShouldPay() + "元，工资正在发放，请先评价酒店！");
			}
			tipsLayout.setVisibility(View.VISIBLE);
			
			changePhoneText(true);
			
			// The button now carries the rating label; doConfirm routes it to EvalWorkTask by the
			// same execute states.
			btnLayout.setVisibility(View.VISIBLE);
			
			submitBtn.setText(R.string.work_eval_btn);
	    
		}else if(entity.getState() == WorkEntity.WORK_STATE_DONE && entity.getIsWorkerEval() != null && entity.getIsWorkerEval() == true){
	    	//已评论
	    	doneBossLayout.setVisibility(View.VISIBLE);
	    	
			evalBossText.setText(ViewHelper.getEvalDescp(entity.getEvalWorker()));
	    	
	    	actualHourText.setText(entity.getActualHoursNumber()+"");
	    	timeLayout.setVisibility(View.GONE);
	    	
	    	eval1Text.setText(ViewHelper.getEvalDescp(entity.getEvalEnviroment()));
	    	eval2Text.setText(ViewHelper.getEvalDescp(entity.getEvalHonesty()));
	    	
	    	doneLayout.setVisibility(View.VISIBLE);
			linesLayout.setVisibility(View.VISIBLE);
	    	
			if(entity.getExecuteState() == WorkEntity.EXE_STATE_PAIED){
				workTips.setText("恭喜你赚了" + entity.getShouldPay() + "元！");
			}else{
				workTips.setText("恭喜你赚了" + entity.getShouldPay() + "元，工资正在发放哦！");
			}
			tipsLayout.setVisibility(View.VISIBLE);
			
			changePhoneText(false);
			
			btnLayout.setVisibility(View.GONE);
		}
		else{
			// Any other combination hides the tips, rating, time and button sections.
			tipsLayout.setVisibility(View.GONE);
			
			initStateLayout(false);
			
			doneLayout.setVisibility(View.GONE);
			btnLayout.setVisibility(View.GONE);
		}
    }

	@Override
	public void onComplete(Object... params) throws AppException {
		// Closes the loading dialog when a task finishes.
		super.closeLoadingProgress();
	}

	@Override
	public void onFailed(Object... params) throws AppException {
		
	}


	/**
	 * Confirming shares to WeChat Moments through showShare; cancelling only dismisses.
	 */
	public void showDialog() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle("提示");
		dialog.setMessage("是否将该工作的晒到您的微信朋友圈？");
		dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				showShare(true, WechatMoments.NAME);
			}
		}).create();
		dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		}).create();
		dialog.show();
	}
	
	/**
	 * Builds a OnekeyShare with an empty title, the share_msg text and a screenshot of the decor
	 * view, then shows it on this activity.
	 */
	private void showShare(boolean silent, String platform) {
		 OnekeyShare oks = new OnekeyShare();
		 // 标题
		 oks.setTitle("");
		 // 内容
		 oks.setText(getString(R.string.share_msg));
         
        Rect rect = new Rect();
        viewShare.getWindowVisibleDisplayFrame(rect);
        // The top of the window's visible frame is taken as the status bar height and passed
        // together with the view to share.
        int statusBarHeights = rect.top;
        oks.setViewToShare(viewShare,statusBarHeights);
        
        oks.setSilent(silent);
        oks.disableSSOWhenAuthorize();
        // The platform is set only when given; showDialog always passes WechatMoments.NAME.
        if (platform != null) {
            oks.setPlatform(platform);
        }
        oks.show(this);
   }
}
