/*
 * Renders one worker's settlement row, showing the name, the hours, the pay, an evaluation label
 * and plus/minus buttons. The buttons change the hours in half-hour steps between 1 and 16 and
 * recompute the pay as hours times the salary given at construction. Changes are written into the
 * row's WorkerSalaryEntity and announced by posting a WorkerSalaryEvent on the default EventBus;
 * the row is not redrawn here.
 */
package cn.com.tordavia.hourw.biz.boss.viewbinder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.tordavia.hourw.AppException;
import cn.com.tordavia.hourw.R;
import cn.com.tordavia.hourw.base.BaseActivity;
import cn.com.tordavia.hourw.biz.SalaryHelper;
import cn.com.tordavia.hourw.biz.entity.WorkerSalaryEntity;
import cn.com.tordavia.hourw.biz.entity.WrapDataEntity;
import cn.com.tordavia.hourw.biz.event.WorkerSalaryEvent;
import cn.com.tordavia.hourw.biz.task.viewbinder.EntityViewBinder;

import de.greenrobot.event.EventBus;

public class WorkSalaryConfirmViewBinder extends EntityViewBinder implements
		View.OnClickListener {
	/**
	 * Pay per hour, multiplied by the hours on each plus or minus click.
	 */
	private int salary;
	private float workHour;

	public WorkSalaryConfirmViewBinder(BaseActivity context, int salary, float workHour) {
		super();
		this.salary = salary;
		this.workHour = workHour;
	}

	@Override
	protected void renderEntity(View v, WrapDataEntity wrapEntity)  throws AppException {
		WorkerSalaryEntity entity = (WorkerSalaryEntity) wrapEntity.getData();
		
		// 姓名
		TextView nameText = (TextView) v
				.findViewById(R.id.text_adapter_work_salary_confirm_name);
		nameText.setText(entity.getName());
		
		// 时间
		TextView timeText = (TextView) v
				.findViewById(R.id.text_adapter_work_salary_confirm_time);
		// 薪资
		TextView moneyText = (TextView) v
				.findViewById(R.id.text_adapter_work_salary_confirm_money);
		//加
		ImageView addImg = (ImageView) v
				.findViewById(R.id.img_work_salary_conform_add);
		//减
		ImageView subImg = (ImageView) v
				.findViewById(R.id.img_work_salary_conform_sub);
		// 表现
		TextView typeText = (TextView) v
				.findViewById(R.id.text_adapter_work_salary_confirm_type);
		// For evaluations that SalaryHelper.isNoMoney accepts, the hours, pay and buttons are
		// hidden as INVISIBLE, which keeps their space in the row. The button listeners are also
		// cleared, so the hours cannot change.
		if(SalaryHelper.isNoMoney(entity.getEval())) {
			timeText.setVisibility(View.INVISIBLE);
			moneyText.setVisibility(View.INVISIBLE);
			addImg.setVisibility(View.INVISIBLE);
			subImg.setVisibility(View.INVISIBLE);
			addImg.setOnClickListener(null);
			subImg.setOnClickListener(null);
		}else {
			timeText.setVisibility(View.VISIBLE);
			moneyText.setVisibility(View.VISIBLE);
			addImg.setVisibility(View.VISIBLE);
			subImg.setVisibility(View.VISIBLE);
			
			timeText.setText(entity.getHoursNumber() + "");
			moneyText.setText(entity.getMoney()+"");
			EntityViewBinder.viewOnClickListener(addImg, entity, this);
			EntityViewBinder.viewOnClickListener(subImg, entity, this);
			// Each button gets one drawable while a step in its direction is still possible and
			// the other drawable at the limit. For example, 1.0 hours shows salary_sub and 16.0
			// hours shows salary_add.
			if(entity.getHoursNumber() > 1) {
				subImg.setImageResource(R.drawable.salary_sub_p);
			}else {
				subImg.setImageResource(R.drawable.salary_sub);
			}
			if(entity.getHoursNumber() < 16) {
				addImg.setImageResource(R.drawable.salary_add_p);
			}else {
				addImg.setImageResource(R.drawable.salary_add);
			}
		}
		typeText.setText(getTypeDescp(entity.getEval()));
	}
	
	/**
	 * Maps evaluation 1, 2 and 3 to the labels good, medium and poor, each padded with spaces, and
	 * 0 to "not settled". Any other value returns an empty string.
	 */
	private String getTypeDescp(int type) {
		String s = "";
		switch(type) {
		case 1:
			s = "好    ";
			break;
		case 2:
			s = "中    ";
			break;	
		case 3:
			s = "差    ";
			break;
		case 0:
			s = "不予结算";
			break;
		}
		return s;
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.img_work_salary_conform_add) {
			WorkerSalaryEntity entity = (WorkerSalaryEntity)v.getTag();
			//加
			if(entity.getHoursNumber() < 16) {
				entity.setHoursNumber(entity.getHoursNumber() + 0.5f);
				entity.setMoney(entity.getHoursNumber() * salary);
			}
			// The event is posted even when the hours were already at the limit and nothing
			// changed.
			changeAddSubBtn(entity);
		}else if(v.getId() == R.id.img_work_salary_conform_sub) {
			WorkerSalaryEntity entity = (WorkerSalaryEntity)v.getTag();
			//减
			if(entity.getHoursNumber() > 1) {
				entity.setHoursNumber(entity.getHoursNumber() - 0.5f);
				entity.setMoney(entity.getHoursNumber() * salary);
			}
			changeAddSubBtn(entity);
		}
	}
	
	/**
	 * Only posts the event carrying the updated entity; redrawing is left to whoever receives
	 * WorkerSalaryEvent.
	 */
	private void changeAddSubBtn(WorkerSalaryEntity entity) {
		EventBus.getDefault().post(new WorkerSalaryEvent(entity));
	}
}
