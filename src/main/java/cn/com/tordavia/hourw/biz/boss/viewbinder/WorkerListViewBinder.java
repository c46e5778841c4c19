/*
 * Renders one applicant row for a given job. It shows the name, the avatar, the pay once
 * settlement has started or finished, the sex icon, the level stars, experience, skills, a
 * coloured status and an evaluation. The pay is built from the salary of the WorkEntity given at
 * construction and the worker's actual hours. setStateDescp combines the apply state and the
 * execute state into the status text, and a click opens the worker's detail screen by id.
 */
package cn.com.tordavia.hourw.biz.boss.viewbinder;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.tordavia.hourw.AppException;
import cn.com.tordavia.hourw.R;
import cn.com.tordavia.hourw.base.BaseActivity;
import cn.com.tordavia.hourw.biz.ViewHelper;
import cn.com.tordavia.hourw.biz.entity.WrapDataEntity;
import cn.com.tordavia.hourw.biz.entity.api.WorkEntity;
import cn.com.tordavia.hourw.biz.entity.api.WorkerEntity;
import cn.com.tordavia.hourw.biz.task.viewbinder.EntityViewBinder;
import cn.com.tordavia.hourw.biz.ui.worker.WorkerDetailActivity;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class WorkerListViewBinder extends EntityViewBinder implements
		View.OnClickListener {

	private BaseActivity context;
	/**
	 * The job whose salary is used to compute each listed worker's pay.
	 */
	private WorkEntity workEntity;

	public WorkerListViewBinder(BaseActivity context, WorkEntity workEntity) {
		super();
		this.context = context;
		this.workEntity = workEntity;
	}

	@Override
	protected void renderEntity(View v, WrapDataEntity wrapEntity)
			throws AppException {
		WorkerEntity entity = (WorkerEntity) wrapEntity.getData();
		// 名称
		TextView nameText = (TextView) v
				.findViewById(R.id.text_adapter_worker_name);
		EntityViewBinder.textValue(nameText, entity.getName());
		// 图片
		ImageView avatarImg = (ImageView) v
				.findViewById(R.id.img_adapter_worker_avatar);
		if (!TextUtils.isEmpty(entity.getAvatarUrl())) {
			super.displayUriImage(avatarImg, entity.getAvatarUrl());
		} else {
			EntityViewBinder.imageResourceId(avatarImg, R.drawable.widget_dface);
		}

		// 薪酬
		View salaryLayout = v
				.findViewById(R.id.layout_adapter_worker_list_salary);
		// Pay is shown only for EXE_STATE_PAIED or EXE_STATE_PAYING. Otherwise the layout is made
		// INVISIBLE rather than GONE, so the row keeps its shape.
		if (entity.getExecuteState() == WorkEntity.EXE_STATE_PAIED || entity.getExecuteState()==WorkEntity.EXE_STATE_PAYING) {
			salaryLayout.setVisibility(View.VISIBLE);
			TextView salaryText = (TextView) v
					.findViewById(R.id.text_adapter_worker_list_salary);
			EntityViewBinder.textValue(salaryText, ViewHelper.getSalaryDescp(
					workEntity.getSalary(), entity.getActualHoursNumber()));
		} else {
			salaryLayout.setVisibility(View.INVISIBLE);
		}

		// 性别
		ImageView sexImg = (ImageView) v
				.findViewById(R.id.img_adapter_worker_sex);
		EntityViewBinder.setSexImg(sexImg, entity.getSex());

		// 等级
		ImageView levelImg = (ImageView) v
				.findViewById(R.id.img_adapter_worker_level);
		int resId = ViewHelper.getLevelStar(entity.getLevel());
		// A resource id of 0 means getLevelStar has no image for this level. The level-1 image is
		// then set but hidden with INVISIBLE, so the hidden view takes the same space as a real
		// star image.
		if (resId == 0) {
			resId = ViewHelper.getLevelStar(1);
			EntityViewBinder.imageResourceId(levelImg, resId);
			levelImg.setVisibility(View.INVISIBLE);
		} else {
			EntityViewBinder.imageResourceId(levelImg, resId);
			levelImg.setVisibility(View.VISIBLE);
		}

		// 工作经验
		TextView expText = (TextView) v
				.findViewById(R.id.text_adapter_worker_exp);
		EntityViewBinder.textValue(expText, entity.getWorkingLifeDescp());

		// 擅长
		TextView skillText = (TextView) v
				.findViewById(R.id.text_adapter_worker_skill);
		EntityViewBinder.textValue(skillText, entity.getSkillDescp());

		// 状态
		TextView stateText = (TextView) v
				.findViewById(R.id.text_adapter_worker_state);
		setStateDescp(stateText, entity.getApplyState(),
				entity.getExecuteState());

		// 事件
		v.setOnClickListener(this);

		TextView evalWorkerText = (TextView) v
				.findViewById(R.id.text_adapter_worker_evalworker);
		EntityViewBinder.textValue(evalWorkerText, ViewHelper.getEvalDescp(entity.getEvalWorker()));
	}

	/**
	 * Ignores the arguments it is given: no image is shown while loading, and widget_dface is used
	 * both for an empty URI and for a failed load.
	 */
	@Override
	protected DisplayImageOptions getDisplayImageOptions(Integer onLoading,
			Integer emptyUri, Integer onFail) {
		return super.getDisplayImageOptions(null, R.drawable.widget_dface,
				R.drawable.widget_dface);
	}

	/**
	 * With APPLY_STATE_WAIT the text reads "pending review" in the normal colour. With
	 * APPLY_STATE_DONE the execute state picks the text: settling or settled in blue, not settled
	 * in red, or approved in blue for any other value. An apply state of 100 shows "rejected" in
	 * red. Any other apply state empties the text but leaves the previous colour. For example,
	 * DONE with EXE_STATE_PAYING shows "结算中" in blue.
	 */
	private void setStateDescp(TextView stateText, int applyState, int exeState) {
		if (applyState == WorkEntity.APPLY_STATE_WAIT) {
			stateText.setText("待审");
			stateText.setTextColor(context.getResources().getColor(
					R.color.text_normal));
		} else if (applyState == WorkEntity.APPLY_STATE_DONE) {
			if (exeState == WorkEntity.EXE_STATE_PAYING) {
				stateText.setText("结算中");
				stateText.setTextColor(context.getResources().getColor(
						R.color.blue));
			} else if (exeState == WorkEntity.EXE_STATE_PAIED) {
				stateText.setText("已结算");
				stateText.setTextColor(context.getResources().getColor(
						R.color.blue));
			} else if (exeState == WorkEntity.EXE_STATE_NOTPAY) {
				stateText.setText("不结算");
				stateText.setTextColor(context.getResources().getColor(
						R.color.red));
			} else {
				stateText.setText("通过");
				stateText.setTextColor(context.getResources().getColor(
						R.color.blue));
			}
		} else if (applyState == 100) {
			stateText.setText("拒绝");
			stateText.setTextColor(context.getResources().getColor(R.color.red));
		} else {
			stateText.setText("");
		}
	}

	@Override
	public void onClick(View v) {
		// Acts only for a clicked view whose id is layout_adapter_main_work_root, reading the
		// WorkerEntity through a WrapDataEntity tag. It passes only the worker's id to
		// WorkerDetailActivity under the key "id".
		if (v.getId() == R.id.layout_adapter_main_work_root) {
			WrapDataEntity wrapEntity = (WrapDataEntity) v.getTag();
			WorkerEntity entity = (WorkerEntity) wrapEntity.getData();
			Intent intent = new Intent(context, WorkerDetailActivity.class);
			intent.putExtra("id", entity.getId());
			context.startActivity(intent);
		}
	}
}
