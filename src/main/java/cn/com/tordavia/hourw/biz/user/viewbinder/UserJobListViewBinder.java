/*
 * Fills one row of a job list from a WorkEntity and opens the job when the row is tapped. The same
 * row is shown two ways depending on isWorker. For a worker it shows the salary, and a status
 * taken first from the settlement (execute) state and then from the application state. For a boss
 * it shows the total salary and a status taken from the job's publishing state. Tapping opens
 * WorkApplyActivity with the job id for a worker, or WorkDetailActivity with the whole entity for
 * a boss.
 */
package cn.com.tordavia.hourw.biz.user.viewbinder;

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
import cn.com.tordavia.hourw.biz.task.viewbinder.EntityViewBinder;
import cn.com.tordavia.hourw.biz.ui.boss.WorkDetailActivity;
import cn.com.tordavia.hourw.biz.ui.worker.WorkApplyActivity;

public class UserJobListViewBinder extends EntityViewBinder implements View.OnClickListener{
	private BaseActivity context;
	private boolean isWorker;
	
	public UserJobListViewBinder(BaseActivity context,boolean isWorker){
		this.context=context;
		this.isWorker = isWorker;
	}
	
	@Override
	protected void renderEntity(View v,WrapDataEntity wrapEntity) throws AppException{
		// The wrapped data is cast to WorkEntity, so this binder must only be attached to adapters
		// that hold job entities.
		WorkEntity entity = (WorkEntity)wrapEntity.getData();
		ImageView img = (ImageView) v.findViewById( R.id.img_adapter_user_myaccount_url);
		// A null or empty company image URL shows the bundled default picture instead of loading
		// from a URL.
		if(TextUtils.isEmpty(entity.getCompanyImageUrl())){
			EntityViewBinder.imageResourceId(img, R.drawable.boss_dimg);
		}else{
			super.displayUriImage(img, entity.getCompanyImageUrl());
		}
		
		TextView time1Text = (TextView)v.findViewById(R.id.text_adapter_user_myaccount_time1);
		EntityViewBinder.textValue(time1Text, ViewHelper.convertDate_yyyyMMdd(entity.getWorkingDate()));
		
		TextView time2Text = (TextView)v.findViewById(R.id.text_adapter_user_myaccount_time2);
		EntityViewBinder.textValue(time2Text, ViewHelper.getDayIntervalDescp(entity.getDayInterval()));
		
		TextView time3Text = (TextView)v.findViewById(R.id.text_adapter_user_myaccount_time3);
		// Begin and end times are joined as "begin~end"; a null value would appear as the text
		// "null".
		EntityViewBinder.textValue(time3Text, entity.getTimeBegin()+"~"+entity.getTimeEnd());
		
		TextView nameText =(TextView)v.findViewById(R.id.text_adapter_user_myaccount_name);
		EntityViewBinder.textValue(nameText, entity.getCompanyName());
		
		TextView salaryText = (TextView)v.findViewById(R.id.text_adapter_user_myaccount_salary);
		
		final TextView pingjiaText = (TextView)v.findViewById(R.id.text_adapter_user_myaccount_pingjia);
        // The status colour is reset to orange on every bind, so a red colour set for an earlier
        // entity does not stay on if this row view is reused.
        pingjiaText.setTextColor(context.getResources().getColor(R.color.orange));
        View layout3 = v.findViewById(R.id.layout3);
		
        // Worker rows start with layout2 shown and layout3 hidden; only the settled and settling
        // branches below swap them.
        if(isWorker){
    		EntityViewBinder.textValue(salaryText, ViewHelper.getSalaryDescp(entity));
			View layout2 = v.findViewById(R.id.layout2);
			layout2.setVisibility(View.VISIBLE);
			layout3.setVisibility(View.GONE);
            //执行状态，11：不予结算，10：已结算，9：结算中
			// 用人申请状态 1待审核  2申请成功  3被拒绝
			if(entity.getExecuteState()==WorkEntity.EXE_STATE_NOTPAY){//工人的不予结算
				// "Not settled" hides both detail layouts, so the row shows only the red status
				// text.
				pingjiaText.setText("不予结算");
				pingjiaText.setTextColor(context.getResources().getColor(R.color.red));
				layout2.setVisibility(View.GONE);
				layout3.setVisibility(View.GONE);
			}else if(entity.getExecuteState()==WorkEntity.EXE_STATE_PAIED){//工人的已结算
	            TextView actualSalaryText = (TextView)v.findViewById(R.id.text_adapter_user_myaccount_actual_salary);
	    		EntityViewBinder.textValue(actualSalaryText, ViewHelper.getActualSalaryDescp(entity));
	            
				layout2.setVisibility(View.GONE);
				layout3.setVisibility(View.VISIBLE);
				// A null isWorkerEval counts as not yet evaluated, so the "to be evaluated" suffix
				// is added.
				if(entity.getIsWorkerEval()!=null&&entity.getIsWorkerEval()){
					pingjiaText.setText("已结算");
				}else{
					pingjiaText.setText("已结算，待评价");
				}
			}else if(entity.getExecuteState()==WorkEntity.EXE_STATE_PAYING){//工人的结算中
	            TextView actualSalaryText = (TextView)v.findViewById(R.id.text_adapter_user_myaccount_actual_salary);
	    		EntityViewBinder.textValue(actualSalaryText, ViewHelper.getActualSalaryDescp(entity));
	    		
				layout2.setVisibility(View.GONE);
				layout3.setVisibility(View.VISIBLE);
				if(entity.getIsWorkerEval()!=null&&entity.getIsWorkerEval()){
					pingjiaText.setText("结算中");
				}else{
					pingjiaText.setText("结算中，待评价");
				}
			}
			else if(entity.getApplyState()==WorkEntity.APPLY_STATE_DONE){//工人的申请成功
				// Reached only when none of the three settlement states matched.
				pingjiaText.setText("申请成功");
			}
			else if(entity.getApplyState()==WorkEntity.APPLY_STATE_WAIT){//工人的申请待审核
				pingjiaText.setText("待审核");
				pingjiaText.setTextColor(context.getResources().getColor(R.color.red));
			} 
			else if(entity.getApplyState()==WorkEntity.APPLY_STATE_REJECT){//工人的申请被拒绝
				pingjiaText.setText("被拒绝");
				pingjiaText.setTextColor(context.getResources().getColor(R.color.red));
			}
			else{
				// An unknown state gets a single space rather than an empty string.
				pingjiaText.setText(" ");
			}
        }else{
        	// Boss rows never show the actual-salary layout, and the status is taken from the job
        	// state instead of the execute or apply state.
        	layout3.setVisibility(View.GONE);
    		EntityViewBinder.textValue(salaryText, ViewHelper.getSalarySumDescp2(entity));
        	//state状态：100：被取消 1. 待审核 2. 已发布；3. 已锁定，4：进行中，10：已结算
        	if(entity.getState()==WorkEntity.WORK_STATE_DONE){
            	// Only the finished state adds the total pay, in yuan, to the status text.
            	pingjiaText.setText("已结算(总支出:"+entity.getTotalPay()+"元)");
            }else if(entity.getState()==WorkEntity.WORK_STATE_DOING){
            	pingjiaText.setText("进行中");
            }else if(entity.getState()==WorkEntity.WORK_STATE_PUB){
            	pingjiaText.setText("已发布");
            }else if(entity.getState()==WorkEntity.WORK_STATE_LOCK){
            	pingjiaText.setText("已锁定");
            }else if(entity.getState()==WorkEntity.WORK_STATE_WAIT){
            	pingjiaText.setText("待审核");
            }else if(entity.getState()==WorkEntity.WORK_STATE_CANCEL){
            	pingjiaText.setText("被取消");
            	pingjiaText.setTextColor(context.getResources().getColor(R.color.red));
            }else{
            	pingjiaText.setText(" ");
            }
        }
		
		// The whole row is the click target, and this binder is the listener for every row it
		// renders.
		v.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// Only clicks whose view id is the row root id open a screen; other ids do nothing.
		switch(v.getId()){
			case R.id.layout_adapter_user_my_account_root:
				// The clicked row's tag must hold the WrapDataEntity for this job.
				WrapDataEntity wrapEntity = (WrapDataEntity)v.getTag();
				WorkEntity entity = (WorkEntity)wrapEntity.getData();
				if(isWorker){//工人
					Intent intent = new Intent(context,WorkApplyActivity.class);
					intent.putExtra("id",entity.getId());
					// isShare is always false when opened from this list.
					intent.putExtra("isShare", false);
					context.startActivity(intent);
				}else{
					Intent intent = new Intent(context,WorkDetailActivity.class);
					// The entity is passed whole as an extra, so WorkEntity must be Serializable
					// or Parcelable for putExtra to accept it.
					intent.putExtra("data", entity);
					context.startActivity(intent);
				}
				break;
		}
	}
}
