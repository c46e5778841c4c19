/*
 * Renders one selectable worker row with a name, an avatar, a sex icon and a check mark, and
 * toggles that worker's selection on click. onClick flips the entity's check flag, updates the
 * check mark on the clicked row at once and posts a SalaryCheckEvent on the default EventBus, so
 * other code can react to the new selection.
 */
package cn.com.tordavia.hourw.biz.boss.viewbinder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.tordavia.hourw.AppException;
import cn.com.tordavia.hourw.R;
import cn.com.tordavia.hourw.base.BaseActivity;
import cn.com.tordavia.hourw.biz.entity.WrapDataEntity;
import cn.com.tordavia.hourw.biz.entity.api.WorkerEntity;
import cn.com.tordavia.hourw.biz.event.SalaryCheckEvent;
import cn.com.tordavia.hourw.biz.task.viewbinder.EntityViewBinder;

import de.greenrobot.event.EventBus;

public class WorkSalaryViewBinder extends EntityViewBinder implements
		View.OnClickListener {

	public WorkSalaryViewBinder(BaseActivity context) {
		super();
	}

	@Override
	protected void renderEntity(View v, WrapDataEntity wrapEntity)  throws AppException {
		WorkerEntity entity = (WorkerEntity) wrapEntity.getData();
		
		// 姓名
		TextView nameText = (TextView) v
				.findViewById(R.id.text_adapter_work_salary_name);
		nameText.setText(entity.getName());
		
		// 头像
		ImageView avatarImg = (ImageView) v
				.findViewById(R.id.img_adapter_work_salary_avatar);
		if (!TextUtils.isEmpty(entity.getAvatarUrl())) {
			super.displayUriImage(avatarImg, entity.getAvatarUrl());
		} else {
			EntityViewBinder.imageResourceId(avatarImg, R.drawable.widget_dface);
		}
		
		// 性别
		ImageView sexImg = (ImageView) v
				.findViewById(R.id.img_adapter_work_salary_sex);
		// Sex 1 shows the male icon and 2 the female icon; any other value clears the image with
		// resource id 0.
		if(entity.getSex() == 1) {
			EntityViewBinder.imageResourceId(sexImg, R.drawable.male_small);
		}else if(entity.getSex() == 2) {
			EntityViewBinder.imageResourceId(sexImg, R.drawable.female_small);
		}else {
			sexImg.setImageResource(0);
		}
		
		// 事件
		v.setOnClickListener(this);
		
		// 是否已选
		checkImgView(v, entity);
	}
	
	/**
	 * Shared by renderEntity and onClick, so a rendered row and a just-clicked row show the check
	 * mark by the same rule. An unchecked worker's mark is GONE, which frees its space.
	 */
	private void checkImgView(View v, WorkerEntity entity) {
		ImageView checkImg = (ImageView)v.findViewById(R.id.img_adapter_work_salary_check);
		if(entity.isCheck()) {
			checkImg.setVisibility(View.VISIBLE);
		}else {
			checkImg.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		// The listener was set on the row itself in renderEntity, so v here is the row and
		// checkImgView can find the check image inside it. The row's tag must be a WrapDataEntity
		// wrapping a WorkerEntity.
		WrapDataEntity wrapEntity = (WrapDataEntity)v.getTag();
		WorkerEntity entity = (WorkerEntity)wrapEntity.getData();
		entity.setCheck(!entity.isCheck());
		checkImgView(v, entity);
		EventBus.getDefault().post(new SalaryCheckEvent(entity));
	}
}
