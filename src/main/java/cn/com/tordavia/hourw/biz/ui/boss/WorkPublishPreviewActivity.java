/*
 * Previews a job the boss is about to publish and sends it when the submit button is pressed.
 * onNewIntent loads the entity, portrait path and meet-time values from the extras before the
 * layout is set, and initContentView binds the views and then calls initData to fill them.
 * Submitting runs doPublish, which refuses once today's meet time has been reached and otherwise
 * disables the button and runs a WorkPublishTask with the entity as JSON. publishFlag and the
 * button listener change under the lock object, so a second tap cannot start another task until
 * sendFailed reopens the button.
 */
package cn.com.tordavia.hourw.biz.ui.boss;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.tordavia.hourw.R;
import cn.com.tordavia.hourw.biz.InviteCodeHelper;
import cn.com.tordavia.hourw.biz.ViewHelper;
import cn.com.tordavia.hourw.biz.boss.task.LoadWorkDetailTask;
import cn.com.tordavia.hourw.biz.boss.task.WorkPublishTask;
import cn.com.tordavia.hourw.biz.entity.api.WorkDetailEntity;
import cn.com.tordavia.hourw.biz.ui.ImageViewerActivity;
import cn.com.tordavia.hourw.biz.ui.ProgressActivity;
import cn.com.tordavia.hourw.biz.util.ImageLoaderHelper;
import cn.com.tordavia.hourw.utils.CroutonUtils;
import cn.com.tordavia.hourw.utils.JsonUtils;
import cn.com.tordavia.hourw.utils.LogUtils;
import cn.com.tordavia.hourw.utils.StringUtils;

import java.util.Calendar;
import java.util.Date;

/**
 * 工作发布预览.
 */
public class WorkPublishPreviewActivity extends ProgressActivity {
	private ImageView workImg, levelImg;
	private WorkDetailEntity entity;
	private String portraitUrl;
	private TextView nameText, salaryText, numberText, time1Text, time2Text, time3Text, addressText, gtime1Text,
			gtime2Text, gtime3Text, gaddressText, managerText, phone1Text, phone2Text, phoneViewText, sexText, ageText,
			statureText, dressText, hairText, starText, cardText, workText, descpText, submitBtn, workTips;
	/**
	 * Monitor object guarding publishFlag and the submit button's listener.
	 */
	private byte[] lock = new byte[0];
	/**
	 * True from the moment a publish task starts until sendFailed clears it.
	 */
	private boolean publishFlag;
	private WorkPublishTask submitTask;
	/**
	 * Day-gap text from the extras, shown as it is beside the work date.
	 */
	private String dateGap;
	/**
	 * Day of month and meet hour and minute from the extras, compared with the clock in doPublish.
	 */
	private int currentDay, ghour, gminute;
	private LoadWorkDetailTask workDetailTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Extras are loaded before the layout is set, because initData reads entity and
		// portraitUrl.
		onNewIntent(super.getIntent());
		super.setContentView(R.layout.activity_work_pub_preview);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 关闭任务
		stopTask();
	}

	private void stopTask() {
		// Only a task that is still running is cancelled; the reference is dropped either way, so
		// a later call does nothing.
		if (submitTask != null && submitTask.isRunning())
			submitTask.cancel(true);
		submitTask = null;
	}

	/**
	 * Reopens submission after a failed publish: the button listens again and publishFlag is
	 * cleared, under the same lock that onClick checks.
	 */
	public void sendFailed() {
		synchronized (lock) {
			submitBtn.setOnClickListener(this);
			publishFlag = false; // 状态为发布失败
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		try {
			entity = (WorkDetailEntity) intent.getExtras().get("data");
			portraitUrl = (String) intent.getExtras().get("imgUrl");
			// Bundle.getInt yields 0 for a missing key, so absent meet values count as midnight.
			ghour = intent.getExtras().getInt("ghour");
			gminute = intent.getExtras().getInt("gminute");
			currentDay = intent.getExtras().getInt("currentDay");
			dateGap = intent.getExtras().getString("dateGap");
		} catch (Exception e) {
			// A missing bundle or a wrong extra type is only logged, and the fields keep their
			// previous values.
			LogUtils.e(TAG, e.getLocalizedMessage());
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.img_work_pub_preview_url:
				// Reachable only when a portrait exists, because initData sets this listener only
				// in that case.
				ImageViewerActivity.imageView(this, portraitUrl);
				break;
			case R.id.text_work_pub_preview_submit:
				// Checking and setting publishFlag under the lock keeps two quick taps from
				// publishing twice.
				synchronized (lock) {
					if (!publishFlag) {
						doPublish();
					}
				}
				break;
		}

	}

	private void doPublish() {
		Calendar cal = Calendar.getInstance();
		int hour = cal.get(Calendar.HOUR_OF_DAY);
		int minute = cal.get(Calendar.MINUTE);
		// The check applies only when today's day of month equals currentDay. For example, with
		// currentDay 15 and a meet time of 09:30, at 09:30 or later on the 15th the error is
		// shown; at 09:29 publishing goes ahead, and on any other day no check is made.
		if (currentDay == cal.get(Calendar.DAY_OF_MONTH)
				&& (hour > ghour || (hour == ghour && minute >= gminute))) {
			CroutonUtils.showError(this, "当前时间已等于或晚于集合时间。");
		} else {
			// Removing the listener blocks further taps until sendFailed restores it.
			submitBtn.setOnClickListener(null); // 将按钮置为无效状态
			// A non-empty invite code is stored locally before the request is sent.
			if (StringUtils.isNotEmpty(entity.getInviteCode())) {
				InviteCodeHelper.saveInviteCode(mContext, entity.getInviteCode());
			}
			submitTask = new WorkPublishTask(this);

			// 开始执行任务
			super.showLoadingDialog(submitTask);

			submitTask.execute(JsonUtils.toJSONString(entity));

			// Set after the task starts; the caller in onClick holds the lock.
			publishFlag = true;
		}
	}

	@Override
	protected void renderPage() {
	}

	@Override
	protected int getMenuTitleResId() {
		return R.string.pageMenu_work_pub_preview;
	}

	@Override
	protected void initContentView(View contentView) {
		nameText = (TextView) contentView.findViewById(R.id.text_work_pub_preview_name);
		workImg = (ImageView) contentView.findViewById(R.id.img_work_pub_preview_url);
		workTips = (TextView) contentView.findViewById(R.id.text_work_pub_preview_tips);
		salaryText = (TextView) contentView.findViewById(R.id.text_work_pub_preview_salary);
		numberText = (TextView) contentView.findViewById(R.id.text_work_pub_preview_number);
		levelImg = (ImageView) contentView.findViewById(R.id.img_work_pub_preview_level);
		time1Text = (TextView) contentView.findViewById(R.id.text_work_pub_preview_time1);
		time2Text = (TextView) contentView.findViewById(R.id.text_work_pub_preview_time2);
		time3Text = (TextView) contentView.findViewById(R.id.text_work_pub_preview_time3);
		addressText = (TextView) contentView.findViewById(R.id.text_work_pub_preview_address);
		gtime1Text = (TextView) contentView.findViewById(R.id.text_work_pub_preview_gtime1);
		gtime2Text = (TextView) contentView.findViewById(R.id.text_work_pub_preview_gtime2);
		gtime3Text = (TextView) contentView.findViewById(R.id.text_work_pub_preview_gtime3);
		gaddressText = (TextView) contentView.findViewById(R.id.text_work_pub_preview_gaddress);
		managerText = (TextView) contentView.findViewById(R.id.text_work_pub_preview_manager);
		phone1Text = (TextView) contentView.findViewById(R.id.text_work_pub_preview_phone1);
		phone2Text = (TextView) contentView.findViewById(R.id.text_work_pub_preview_phone2);
		phoneViewText = (TextView) contentView.findViewById(R.id.text_work_pub_preview_phoneview);
		sexText = (TextView) contentView.findViewById(R.id.text_work_pub_preview_sex);
		ageText = (TextView) contentView.findViewById(R.id.text_work_pub_preview_age);
		statureText = (TextView) contentView.findViewById(R.id.text_work_pub_preview_stature);
		dressText = (TextView) contentView.findViewById(R.id.text_work_pub_preview_dress);
		hairText = (TextView) contentView.findViewById(R.id.text_work_pub_preview_hair);
		starText = (TextView) contentView.findViewById(R.id.text_work_pub_preview_star);
		cardText = (TextView) contentView.findViewById(R.id.text_work_pub_preview_card);
		workText = (TextView) contentView.findViewById(R.id.text_work_pub_preview_work);
		descpText = (TextView) contentView.findViewById(R.id.text_work_pub_preview_descp);

		submitBtn = (TextView) contentView.findViewById(R.id.text_work_pub_preview_submit);
		submitBtn.setOnClickListener(this);
		
		// Runs after every view is bound, since initData writes into all of them.
		initData();
	}
	
	private void initData() {
		workTips.setText("确认发布该项工作吗？");
		nameText.setText(this.entity.getCompanyName());
		
		// 头像
		if (TextUtils.isEmpty(portraitUrl)) {
			// With no portrait, a default image is shown and tapping it does nothing.
			workImg.setImageResource(R.drawable.boss_dimg);
			workImg.setOnClickListener(null);
		} else {
			// Web addresses load directly; any other value is treated as a local file path and
			// converted with getSdcardUrl first.
			if (portraitUrl.startsWith("http://") || portraitUrl.startsWith("https://")) {
			    ImageLoaderHelper.displayImage(
			    		workImg,
		                portraitUrl);
			} else {
			    ImageLoaderHelper.displayImage(
			    		workImg,
		                ImageLoaderHelper.getSdcardUrl(portraitUrl));
			}
			workImg.setOnClickListener(this);
		}
		
		levelImg.setImageResource(ViewHelper.getLevelStar(this.entity.getLevel()));
		
		// 工作工价
		Date dateBegin = ViewHelper.parseDate_yyyyMMddHHmm(
				this.entity.getWorkingDate() + " " + this.entity.getTimeBegin());
		Date dateEnd = ViewHelper.parseDate_yyyyMMddHHmm(
				this.entity.getWorkingDate() + " " + this.entity.getTimeEnd());
		ViewHelper.getHourInterval(dateBegin, dateEnd);
		
		salaryText.setText(ViewHelper.getSalaryDescp(this.entity));
		
		// 人数
		int number = this.entity.getNumber();
		numberText.setText(number + "人");
		
		// 工作时间
		time1Text.setText(ViewHelper.convertDate_yyyyMMdd(this.entity.getWorkingDate()));
		time2Text.setText(dateGap);
		// Times are expected as hour:minute. Only a minute of 30 is kept and any other minute
		// shows as :00, so "09:15" becomes "09:00" while "18:30" stays "18:30". A value without a
		// colon makes the index throw.
		time3Text.setText(
				this.entity.getTimeBegin().split("\\:")[0]
				+ (this.entity.getTimeBegin().split("\\:")[1].equals("30") ? ":30" : ":00")
				+ "~"
				+ this.entity.getTimeEnd().split("\\:")[0]
				+ (this.entity.getTimeEnd().split("\\:")[1].equals("30") ? ":30" : ":00"));
		
		// 上班地点
		addressText.setText(this.entity.getAddress());
		
		// 集合时间和地点
		gtime1Text.setText(time1Text.getText());
		// Like the line above, this copies the work-time text, so it must follow time2Text being
		// set.
		gtime2Text.setText(time2Text.getText());
		// The meet time uses the same half-hour rounding as the work times.
		gtime3Text.setText(
				this.entity.getMeetTime().split("\\:")[0]
				+ (this.entity.getMeetTime().split("\\:")[1].equals("30") ? ":30" : ":00"));
		gaddressText.setText(this.entity.getMeetPlace());
		
		// 联系人方式
		managerText.setText(this.entity.getPublisherName());
		phone1Text.setText(this.entity.getPublisherPhone());
		phone2Text.setText(this.entity.getPublisherPhone2());
		// Both numbers go on one line separated by two spaces; trim drops the gap when the second
		// number is empty.
		phoneViewText.setText(
				(this.entity.getPublisherPhone() + "  " + this.entity.getPublisherPhone2()).trim());
		
		// 要求
		sexText.setText(ViewHelper.getSexDescp(this.entity.getReqSex()));
		ageText.setText(ViewHelper.getAgeDescp(this.entity.getReqAge()));
		statureText.setText(ViewHelper.getStatureDescp(this.entity.getReqHeight()));
		dressText.setText(ViewHelper.getDressDescp(this.entity.getReqClothing()));
		hairText.setText(ViewHelper.getHairDescp(this.entity.getReqMeter()));
		// The required level is a number and is turned into a string for the description lookup.
		starText.setText(ViewHelper.getStarDescp(
				String.valueOf(this.entity.getReqLevel())));
		workText.setText(ViewHelper.getWorkDescp(this.entity.getReqSkill()));
		cardText.setText(ViewHelper.getCardDescp(this.entity.getReqHealthCertFlag()));
		// 具体要求
		descpText.setText(this.entity.getDescp());
	}
}
