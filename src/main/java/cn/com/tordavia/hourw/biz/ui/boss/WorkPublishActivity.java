/*
 * Builds a job posting from a form and opens a preview screen with it; this activity does not
 * submit the job itself. onCreate reads an optional WorkEntity from the launch intent.
 * initContentView binds the views, sets a default time slot with resetCurrentTime and
 * calcTimelimit, then calls initData. initData either loads the employer's details for a new job
 * or loads an existing job, and onSuccess receives either result. A photo goes from the camera or
 * album through a crop screen to UploadImageTask, whose upload callback sets portraitUrl. The
 * dialogs write wdateModel and btnModel, doPublish reads them, and a PublishWorkEvent on the
 * EventBus closes the screen.
 */
package cn.com.tordavia.hourw.biz.ui.boss;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.tordavia.hourw.AppContext;
import cn.com.tordavia.hourw.AppException;
import cn.com.tordavia.hourw.R;
import cn.com.tordavia.hourw.base.BaseActivity;
import cn.com.tordavia.hourw.biz.BizConfig;
import cn.com.tordavia.hourw.biz.BtnModel;
import cn.com.tordavia.hourw.biz.DateModel;
import cn.com.tordavia.hourw.biz.DialogCallback;
import cn.com.tordavia.hourw.biz.InviteCodeHelper;
import cn.com.tordavia.hourw.biz.PublishUtils;
import cn.com.tordavia.hourw.biz.ViewHelper;
import cn.com.tordavia.hourw.biz.WorkHelper;
import cn.com.tordavia.hourw.biz.boss.task.LoadEmployerInfoTask;
import cn.com.tordavia.hourw.biz.boss.task.LoadWorkDetailTask;
import cn.com.tordavia.hourw.biz.boss.task.WorkPublishTask;
import cn.com.tordavia.hourw.biz.entity.api.BossEntity;
import cn.com.tordavia.hourw.biz.entity.api.DictDataEntity;
import cn.com.tordavia.hourw.biz.entity.api.WorkDetailEntity;
import cn.com.tordavia.hourw.biz.entity.api.WorkEntity;
import cn.com.tordavia.hourw.biz.entity.common.SysParaEntity;
import cn.com.tordavia.hourw.biz.event.PublishWorkEvent;
import cn.com.tordavia.hourw.biz.task.BusinessTask;
import cn.com.tordavia.hourw.biz.task.listener.TaskProcessListener;
import cn.com.tordavia.hourw.biz.task.result.FailedTaskResult;
import cn.com.tordavia.hourw.biz.task.result.SuccessfulTaskResult;
import cn.com.tordavia.hourw.biz.task.result.TaskResult;
import cn.com.tordavia.hourw.biz.ui.ImageViewerActivity;
import cn.com.tordavia.hourw.biz.ui.ProgressActivity;
import cn.com.tordavia.hourw.biz.util.ImageLoaderHelper;
import cn.com.tordavia.hourw.biz.util.QiniuHelper;
import cn.com.tordavia.hourw.biz.util.ValidateUtils;
import cn.com.tordavia.hourw.utils.CroutonUtils;
import cn.com.tordavia.hourw.utils.ImageUtils;
import cn.com.tordavia.hourw.utils.IoUtils;
import cn.com.tordavia.hourw.utils.LogUtils;
import cn.com.tordavia.hourw.utils.StringUtils;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class WorkPublishActivity extends ProgressActivity implements TaskProcessListener {

	private LinearLayout linearLayoutLeft;
	private LinearLayout linearLayoutRight;
	private TextView noInviteBtn;
	private TextView inviteBtn;
	
	private EditText workInviteCodeEt;
	private EditText bossNameText;
	private TextView bossAddressText;
	private EditText gAddressText;
	private EditText managerText;
	private EditText phone1Text;
	private EditText phone2Text;
	private EditText descpText;

	private ImageView photoImg;
	private TextView pnumberText;
	private TextView salaryText;
	private TextView wdateText;
	private TextView wdateGapText;
	private TextView gdateText;
	private TextView gdateGapText;
	private TextView ldateText;
	private TextView ldateGapText;
	private TextView ghourText;
	private TextView gminuteText;
	private TextView whourBeginText;
	private TextView wminuteBeginText;
	private TextView whourEndText;
	private TextView wminuteEndText;
	private TextView whourLongText;

	private TextView sexBtn1, sexBtn2, sexBtn3;
	private TextView ageBtn1, ageBtn2, ageBtn3, ageBtn4;
	private TextView statureBtn1, statureBtn2, statureBtn3, statureBtn4;
	private TextView dressBtn1, dressBtn2;
	private TextView hairBtn1, hairBtn2;
	private TextView cardBtn1, cardBtn2, cardBtn3;
	private TextView starBtn1, starBtn2, starBtn3, starBtn4, starBtn5;
	private TextView workBtn1, workBtn2, workBtn3;
	
	/**
	 * The local image file: the crop output, or the camera capture until it is cropped.
	 * UploadImageTask uploads this file.
	 */
	private File portraitFile;
	/**
	 * The uploaded image key from the upload response, or the image URL of a loaded job.
	 * checkSubmit requires it to be non-empty.
	 */
	private String portraitUrl;
	/**
	 * The local path of portraitFile. After a job loads, it holds the remote image URL instead, so
	 * the image viewer can open either one.
	 */
	private String portraitPath;
	/**
	 * The full address returned by the address search or by a loaded job. The address label shows
	 * a shortened copy, and doPublish sends this full value.
	 */
	private String workAddress;

	/**
	 * Comes from the "data" extra, or initData creates it when that is absent. Its number and
	 * salary are the start values of the number pickers.
	 */
	private WorkEntity workEntity;
	
	private LoadWorkDetailTask workDetailTask;
	/**
	 * Coordinates from the address search result or a loaded job. doPublish copies them unchanged,
	 * so they stay null until one of those sets them.
	 */
	private Double longitude;
	private Double latitude;
	/**
	 * Holds the work date, start and end times, meeting time and current-time values that the
	 * dialogs edit and doPublish reads.
	 */
	private DateModel wdateModel = new DateModel();
	/**
	 * Holds the requirement choice of each button group: single values for sex, dress, card and
	 * star, and SparseIntArray selections for age, stature, hair and work.
	 */
	private BtnModel btnModel = new BtnModel();
	/**
	 * Taken from the loaded job or the employer info and copied into the posting unchanged.
	 */
	private int level;
	/**
	 * Width and height in pixels of the square image the crop screen returns.
	 */
	private static final int CROP = 800;
	/**
	 * Built once when the class loads, from the external storage root at that time.
	 */
	private static final String FILE_SAVEPATH = Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ "/cherishHourw/Portrait/";// 头像文件保存路径
	private Uri cropUri;
	/**
	 * Set only by getCameraTempFile, so a camera result (request code 1) can find the captured
	 * file and pass it to the crop screen.
	 */
	private Uri origUri;
	/**
	 * Built in initBtns. The position of each button in its array is the index passed to the
	 * matching clickXxxBtn method.
	 */
	private TextView[] sexBtns, ageBtns, statureBtns, dressBtns, hairBtns,
			cardBtns, starBtns, workBtns;
	/**
	 * Each list runs parallel to its button array and gives the value of the button at the same
	 * index. initBtns fills sex, card and star by hand and fills the rest from the dictionary
	 * through PublishUtils.
	 */
	private List<Integer> sexBtnValue = new ArrayList<Integer>();
	private List<Integer> ageBtnValue = new ArrayList<Integer>();
	private List<Integer> statureBtnValue = new ArrayList<Integer>();
	private List<Integer> dressBtnValue = new ArrayList<Integer>();
	private List<Integer> hairBtnValue = new ArrayList<Integer>();
	private List<Integer> cardBtnValue = new ArrayList<Integer>();
	private List<Integer> starBtnValue = new ArrayList<Integer>();
	private List<Integer> workBtnValue = new ArrayList<Integer>();
	
	private WorkPublishTask submitTask;
	/**
	 * True in invite mode. It adds the invite-code check in checkSubmit and puts the code into the
	 * posting.
	 */
	private boolean isInvite;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		onNewIntent(super.getIntent());
		EventBus.getDefault().register(this);
		super.setContentView(R.layout.activity_work_pub);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (submitTask != null && submitTask.isRunning()) {
			submitTask.cancel(true);
		}
		submitTask = null;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		try {
			workEntity = (WorkEntity) intent.getExtras().get("data");
		} catch (Exception e) {
			LogUtils.e(TAG, e.getLocalizedMessage());
		}
	}

	/**
	 * Single-choice group: PublishUtils.clickBtn gets the clicked index and the current value, and
	 * its return value becomes the new selection in btnModel.
	 */
	private void clickSexBtn(int index) {
		Integer value = PublishUtils.clickBtn(this, sexBtns, sexBtnValue, index,
				btnModel.getSex());
		btnModel.setSex(value);
	}
	
	/**
	 * Multi-choice group: PublishUtils.multiClickBtn gets the current selection array and returns
	 * the new one. The last argument is true for age and stature, whose buttons are built with
	 * createHasNullBtn, and false for hair and work.
	 */
	private void clickAgeBtn(int index) {
		SparseIntArray array = PublishUtils.multiClickBtn(this, ageBtns,
				ageBtnValue, index, btnModel.getAges(), true);
		btnModel.setAges(array);
	}

	private void clickStatureBtn(int index) {
		SparseIntArray array = PublishUtils.multiClickBtn(this, statureBtns, statureBtnValue, index, btnModel.getStatures(), true);
		btnModel.setStatures(array);
	}

	private void clickDressBtn(int index) {
		Integer value = PublishUtils.clickBtn(this, dressBtns, dressBtnValue, index,
				btnModel.getDress());
		btnModel.setDress(value);
	}

	private void clickHairBtn(int index) {
		SparseIntArray array = PublishUtils.multiClickBtn(this, hairBtns,
				hairBtnValue, index, btnModel.getHairs(), false);
		btnModel.setHairs(array);
	}

	private void clickCardBtn(int index) {
		Integer value = PublishUtils.clickBtn(this, cardBtns, cardBtnValue, index,
				btnModel.getCard());
		btnModel.setCard(value);
	}

	private void clickStarBtn(int index) {
		Integer value = PublishUtils.clickBtn(this, starBtns, starBtnValue, index,
				btnModel.getStar());
		btnModel.setStar(value);
	}
	
	private void clickWorkBtn(int index) {
		SparseIntArray array = PublishUtils.multiClickBtn(this, workBtns, workBtnValue, index, btnModel.getWorks(), false);
		btnModel.setWorks(array);
	}

	/**
	 * Switches to public mode: clears any typed invite code and hides the right-hand invite panel.
	 * A hidden code is therefore never checked or sent.
	 */
	private void change2Public() {
		isInvite = false;
		linearLayoutLeft.setBackgroundResource(R.drawable.work_pub_invite_code_1);
		noInviteBtn.setTextColor(super.getResources().getColor(R.color.white));
		inviteBtn.setTextColor(super.getResources().getColor(R.color.text_normal));
		workInviteCodeEt.setText("");
		
		linearLayoutRight.setVisibility(LinearLayout.INVISIBLE);
	}

	/**
	 * Switches to invite mode. The code field is filled only when a non-empty code is given, so an
	 * empty code from the helper keeps whatever is already in the field.
	 */
	private void change2Invite(String inviteCode) {
		isInvite = true;
		linearLayoutLeft.setBackgroundResource(R.drawable.work_pub_invite_code_2);
		noInviteBtn.setTextColor(super.getResources().getColor(R.color.text_normal));
		inviteBtn.setTextColor(super.getResources().getColor(R.color.white));
		if (StringUtils.isNotEmpty(inviteCode)) {
			workInviteCodeEt.setText(inviteCode);
		}
		
		linearLayoutRight.setVisibility(LinearLayout.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Dispatches on the clicked view's id. Ids with no case fall through to the superclass
		// handler, which has already run.
		switch (v.getId()) {
		case R.id.work_pub_public_btn: {
			change2Public();
			break;
		}
		case R.id.work_pub_invite_btn: {
			// Suggests a stored invite code. change2Invite ignores it when it is empty.
			String inviteCode = InviteCodeHelper.getInviteCode(mContext);
			
			change2Invite(inviteCode);
			
			break;
		}
		case R.id.layout_work_pub_2: {
			// The chosen address comes back in onActivityResult under
			// BizConfig.CHOOSE_WORK_ADDRESS.
			Intent i = new Intent(this, PoiKeywordSearchActivity.class);
			startActivityForResult(i, BizConfig.CHOOSE_WORK_ADDRESS);
			break;
		}
		case R.id.layout_work_pub_3: {
			CharSequence[] items = { 
					getString(R.string.img_from_album),
					getString(R.string.img_from_camera) };
			imageChooseItem(items);
			break;
		}
		case R.id.img_work_pub_photo: {
			// This listener is attached only after an image is uploaded or loaded, so portraitPath
			// is either a local crop file or a remote URL here.
			ImageViewerActivity.imageView(this, portraitPath);
			break;
		}
		case R.id.layout_work_pub_41: {
			// The picker starts at the stored value. On confirm, the value goes to workEntity and
			// to the label, and doPublish later parses the label back with Integer.valueOf.
			WorkHelper.showNumberPickerDialog(this, workEntity.getNumber(), new DialogCallback() {
					
				@Override
				public void confirm(Object... params) {
					workEntity.setNumber((Integer) params[0]);
					pnumberText.setText(workEntity.getNumber() + "");
				}
			});
			break;
		}
		case R.id.layout_work_pub_42: {
			WorkHelper.showNumberPickerDialog(this, workEntity.getSalary(), new DialogCallback() {
				
				@Override
				public void confirm(Object... params) {
					workEntity.setSalary((Integer) params[0]);
					salaryText.setText(workEntity.getSalary() + "");
				}
			});
			break;
		}
		case R.id.layout_work_pub_5: {
			// After a date is picked, calcTimelimit recomputes the default slot only if that date
			// is today. For any other day it just refreshes the labels and keeps the existing
			// times.
			WorkHelper.showDatePickerDialog(this, wdateModel, new DialogCallback() {
				
				@Override
				public void confirm(Object... params) {
					wdateModel.setYear((Integer) params[0]);
					wdateModel.setMonth((Integer) params[1]);
					wdateModel.setDay((Integer) params[2]);
					Calendar cal = Calendar.getInstance();
					int currentDay = cal.get(Calendar.DAY_OF_MONTH);
					cal.set(Calendar.YEAR, wdateModel.getYear());
					cal.set(Calendar.MONTH, wdateModel.getMonth());
					cal.set(Calendar.DAY_OF_MONTH, wdateModel.getDay());
					calcTimelimit(cal.getTime());
				}
			});
			break;
		}
		case R.id.layout_work_pub_6: {
			// Refreshes the current-hour and current-minute values in wdateModel before the start
			// and end picker reads the model.
			resetCurrentTime();
			WorkHelper.show2TimePickerDialog(this, wdateModel, new DialogCallback() {
				
				@Override
				public void confirm(Object... params) {
					wdateModel.setWhourBegin((Integer) params[0]);
					whourBeginText.setText(wdateModel.getWhourBegin() + "");
					wdateModel.setWminuteBegin(Integer.valueOf((String) params[1]));
					wminuteBeginText.setText(ViewHelper.getMinuteDescp(wdateModel.getWminuteBegin()));
					wdateModel.setWhourEnd((Integer) params[2]);
					whourEndText.setText(wdateModel.getWhourEnd() + "");
					wdateModel.setWminuteEnd(Integer.valueOf((String) params[3]));
					wminuteEndText.setText(ViewHelper.getMinuteDescp(wdateModel.getWminuteEnd()));
					whourLongText.setText(wdateModel.getTimeLong() + "");
					
					// The meeting time is the start time minus meetTimeBeforeMinutes from the
					// first system parameter entry. Example: start 9:00 with 30 minutes gives
					// 8:30. Start 0:15 with 30 gives 23:45, because Calendar rolls back to the
					// previous day and only the hour and minute are kept.
					Calendar cal = Calendar.getInstance();
					cal.set(Calendar.MILLISECOND, 0);
					cal.set(Calendar.HOUR_OF_DAY, wdateModel.getWhourBegin());
					cal.set(Calendar.MINUTE, Integer.valueOf((String) params[1]));
					cal.add(Calendar.MINUTE, -((SysParaEntity) mApp.getDictData().getSyspara().get(0)).getMeetTimeBeforeMinutes());
					wdateModel.setGhour(cal.get(Calendar.HOUR_OF_DAY));
					wdateModel.setGminute(cal.get(Calendar.MINUTE));
					wdateModel.setCurrentGhour(wdateModel.getGhour());
					wdateModel.setCurrentGminute(wdateModel.getGminute());
					
					ghourText.setText(wdateModel.getGhour() + "");
					gminuteText.setText(ViewHelper.getMinuteDescp(wdateModel.getGminute()));
				}
			});
			break;
		}
		case R.id.layout_work_pub_21: {
			// The picker opens with the model's duration. On confirm, a whole number with no half
			// (params[1] 0) is shown as is; otherwise ".5" is added, so 3 with a half becomes
			// "3.5". doPublish reads the hours from this label.
			workEntity.setActualHoursNumber(wdateModel.getTimeLong());
			WorkHelper.showSalaryWhoursPickerDialog(this, wdateModel.getTimeLong(), new DialogCallback() {
				
				@Override
				public void confirm(Object... params) {
					if ((Integer)params[1] == 0) {
						whourLongText.setText(params[0] + "");
					} else {
						whourLongText.setText(((Integer) params[0]) + 0.5 + "");
					}
				}
			});
			break;
		}
		case R.id.layout_work_pub_7: {
			
			// Sets the meeting time by hand. The minute comes back as a string and is shown
			// exactly as returned, while the model stores its integer value.
			WorkHelper.showTimePickerDialog(this, wdateModel, new DialogCallback() {
				
				@Override
				public void confirm(Object... params) {
					ghourText.setText((Integer) params[0] + "");
					gminuteText.setText((String) params[1]);
					wdateModel.setGhour((Integer) params[0]);
					wdateModel.setGminute(Integer.valueOf((String) params[1]));
				}
			});
			break;
		}
		// Sex indices 0, 1 and 2 map through sexBtnValue to null, 1 and 2, so index 0 means no
		// requirement.
		case R.id.text_work_pub_sex_btn1: {
			clickSexBtn(0);
			break;
		}
		case R.id.text_work_pub_sex_btn2: {
			clickSexBtn(1);
			break;
		}
		case R.id.text_work_pub_sex_btn3: {
			clickSexBtn(2);
			break;
		}
		case R.id.text_work_pub_age_btn1: {
			clickAgeBtn(0);
			break;
		}
		case R.id.text_work_pub_age_btn2: {
			clickAgeBtn(1);
			break;
		}
		case R.id.text_work_pub_age_btn3: {
			clickAgeBtn(2);
			break;
		}
		case R.id.text_work_pub_age_btn4: {
			clickAgeBtn(3);
			break;
		}
		case R.id.text_work_pub_stature_btn1: {
			clickStatureBtn(0);
			break;
		}
		case R.id.text_work_pub_stature_btn2: {
			clickStatureBtn(1);
			break;
		}
		case R.id.text_work_pub_stature_btn3: {
			clickStatureBtn(2);
			break;
		}
		case R.id.text_work_pub_stature_btn4: {
			clickStatureBtn(3);
			break;
		}
		case R.id.text_work_pub_dress_btn1: {
			clickDressBtn(0);
			break;
		}
		case R.id.text_work_pub_dress_btn2: {
			clickDressBtn(1);
			break;
		}
		case R.id.text_work_pub_hair_btn1: {
			clickHairBtn(0);
			break;
		}
		case R.id.text_work_pub_hair_btn2: {
			clickHairBtn(1);
			break;
		}
		case R.id.text_work_pub_card_btn1: {
			clickCardBtn(0);
			break;
		}
		case R.id.text_work_pub_card_btn2: {
			clickCardBtn(1);
			break;
		}
		case R.id.text_work_pub_card_btn3: {
			clickCardBtn(2);
			break;
		}
		case R.id.text_work_pub_star_btn1: {
			clickStarBtn(0);
			break;
		}
		case R.id.text_work_pub_star_btn2: {
			clickStarBtn(1);
			break;
		}
		case R.id.text_work_pub_star_btn3: {
			clickStarBtn(2);
			break;
		}
		case R.id.text_work_pub_star_btn4: {
			clickStarBtn(3);
			break;
		}
		case R.id.text_work_pub_star_btn5: {
			clickStarBtn(4);
			break;
		}
		case R.id.text_work_pub_work_btn1: {
			clickWorkBtn(0);
			break;
		}
		case R.id.text_work_pub_work_btn2: {
			clickWorkBtn(1);
			break;
		}
		case R.id.text_work_pub_work_btn3: {
			clickWorkBtn(2);
			break;
		}
		case R.id.text_work_pub_submit: {
			doPublish();
			break;
		}
		default:
			break;
		}
	}
	
	/**
	 * Collects every missing or invalid field into one toast, each on its own indented line. Only
	 * when nothing is listed does it check that the meeting time has not already passed.
	 */
	private boolean checkSubmit() {
		boolean valid = false;
		StringBuffer sb = new StringBuffer();
		if (isInvite) {
			// The invite code must be exactly 6 characters long. An empty field and a field of the
			// wrong length give different messages.
			if (TextUtils.isEmpty(workInviteCodeEt.getText().toString()) 
					|| workInviteCodeEt.getText().toString().length() != 6) {
				if (!TextUtils.isEmpty(workInviteCodeEt.getText().toString())) {
					sb.append("\n  内部邀请码必须是6位数字");
				} else {
					sb.append("\n  内部邀请码");
				}
			}
		}
		
		if (TextUtils.isEmpty(bossNameText.getText().toString())) {
			sb.append("\n  工作单位");
		}
		
		if (TextUtils.isEmpty(bossAddressText.getText().toString())) {
			sb.append("\n  工作地点");
		}
		
		// portraitUrl is set only by a successful upload or by a loaded job, so the form cannot
		// pass while the image upload is still pending.
		if (TextUtils.isEmpty(portraitUrl)) {
			sb.append("\n  单位图片");
		}
		
		if (TextUtils.isEmpty(gAddressText.getText().toString())) {
			sb.append("\n  集合地点");
		}
		
		if (TextUtils.isEmpty(managerText.getText().toString())) {
			sb.append("\n  联系人姓名");
		}
		
		// At least one phone number is required. Only the first phone's format is checked, and
		// only when it is filled; the second phone is not validated.
		if (TextUtils.isEmpty(phone1Text.getText().toString())
			&& TextUtils.isEmpty(phone2Text.getText().toString())) {
			sb.append("\n  联系人电话");
		} else if (!TextUtils.isEmpty(phone1Text.getText().toString())){
			if (!ValidateUtils.isMobile(phone1Text.getText().toString())
				&& !ValidateUtils.isPhone(phone1Text.getText().toString())) {
				sb.append("\n  首选电话格式有误");
			}
		}
		
		String errorMsg = sb.toString();
		if (!TextUtils.isEmpty(errorMsg)) {
			Toast.makeText(this, "请正确填写或设置以下项目：\n" + errorMsg, Toast.LENGTH_LONG).show();
		} else {
			// Only the day of the month is compared with today. If it matches, now at or after the
			// meeting hour and minute is rejected. Example: meeting 8:30, now 8:30 is rejected,
			// now 8:29 passes.
			Calendar cal = Calendar.getInstance();
			int hourOfDay = cal.get(Calendar.HOUR_OF_DAY);
			int minute = cal.get(Calendar.MINUTE);
			if (wdateModel.getDay() == cal.get(Calendar.DAY_OF_MONTH)
				&& (hourOfDay > wdateModel.getGhour() 
					|| (hourOfDay == wdateModel.getGhour() && minute >= wdateModel.getGminute()))) {
				CroutonUtils.showError(this, "当前时间已等于或晚于集合时间。");
			} else {
				valid = true;
			}
		}
		return valid;
	}
	/**
	 * Copies the form into a WorkDetailEntity and opens the preview with it. This screen stays
	 * open until a PublishWorkEvent arrives.
	 */
	private void doPublish() {
		if (checkSubmit()) {
			WorkDetailEntity detail = new WorkDetailEntity();
			detail.setCompanyName(bossNameText.getText().toString());
			detail.setCompanyImageUrl(portraitUrl);
			detail.setAddress(workAddress);
			detail.setCompanyImageUrl(portraitUrl);
			// Number and salary are parsed back from their labels. The labels are only ever set
			// from integers.
			detail.setNumber(Integer.valueOf(pnumberText.getText().toString()));
			detail.setSalary(Integer.valueOf(salaryText.getText().toString()));
			detail.setWorkingDate(wdateModel.getyyyyMMddDescp());
			// Actual and billing hours both come from the duration label, parsed as a float, for
			// example "3.5".
			detail.setActualHoursNumber(Float.valueOf(whourLongText.getText().toString()));
			detail.setBillingHour(Float.valueOf(whourLongText.getText().toString()));
			detail.setLevel(level);
			detail.setTimeBegin(wdateModel.getTimeBeginDescp());
			detail.setTimeEnd(wdateModel.getTimeEndDescp());
			detail.setMeetTime(wdateModel.getGDatetimeDescp());
			detail.setMeetPlace(gAddressText.getText().toString());
			detail.setPublisherName(managerText.getText().toString());
			detail.setPublisherPhone(phone1Text.getText().toString());
			detail.setPublisherPhone2(phone2Text.getText().toString());
			detail.setReqSex(btnModel.getSex());
			detail.setReqAge(PublishUtils.getMultiClickStr(btnModel.getAges()));
			detail.setReqHeight(PublishUtils.getMultiClickStr(btnModel.getStatures()));
			detail.setReqClothing(btnModel.getDress());
			detail.setReqMeter(PublishUtils.getMultiClickStr(btnModel.getHairs()));
			// The card values are null, 1 and 0 (see initBtns). Value 1 sets the flag true, 0 sets
			// it false, and null leaves it unset.
			if (btnModel.getCard() != null) {
				detail.setReqHealthCertFlag(btnModel.getCard() == 1 ? true : false);
			}
			detail.setReqLevel(btnModel.getStar());
			detail.setReqSkill(PublishUtils.getMultiClickStr(btnModel.getWorks()));
			detail.setDescp(descpText.getText().toString());
			if (isInvite) {
				detail.setInviteCode(workInviteCodeEt.getText().toString());
			}
			detail.setLongitude(longitude);
			detail.setLatitude(latitude);
			
			// Besides the posting, the preview gets the local or remote image path, the meeting
			// hour and minute, the work day and a text for the gap between today and the work
			// date.
			Intent intent2 = new Intent(mContext, WorkPublishPreviewActivity.class);
			intent2.putExtra("data", detail);
			intent2.putExtra("imgUrl", portraitPath);
			intent2.putExtra("ghour", wdateModel.getGhour());
			intent2.putExtra("gminute", wdateModel.getGminute());
			intent2.putExtra("currentDay", wdateModel.getDay());
			intent2.putExtra("dateGap", ViewHelper.getDayIntervalDesc(wdateModel.createDate()));
			mContext.startActivity(intent2);
		}
	}
	
	/**
	 * EventBus delivers this on the main thread because of the method name. It closes the form
	 * once a publish event is posted.
	 */
	public void onEventMainThread(PublishWorkEvent event) {
		finish();
	}

	private void imageChooseItem(CharSequence[] items) {
		AlertDialog imageDialog = new AlertDialog.Builder(this)
				.setTitle("上传头像")
				.setIcon(android.R.drawable.btn_star)
				.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int item) {
						// Item 0 is the album and item 1 is the camera, in the order onClick
						// builds the item array.
						if (item == 0) {
							startImagePick();
						} else if (item == 1) {
							startActionCamera();
						}
					}
				}).create();
		imageDialog.show();

	}

	/**
	 * 选择图片裁剪
	 */
	private void startImagePick() {
		Intent intent = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		// Request code 2: onActivityResult sends the picked image's URI to the crop screen.
		startActivityForResult(Intent.createChooser(intent, "选择图片"),
				2);
	}

	/**
	 * 选择拍照
	 */
	private void startActionCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

		// The camera writes to a new timestamped file, whose URI getCameraTempFile also stores in
		// origUri for request code 1.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, getCameraTempFile());
		startActivityForResult(intent, 1);
	}

	/**
	 * 用当前时间给取得的图片命名，需要注意的是：图片的路径信息
	 */
	private Uri getUploadTempFile(Uri uri) {
		String storageState = Environment.getExternalStorageState();
		if (storageState.equals(Environment.MEDIA_MOUNTED)) {
			File savedir = new File(FILE_SAVEPATH);
			if (!savedir.exists()) {
				savedir.mkdirs();
			}
		} else {
			Toast.makeText(this, R.string.img_upload_sdcard_error,
					Toast.LENGTH_SHORT).show();
			return null;
		}
		String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss")
				.format(new Date());
		// Tries a path taken directly from the URI first, then falls back to the media store
		// lookup.
		String thePath = ImageUtils.getAbsolutePathFromNoStandardUri(uri);
		if (TextUtils.isEmpty(thePath)) {
			thePath = ImageUtils.getAbsoluteImagePath(this, uri);
		}
		String ext = IoUtils.getFileFormat(thePath);
		if (TextUtils.isEmpty(ext)) {
			ext = "jpg";
		}
		String cropFileName = "cherishHourw_crop_" + timeStamp + "." + ext;
		portraitPath = FILE_SAVEPATH + cropFileName;
		portraitFile = new File(portraitPath);

		cropUri = Uri.fromFile(portraitFile);
		return this.cropUri;
	}

	/**
	 * Like getUploadTempFile, but always names the file with a ".jpg" extension and also records
	 * the URI in origUri.
	 */
	private Uri getCameraTempFile() {
		String storageState = Environment.getExternalStorageState();
		if (storageState.equals(Environment.MEDIA_MOUNTED)) {
			File savedir = new File(FILE_SAVEPATH);
			if (!savedir.exists()) {
				savedir.mkdirs();
			}
		} else {
			Toast.makeText(this, R.string.img_upload_sdcard_error,
					Toast.LENGTH_SHORT).show();
			return null;
		}
		String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss")
				.format(new Date());
		String cropFileName = "cherishHourw_camera_" + timeStamp + ".jpg";
		portraitPath = FILE_SAVEPATH + cropFileName;
		portraitFile = new File(portraitPath);

		cropUri = Uri.fromFile(portraitFile);
		origUri = this.cropUri;
		return this.cropUri;
	}

	/**
	 * 拍照后裁剪
	 * 
	 * @param data
	 *            原始图片
	 */
	private void startActionCrop(Uri data) {
		// The crop output URI also moves portraitPath and portraitFile to the new crop file.
		// Request code 0 then triggers the upload.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(data, "image/*");
		intent.putExtra(MediaStore.EXTRA_OUTPUT, getUploadTempFile(data));
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX,outputY 是剪切的图片宽高
		intent.putExtra("outputX", CROP);
		intent.putExtra("outputY", CROP);
		intent.putExtra("scale", true);
		intent.putExtra("scaleUpIfNeeded", true);
		startActivityForResult(intent, 0);
	}

	/**
	 * Request codes are 1 camera, 2 album, 0 crop and CHOOSE_WORK_ADDRESS address search. Camera and album both go
	 * through crop, and only a finished crop uploads. A cancelled step returns a non-OK code and
	 * leaves the current image as it was.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case 1: {
			startActionCrop(origUri);// 拍照后裁剪
			break;
		}
		case 2: {
			startActionCrop(intent.getData());
			break;
		}
		case 0: {
			// 上传头像
			new UploadImageTask(this).execute(portraitPath, portraitFile);
			break;
		}
		case BizConfig.CHOOSE_WORK_ADDRESS: {
			Bundle b = intent.getExtras();
			// Labels show addresses longer than 16 characters as their first 8 characters plus
			// "...". An address of 16 or fewer characters is shown whole.
			workAddress = b.getString("address");
			String s = workAddress.length() > 16 ? workAddress.substring(0, 8) + "..." : workAddress;
			bossAddressText.setText(s);
			// Bundle.getDouble returns 0.0 for a missing key, so a result without coordinates
			// stores zeros.
			longitude = b.getDouble("longitude");
			latitude = b.getDouble("latitude");
			break;
		}
		}
	}

	/**
	 * Loads a 200×200 thumbnail for display, then uploads the file to Qiniu. The "key" in the
	 * response becomes portraitUrl. If no thumbnail can be loaded, the task reports success
	 * without uploading.
	 */
	class UploadImageTask extends BusinessTask {
		/**
		 * Thumbnail kept until the upload callback shows it in the photo view.
		 */
		private Bitmap portraitBitmap;

		protected UploadImageTask(BaseActivity context) {
			super(context);
		}

		/**
		 * Uploads the portraitFile field rather than the file passed in args, with an empty
		 * parameter map.
		 */
		protected void qiniuUpload(UpCompletionHandler upCompletionHandler)
				throws AppException {
			Map<String, String> params = new HashMap<String, String>();
			QiniuHelper.upload(portraitFile, upCompletionHandler, params);
		}

		@Override
		protected TaskResult doTask(Object... args) throws AppException {
			// Arguments are the image path and then its File, in the order onActivityResult passes
			// them.
			String proPathStr = (String) args[0];
			File proFile = (File) args[1];
			if (TextUtils.isEmpty(proPathStr) || !proFile.exists()) {
				return new FailedTaskResult<Object>("图像不存在，上传失败.");
			}
			portraitBitmap = ImageUtils.loadImgThumbnail(proPathStr, 200, 200);
			if (portraitBitmap == null) {
				return new SuccessfulTaskResult<Object>(null);
			}
			try {
				qiniuUpload(new UpCompletionHandler() {

					@Override
					public void complete(String key, ResponseInfo responseInfo,
							JSONObject response) {
						LogUtils.w(TAG,
								"qiniu upload error: " + responseInfo.error);
						// Only an OK response changes the photo view. Otherwise the view and
						// portraitUrl keep their earlier values.
						if (responseInfo.isOK()) {
							try {
								// A response without "key" throws, which is caught. The finally
								// block then judges by portraitUrl, which still holds any earlier
								// value.
								portraitUrl = response.getString("key");
							} catch (Exception e) {
								LogUtils.e(TAG, e.getLocalizedMessage());
							} finally {
								if (!TextUtils.isEmpty(portraitUrl)) {// 上传成功，显示上传的图片
									photoImg.setImageBitmap(portraitBitmap);
									photoImg.setOnClickListener(WorkPublishActivity.this);
								} else {
									photoImg.setImageResource(R.drawable.default_pub_img);
									photoImg.setOnClickListener(null);
								}
							}
						}
					}

				});
			} catch (Exception ex) {
				// If the upload call throws, the thumbnail is released and a network failure
				// message is returned.
				ImageUtils.releaseBitmap(portraitBitmap);
				portraitBitmap = null;
				return new FailedTaskResult<Object>("操作失败,请检查网络!");
			}
			// Success here only means the upload call returned. portraitUrl is set later in the
			// callback, and checkSubmit guards for that.
			return new SuccessfulTaskResult<Object>(null);
		}
	}
	
	@Override
	protected void renderPage() {
	}

	@Override
	protected int getMenuTitleResId() {
		return R.string.pageMenu_work_pub;
	}
	
	/**
	 * Writes the wdateModel values into the labels. The duration goes back to "1" to match the
	 * one-hour slot, and the meeting and other date labels copy the work date.
	 */
	private void setWdateModel() {
		whourBeginText.setText(wdateModel.getWhourBegin() + "");
		wminuteBeginText.setText(ViewHelper.getMinuteDescp(wdateModel.getWminuteBegin()));
		whourEndText.setText(wdateModel.getWhourEnd() + "");
		wminuteEndText.setText(ViewHelper.getMinuteDescp(wdateModel.getWminuteEnd()));
		whourLongText.setText("1");
		wdateText.setText(ViewHelper.getDateDescp(wdateModel));
		wdateGapText.setText(ViewHelper.getDayIntervalDesc(wdateModel.createDate()));
		gdateText.setText(wdateText.getText());
		gdateGapText.setText(wdateGapText.getText());
		ldateText.setText(wdateText.getText());
		ldateGapText.setText(wdateGapText.getText());
		ghourText.setText(wdateModel.getGhour() + "");
		gminuteText.setText(ViewHelper.getMinuteDescp(wdateModel.getGminute()));
	}

	/**
	 * Only when the model's date is today: sets the start to the next half hour at least
	 * publishJobAfterMinutes from now, the end to one hour later, and the meeting time to
	 * meetTimeBeforeMinutes before the start. Example: 14:10 plus 60 minutes is 15:10, rounded to
	 * 15:30; the end is 16:30; with 30 minutes the meeting is 15:00. The labels are refreshed in
	 * every case.
	 */
	private void calcTimelimit(Date date) {
		Calendar cal = Calendar.getInstance();
		int currentDay = cal.get(Calendar.DAY_OF_MONTH);
		if (currentDay == wdateModel.getDay() && cal.get(Calendar.MONTH) == wdateModel.getMonth()
				&& cal.get(Calendar.YEAR) == wdateModel.getYear()) {
			int pminute = ((SysParaEntity) mApp.getDictData().getSyspara().get(0)).getPublishJobAfterMinutes();
			int gminute = ((SysParaEntity) mApp.getDictData().getSyspara().get(0)).getMeetTimeBeforeMinutes();
			cal.set(Calendar.MILLISECOND, 0);
			if (date != null) {
				// A picked date replaces today's date but keeps the current time of day, because
				// the caller set only the year, month and day.
				cal.setTime(date);
			}
			int dayOfMonth = cal.get(Calendar.DAY_OF_MONTH);
			cal.add(Calendar.MINUTE, pminute);
			int wminutBegin = cal.get(Calendar.MINUTE);
			// Rounds up to the next half hour: 15:10 becomes 15:30, 15:40 becomes 16:00, and :00
			// or :30 stays as it is.
			if (wminutBegin > 30) {
				cal.add(Calendar.MINUTE, 60 - wminutBegin);
			} else if (wminutBegin > 0){
				cal.add(Calendar.MINUTE, 30 - wminutBegin);
			}
			int dayOfMonth1 = cal.get(Calendar.DAY_OF_MONTH);
			int whourBegin = cal.get(Calendar.HOUR_OF_DAY);
			wminutBegin = cal.get(Calendar.MINUTE);
			
			// A start in hour 0, or one pushed to the next day by the added minutes, becomes 1:00
			// on the day the calendar now shows. Example: 23:20 plus 60 minutes is 0:20 on the
			// next day, so the start is 1:00 that day.
			if (whourBegin < 1 || dayOfMonth != dayOfMonth1) {
				whourBegin = 1;
				wminutBegin = 0;
				cal.set(Calendar.HOUR_OF_DAY, whourBegin);
				cal.set(Calendar.MINUTE, 0);
			}
			cal.add(Calendar.MINUTE, 60);
			int wminutEnd = cal.get(Calendar.MINUTE);
			int whourEnd = cal.get(Calendar.HOUR_OF_DAY);
			int dayOfMonth2 = cal.get(Calendar.DAY_OF_MONTH);
			// the one-hour slot crosses midnight: start at 1:00 instead
			if (dayOfMonth2 != dayOfMonth1) {
				whourBegin = 1;
				wminutBegin = 0;
				whourEnd = whourBegin + 1;
				wminutEnd = 0;
				cal.set(Calendar.HOUR_OF_DAY, whourBegin);
				cal.set(Calendar.MINUTE, 0);
			}
			
			// The date is taken from the calendar after the adjustments, so a slot that moved past
			// midnight moves the work date to the next day.
			wdateModel.setYear(cal.get(Calendar.YEAR));
			wdateModel.setMonth(cal.get(Calendar.MONTH));
			wdateModel.setDay(cal.get(Calendar.DAY_OF_MONTH));
			cal.set(Calendar.HOUR_OF_DAY, whourBegin);
			cal.set(Calendar.MINUTE, wminutBegin);
			// Subtracting the lead time can cross into the previous day. Only the hour and minute
			// are stored.
			cal.add(Calendar.MINUTE, -gminute);
			wdateModel.setGhour(cal.get(Calendar.HOUR_OF_DAY));
			wdateModel.setGminute(cal.get(Calendar.MINUTE));
			wdateModel.setCurrentGhour(wdateModel.getGhour());
			wdateModel.setCurrentGminute(wdateModel.getGminute());
			
			wdateModel.setWhourBegin(whourBegin);
			wdateModel.setWminuteBegin(wminutBegin);
			wdateModel.setWhourEnd(whourEnd);
			wdateModel.setWminuteEnd(wminutEnd);
		}
		setWdateModel();
	}
	
	/**
	 * Uses the same lead time and half-hour rounding as calcTimelimit but with no day handling,
	 * and stores the result as the model's current hour and minute. Example: 9:45 plus 30 is
	 * 10:15, stored as 10:30. 23:50 plus 30 is stored as 0:30.
	 */
	private void resetCurrentTime() {
		int pminute = ((SysParaEntity) mApp.getDictData().getSyspara().get(0)).getPublishJobAfterMinutes();
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.MILLISECOND, 0);
		cal.add(Calendar.MINUTE, pminute);
		
		int currentHour = cal.get(Calendar.HOUR_OF_DAY);
		int currentMinute = cal.get(Calendar.MINUTE);
		if (currentMinute > 30) {
			cal.add(Calendar.MINUTE, 60 - currentMinute);
			currentHour = cal.get(Calendar.HOUR_OF_DAY);
			currentMinute = cal.get(Calendar.MINUTE);
		} else if (currentMinute > 0) {
			cal.add(Calendar.MINUTE, 30 - currentMinute);
			currentHour = cal.get(Calendar.HOUR_OF_DAY);
			currentMinute = cal.get(Calendar.MINUTE);
		}
		wdateModel.setCurrentHour(currentHour);
		wdateModel.setCurrentMinute(currentMinute);
	}
	
	@Override
	protected void initContentView(View contentView) {
		contentView.findViewById(R.id.layout_work_pub_3).setOnClickListener(
				this);
		contentView.findViewById(R.id.layout_work_pub_41).setOnClickListener(
				this);
		contentView.findViewById(R.id.layout_work_pub_42).setOnClickListener(
				this);
		contentView.findViewById(R.id.layout_work_pub_5).setOnClickListener(
				this);
		contentView.findViewById(R.id.layout_work_pub_6).setOnClickListener(
				this);
		contentView.findViewById(R.id.layout_work_pub_7).setOnClickListener(
				this);
		contentView.findViewById(R.id.layout_work_pub_9).setOnClickListener(
				this);
		contentView.findViewById(R.id.layout_work_pub_2).setOnClickListener(
				this);
		contentView.findViewById(R.id.layout_work_pub_21).setOnClickListener(
				this);
		// Buttons are bound before the fields, and initBtns sets each group's default selection.
		initBtns(contentView);
		contentView.findViewById(R.id.text_work_pub_submit)
				.setOnClickListener(this);
		
		linearLayoutLeft = (LinearLayout) contentView.findViewById(R.id.layout0_left);
		linearLayoutRight = (LinearLayout) contentView.findViewById(R.id.layout0_right);
		noInviteBtn = (TextView) contentView.findViewById(R.id.work_pub_public_btn);
		noInviteBtn.setOnClickListener(this);
		inviteBtn = (TextView) contentView.findViewById(R.id.work_pub_invite_btn);
		inviteBtn.setOnClickListener(this);
		workInviteCodeEt = (EditText) contentView.findViewById(R.id.edit_work_pub_invite_code);

		bossNameText = (EditText) contentView
				.findViewById(R.id.edit_work_pub_bossname);
		bossAddressText = (TextView) contentView
				.findViewById(R.id.text_work_pub_bossaddress);
		gAddressText = (EditText) contentView
				.findViewById(R.id.edit_work_pub_gaddress);
		managerText = (EditText) contentView
				.findViewById(R.id.edit_work_pub_manager);
		phone1Text = (EditText) contentView
				.findViewById(R.id.edit_work_pub_phone1);
		phone2Text = (EditText) contentView
				.findViewById(R.id.edit_work_pub_phone2);
		
		// The first phone defaults to the login mobile number. The second uses the user's phone2,
		// or else phone3, or else an empty string.
		phone1Text.setText(mApp.getLoginContext().getUserinfo().getMobile());
		String phone2 = mApp.getLoginContext().getUserinfo().getPhone2();
		String phone3 = mApp.getLoginContext().getUserinfo().getPhone3();
		phone2 = !TextUtils.isEmpty(phone2) ? phone2 : phone3;
		phone2 = !TextUtils.isEmpty(phone2) ? phone2 : "";
		
		phone2Text.setText(phone2);
		descpText = (EditText) contentView
				.findViewById(R.id.edit_work_pub_descp);
		photoImg = (ImageView) contentView
				.findViewById(R.id.img_work_pub_photo);

		pnumberText = (TextView) contentView
				.findViewById(R.id.text_work_pub_pnumber);
		salaryText = (TextView) contentView
				.findViewById(R.id.text_work_pub_salary);
		wdateText = (TextView) contentView
				.findViewById(R.id.text_work_pub_wdate);
		wdateGapText = (TextView) contentView
				.findViewById(R.id.text_work_pub_wdategap);
		gdateText = (TextView) contentView
				.findViewById(R.id.text_work_pub_gdate);
		gdateGapText = (TextView) contentView
				.findViewById(R.id.text_work_pub_gdategap);
		ldateText = (TextView) contentView
				.findViewById(R.id.text_work_pub_ldate);
		ldateGapText = (TextView) contentView
				.findViewById(R.id.text_work_pub_ldategap);
		ghourText = (TextView) contentView
				.findViewById(R.id.text_work_pub_ghour);
		gminuteText = (TextView) contentView
				.findViewById(R.id.text_work_pub_gminute);
		whourBeginText = (TextView) contentView
				.findViewById(R.id.text_work_pub_whourBegin);
		wminuteBeginText = (TextView) contentView
				.findViewById(R.id.text_work_pub_wminuteBegin);
		whourEndText = (TextView) contentView
				.findViewById(R.id.text_work_pub_whourEnd);
		wminuteEndText = (TextView) contentView
				.findViewById(R.id.text_work_pub_wminuteEnd);
		whourLongText = (TextView) contentView
				.findViewById(R.id.text_work_pub_whourlong);
		// The default slot is computed before initData. A loaded job does not restore its times:
		// onSuccess calls calcTimelimit again, which keeps the model's date and recomputes the
		// slot only if that date is today.
		resetCurrentTime();
		calcTimelimit(null);
		
		initData();
	}
	
	/**
	 * For a new job, number and salary start from the layout's default label text, and
	 * LoadEmployerInfoTask returns a BossEntity to onSuccess. For an existing job, the detail task
	 * runs behind a loading dialog that onComplete closes.
	 */
	private void initData() {
		if (workEntity == null) {
			workEntity = new WorkEntity();
			workEntity.setNumber(Integer.valueOf(pnumberText.getText().toString()));
			workEntity.setSalary(Integer.valueOf(salaryText.getText().toString()));
			// 取用户联系人数据
			new LoadEmployerInfoTask(this, this).execute();
		} else {
			workDetailTask = new LoadWorkDetailTask(this, this);
			super.showLoadingDialog(workDetailTask);
			workDetailTask.execute(workEntity.getId(), 0, 0);
		}
	}
	
	private void initBtns(View contentView) {
		sexBtn1 = (TextView) contentView.findViewById(R.id.text_work_pub_sex_btn1);
		sexBtn1.setOnClickListener(this);
		sexBtn2 = (TextView) contentView.findViewById(R.id.text_work_pub_sex_btn2);
		sexBtn2.setOnClickListener(this);
		sexBtn3 = (TextView) contentView.findViewById(R.id.text_work_pub_sex_btn3);
		sexBtn3.setOnClickListener(this);
		
		ageBtn1 = (TextView) contentView.findViewById(R.id.text_work_pub_age_btn1);
		ageBtn1.setOnClickListener(this);
		ageBtn2 = (TextView) contentView.findViewById(R.id.text_work_pub_age_btn2);
		ageBtn2.setOnClickListener(this);
		ageBtn3 = (TextView) contentView.findViewById(R.id.text_work_pub_age_btn3);
		ageBtn3.setOnClickListener(this);
		ageBtn4 = (TextView) contentView.findViewById(R.id.text_work_pub_age_btn4);
		ageBtn4.setOnClickListener(this);
		
		statureBtn1 = (TextView) contentView.findViewById(R.id.text_work_pub_stature_btn1);
		statureBtn1.setOnClickListener(this);
		statureBtn2 = (TextView) contentView.findViewById(R.id.text_work_pub_stature_btn2);
		statureBtn2.setOnClickListener(this);
		statureBtn3 = (TextView) contentView.findViewById(R.id.text_work_pub_stature_btn3);
		statureBtn3.setOnClickListener(this);
		statureBtn4 = (TextView) contentView.findViewById(R.id.text_work_pub_stature_btn4);
		statureBtn4.setOnClickListener(this);
		
		dressBtn1 = (TextView) contentView.findViewById(R.id.text_work_pub_dress_btn1);
		dressBtn1.setOnClickListener(this);
		dressBtn2 = (TextView) contentView.findViewById(R.id.text_work_pub_dress_btn2);
		dressBtn2.setOnClickListener(this);
		
		hairBtn1 = (TextView) contentView.findViewById(R.id.text_work_pub_hair_btn1);
		hairBtn1.setOnClickListener(this);
		hairBtn2 = (TextView) contentView.findViewById(R.id.text_work_pub_hair_btn2);
		hairBtn2.setOnClickListener(this);
		
		cardBtn1 = (TextView) contentView.findViewById(R.id.text_work_pub_card_btn1);
		cardBtn1.setOnClickListener(this);
		cardBtn2 = (TextView) contentView.findViewById(R.id.text_work_pub_card_btn2);
		cardBtn2.setOnClickListener(this);
		cardBtn3 = (TextView) contentView.findViewById(R.id.text_work_pub_card_btn3);
		cardBtn3.setOnClickListener(this);
		
		starBtn1 = (TextView) contentView.findViewById(R.id.text_work_pub_star_btn1);
		starBtn1.setOnClickListener(this);
		starBtn2 = (TextView) contentView.findViewById(R.id.text_work_pub_star_btn2);
		starBtn2.setOnClickListener(this);
		starBtn3 = (TextView) contentView.findViewById(R.id.text_work_pub_star_btn3);
		starBtn3.setOnClickListener(this);
		starBtn4 = (TextView) contentView.findViewById(R.id.text_work_pub_star_btn4);
		starBtn4.setOnClickListener(this);
		starBtn5 = (TextView) contentView.findViewById(R.id.text_work_pub_star_btn5);
		starBtn5.setOnClickListener(this);
		
		workBtn1 = (TextView) contentView.findViewById(R.id.text_work_pub_work_btn1);
		workBtn1.setOnClickListener(this);
		workBtn2 = (TextView) contentView.findViewById(R.id.text_work_pub_work_btn2);
		workBtn2.setOnClickListener(this);
		workBtn3 = (TextView) contentView.findViewById(R.id.text_work_pub_work_btn3);
		workBtn3.setOnClickListener(this);
		
		
		sexBtns = new TextView[] {sexBtn1, sexBtn2, sexBtn3};
		ageBtns = new TextView[] {ageBtn1, ageBtn2, ageBtn3, ageBtn4};
		statureBtns = new TextView[] {statureBtn1, statureBtn2, statureBtn3, statureBtn4};
		dressBtns = new TextView[] {dressBtn1, dressBtn2};
		hairBtns = new TextView[] {hairBtn1, hairBtn2};
		cardBtns = new TextView[] {cardBtn1, cardBtn2, cardBtn3};
		starBtns = new TextView[] {starBtn1, starBtn2, starBtn3, starBtn4, starBtn5};
		workBtns = new TextView[] {workBtn1, workBtn2, workBtn3};
		
		// Index 0 is null, meaning no sex requirement; indices 1 and 2 give values 1 and 2.
		sexBtnValue.add(null);
		sexBtnValue.add(1);
		sexBtnValue.add(2);
		
		// Card values are null, 1 and 0. doPublish turns 1 into true and 0 into false.
		cardBtnValue.add(null);
		cardBtnValue.add(1);
		cardBtnValue.add(0);
		
		// Star values run from 1 to 5, so the index is the level minus one, as onSuccess uses.
		starBtnValue.add(1);
		starBtnValue.add(2);
		starBtnValue.add(3);
		starBtnValue.add(4);
		starBtnValue.add(5);
		
		DictDataEntity dict = AppContext.getInstance().getDictData();
		PublishUtils.createHasNullBtn(ageBtns, ageBtnValue, dict.getAge());
		PublishUtils.createHasNullBtn(statureBtns, statureBtnValue, dict.getHeight());
		PublishUtils.createBtn(dressBtns, dressBtnValue, dict.getClothing());
		PublishUtils.createBtn(hairBtns, hairBtnValue, dict.getMeter());
		PublishUtils.createBtn(workBtns, workBtnValue, dict.getSkill());
		
		// Default selections: the first button of each group, except the work group, which starts
		// at index 1.
		clickSexBtn(0);
		clickAgeBtn(0);
		clickStatureBtn(0);
		clickDressBtn(0);
		clickHairBtn(0);
		clickCardBtn(0);
		clickStarBtn(0);
		clickWorkBtn(1);
		
	}
	
	@Override
	public void onComplete(Object... resultParams) throws AppException {
		// Called when either load task ends, and closes any loading progress shown.
		super.closeLoadingProgress();
	}

	@Override
	public void onFailed(Object... resultParams) throws AppException {
	}

	@Override
	public void onSuccess(Object... resultParams) throws AppException {
		if (resultParams == null) {
			return;
		} 
		if (resultParams[0] instanceof WorkDetailEntity) {
			WorkDetailEntity entity = (WorkDetailEntity) resultParams[0];
			level = entity.getLevel();
			longitude = entity.getLongitude();
			latitude = entity.getLatitude();
			
			if (!TextUtils.isEmpty(entity.getInviteCode())) {
				change2Invite(entity.getInviteCode());
			} else {
				change2Public();
			}
			
			portraitUrl = entity.getCompanyImageUrl();
			bossNameText.setText(entity.getCompanyName());
			workAddress = entity.getAddress();
			String s = workAddress.length() > 16 ? workAddress.substring(0, 8) + "..." : workAddress;
			bossAddressText.setText(s);
			// With an image URL, the photo is shown and can be opened. Without one, the
			// placeholder is shown and has no click listener.
			if (!TextUtils.isEmpty(entity.getCompanyImageUrl())) {
				ImageLoaderHelper.displayImage(photoImg,	entity.getCompanyImageUrl());
				portraitPath = entity.getCompanyImageUrl();
				photoImg.setOnClickListener(this);
			} else {
				photoImg.setImageResource(R.drawable.default_pub_img);
				photoImg.setOnClickListener(null);
			}
			pnumberText.setText(entity.getNumber() + "");
			salaryText.setText(entity.getSalary() + "");
			calcTimelimit(null);
			gAddressText.setText(entity.getMeetPlace());
			managerText.setText(entity.getPublisherName());
			phone1Text.setText(entity.getPublisherPhone());
			phone2Text.setText(entity.getPublisherPhone2());
			descpText.setText(entity.getDescp());
			
			DictDataEntity dict = AppContext.getInstance().getDictData();
			// The stored sex value is used directly as an index, which matches the list null, 1,
			// 2. A null value selects index 0.
			clickSexBtn(entity.getReqSex() == null ? 0 : entity.getReqSex());
			initAgeBtn(PublishUtils.getValuesFromDict(dict.getAge(), entity.getReqAge()));
			initStatureBtn(PublishUtils.getValuesFromDict(dict.getHeight(), entity.getReqHeight()));
			clickDressBtn(PublishUtils.getIndexFromDict(dict.getClothing(), entity.getReqClothing()));
			initHairBtn(PublishUtils.getValuesFromDict(dict.getMeter(), entity.getReqMeter()));
			if (entity.getReqHealthCertFlag() == null) {
				clickCardBtn(0);
			} else {
				// true selects index 1 (value 1) and false selects index 2 (value 0), matching
				// cardBtnValue.
				clickCardBtn(entity.getReqHealthCertFlag() ? 1 : 2);
			}
			// A level of 3 selects index 2, whose value is 3. A null level selects the first
			// button.
			clickStarBtn(entity.getReqLevel() == null ? 0 : entity.getReqLevel() - 1);
			initWorkBtn(PublishUtils.getValuesFromDict(dict.getSkill(), entity.getReqSkill())); 
			
		} else if (resultParams[0] instanceof BossEntity) {
			BossEntity bossEntity = (BossEntity) resultParams[0];
			level = bossEntity.getLevel();
			managerText.setText(bossEntity.getContactName());
		}
	}

	/**
	 * Stores the loaded selection in btnModel first, then redraws the group from it. The flag
	 * matches the one clickHairBtn uses.
	 */
	private void initHairBtn(SparseIntArray array) {
		btnModel.setHairs(array);
		PublishUtils.initMultiBtn(this, hairBtns, hairBtnValue, array, false);
	}

	private void initWorkBtn(SparseIntArray array) {
		btnModel.setWorks(array);
		PublishUtils.initMultiBtn(this, workBtns, workBtnValue, array, false);
	}

	private void initStatureBtn(SparseIntArray array) {
		btnModel.setStatures(array);
		PublishUtils.initMultiBtn(this, statureBtns, statureBtnValue, array, true);
	}

	/**
	 * The true flag matches clickAgeBtn, since age buttons are built with createHasNullBtn.
	 */
	private void initAgeBtn(SparseIntArray array) {
		btnModel.setAges(array);
		PublishUtils.initMultiBtn(this, ageBtns, ageBtnValue, array, true);
	}
	
}
