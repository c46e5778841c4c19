/*
 * Renders one job row for a list and routes clicks on it to other screens or to a background task.
 * renderEntity fills the company image, name, level stars, headcount, signed count, salary text, a
 * date and time line with a coloured middle part, the address and the action buttons, then
 * registers this binder on the clickable views with the WorkEntity. onClick dispatches on the
 * clicked view's id and reads the WorkEntity from its tag. Screens and toasts are started from the
 * BaseActivity given at construction, and myworkFlag decides which salary description is shown.
 */
package cn.com.tordavia.hourw.biz.boss.viewbinder;

import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.tordavia.hourw.AppContext;
import cn.com.tordavia.hourw.AppException;
import cn.com.tordavia.hourw.R;
import cn.com.tordavia.hourw.base.BaseActivity;
import cn.com.tordavia.hourw.biz.SalaryHelper;
import cn.com.tordavia.hourw.biz.ViewHelper;
import cn.com.tordavia.hourw.biz.boss.task.CheckCanPublishTask;
import cn.com.tordavia.hourw.biz.entity.WrapDataEntity;
import cn.com.tordavia.hourw.biz.entity.api.WorkEntity;
import cn.com.tordavia.hourw.biz.entity.api.WorkerEntity;
import cn.com.tordavia.hourw.biz.task.viewbinder.EntityViewBinder;
import cn.com.tordavia.hourw.biz.ui.boss.WorkDetailActivity;
import cn.com.tordavia.hourw.biz.ui.boss.WorkSalaryActivity;
import cn.com.tordavia.hourw.biz.ui.boss.WorkSalaryConfirmActivity;

public class MainWorkViewBinder extends EntityViewBinder implements
		View.OnClickListener {
	private BaseActivity context;
	/**
	 * True selects ViewHelper.getSalarySumDescp2 for the salary text and false selects
	 * getSalaryDescp; the one-argument constructor passes false.
	 */
	private boolean myworkFlag = false;

	public MainWorkViewBinder(BaseActivity context, boolean myworkFlag) {
		super();
		this.context = context;
		this.myworkFlag = myworkFlag;
	}

	public MainWorkViewBinder(BaseActivity context) {
		this(context, false);
	}

	@Override
	protected void renderEntity(View v, WrapDataEntity wrapEntity) throws AppException {
		WorkEntity entity = (WorkEntity) wrapEntity.getData();

		// 图片
		ImageView img = (ImageView) v
				.findViewById(R.id.img_adapter_main_work_url);
		// TextUtils.isEmpty is true for both null and "", so either case falls back to the bundled
		// boss_dimg drawable instead of loading a URL.
		if (TextUtils.isEmpty(entity.getCompanyImageUrl())) {
			EntityViewBinder.imageResourceId(img, R.drawable.boss_dimg);
		} else {
			super.displayUriImage(img, entity.getCompanyImageUrl());
		}

		// 名称
		TextView nameText = (TextView) v
				.findViewById(R.id.text_adapter_main_work_name);
		EntityViewBinder.textValue(nameText, entity.getCompanyName());
		
		//等级
		ImageView levelImg = (ImageView) v
				.findViewById(R.id.img_adapter_main_work_level);
		EntityViewBinder.imageResourceId(levelImg, ViewHelper.getLevelStar(entity.getLevel()));
		
		// 人数
		TextView numberText = (TextView) v
				.findViewById(R.id.text_adapter_main_work_number);
		EntityViewBinder.textValue(numberText, entity.getNumber() + "");

		// 已签人数
		TextView signNumberText = (TextView) v
				.findViewById(R.id.text_adapter_main_work_sign_number);
		EntityViewBinder.textValue(signNumberText, entity.getSignNumber() + "");

		// A job whose signed count has reached its headcount gets a plain lightgray background;
		// any other job gets the selector. For example, 5 needed and 3 signed gives the selector,
		// while 5 and 5 gives lightgray.
		if (entity.getNumber() != entity.getSignNumber()) {
			v.setBackgroundResource(R.drawable.selector_panel_1);
		} else {
			v.setBackgroundResource(R.color.lightgray);
		}
		
		// 薪资
		TextView salaryText = (TextView) v
				.findViewById(R.id.text_adapter_main_work_salary);
		if(myworkFlag) {
			EntityViewBinder.textValue(salaryText, ViewHelper.getSalarySumDescp2(entity));
		}else {
			EntityViewBinder.textValue(salaryText, ViewHelper.getSalaryDescp(entity));
		}

		// 日期时间段
		String time1 = ViewHelper.convertDate_yyyyMMdd(entity.getWorkingDate());
		String time2 = ViewHelper.getDayIntervalDescp(entity.getDayInterval());
		// The three parts are joined with no separator between time1 and time2; only the begin and
		// end times are joined with "~".
		String time3 = entity.getTimeBegin() + "~" + entity.getTimeEnd();
		SpannableStringBuilder ssb = new SpannableStringBuilder(time1 + time2
				+ time3);
		// The span colours exactly the time2 part, from index time1.length() up to but not
		// including time1.length() + time2.length(). For example, a 10-character time1 and a
		// 2-character time2 colour characters 10 and 11.
		ssb.setSpan(new ForegroundColorSpan(Color.rgb(3, 169, 244)),
				time1.length(), time1.length() + time2.length(),
				Spannable.SPAN_INCLUSIVE_EXCLUSIVE); // 设置指定位置textview的显示颜色
		TextView timeText = (TextView) v
				.findViewById(R.id.text_adapter_main_work_time);
		timeText.setText(ssb);

		// 地址
		TextView addressText = (TextView) v
				.findViewById(R.id.text_adapter_main_work_address);
		EntityViewBinder.textValue(addressText, entity.getAddress());

		// 结算按钮
		View btn2View = v.findViewById(R.id.text_adapter_main_work_btn2);
		View btn3View = v.findViewById(R.id.text_adapter_main_work_btn3);
		
		// Only WORK_STATE_DONE shows btn2; WORK_STATE_DOING and every other state hide it.
		if(entity.getState() == WorkEntity.WORK_STATE_DOING) {
			btn2View.setVisibility(View.GONE);
		}else if(entity.getState() == WorkEntity.WORK_STATE_DONE) {
			btn2View.setVisibility(View.VISIBLE);
		}else {
			btn2View.setVisibility(View.GONE);
		}
		
		// getCanClose is a Boolean, so the null check comes first to avoid an unboxing
		// NullPointerException, and null counts as false. The listener is cleared along with the
		// hidden button, so a click can no longer reach the btn3 branch of onClick.
		if (entity.getCanClose() == null || entity.getCanClose() == false) {
			btn3View.setVisibility(View.GONE);
			btn3View.setOnClickListener(null);
		} else {
			btn3View.setVisibility(View.VISIBLE);
			EntityViewBinder.viewOnClickListener(btn3View, entity, this);
		}
		

		// 重新发布
		EntityViewBinder.viewOnClickListener(
				v.findViewById(R.id.text_adapter_main_work_repub), entity, this);
		// Clicking the company image is handled like the republish button, because onClick treats
		// both ids in the same branch.
		EntityViewBinder.viewOnClickListener(
				v.findViewById(R.id.img_adapter_main_work_url), entity, this);
		
		EntityViewBinder.viewOnClickListener(
				v.findViewById(R.id.layout_adapter_main_work_root), entity, this);
	}

	@Override
	public void onClick(View v) {
		// Unlike the other row binders, this onClick expects each view's tag to be the WorkEntity
		// itself, not a WrapDataEntity.
		if(v.getId() == R.id.layout_adapter_main_work_root) {
			WorkEntity entity = (WorkEntity)v.getTag();
			Intent intent = new Intent(context, WorkDetailActivity.class);
			intent.putExtra("data", entity);
			context.startActivity(intent);
		}else if(v.getId() == R.id.text_adapter_main_work_btn3) {
			WorkEntity entity = (WorkEntity)v.getTag();
			// When at least one worker has signed, WorkSalaryActivity is opened so workers can be
			// picked. With no signed workers, SalaryHelper is initialised and given one blank
			// WorkerEntity for this job, and the flow skips straight to WorkSalaryConfirmActivity.
			// The init call comes before addWorker.
			if(entity.getSignNumber() != 0) {
				Intent intent = new Intent(context, WorkSalaryActivity.class);
				intent.putExtra("data", entity);
				context.startActivity(intent);
			}else {
				WorkerEntity w = new WorkerEntity();
				SalaryHelper.init();
				SalaryHelper.addWorker(0, w, entity);
				Intent intent2 = new Intent(context, WorkSalaryConfirmActivity.class);
				intent2.putExtra("data", entity);
				context.startActivity(intent2);
			}
		}else if(v.getId() == R.id.text_adapter_main_work_repub || v.getId() == R.id.img_adapter_main_work_url) {
			WorkEntity entity = (WorkEntity)v.getTag();
			// Publishing is checked only when the logged-in user's state equals 2. Any other state
			// shows a short toast saying the account has not yet passed review and cannot publish
			// jobs.
			if(AppContext.getInstance().getLoginUserInfo().getState() == 2) {
				new CheckCanPublishTask(context).execute(entity);
			}else {
				Toast.makeText(context, "您还没有通过审核，暂时不能发布工作", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
