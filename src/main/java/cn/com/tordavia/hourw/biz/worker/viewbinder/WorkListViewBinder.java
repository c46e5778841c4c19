/*
 * Renders one row of the worker's work-hour list from a WorkEntity and opens WorkApplyActivity for
 * the item when the row is tapped. Each row shows the company image, name, level stars, salary, an
 * optional evaluation line, the date, interval and time pieces, and one state label. The label is
 * chosen by testing execute state before apply state. For settled or paying items, the label gains
 * a second "待评价" line while the worker has not yet evaluated.
 */
package cn.com.tordavia.hourw.biz.worker.viewbinder;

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
import cn.com.tordavia.hourw.biz.ui.worker.WorkApplyActivity;

/* 工作小时列表项
 */
public class WorkListViewBinder extends EntityViewBinder implements View.OnClickListener {

    /**
     * Activity used for colour lookups and as the Intent context; set once in the constructor.
     */
    private BaseActivity context;

    public WorkListViewBinder(BaseActivity context) {
        this.context = context;
    }

    @Override
    protected void renderEntity(View v, WrapDataEntity wrapEntity) throws AppException {
        WorkEntity entity = (WorkEntity) wrapEntity.getData();

        ImageView img = (ImageView) v.findViewById(R.id.img_adapter_worker_worklist_url);
        if (TextUtils.isEmpty(entity.getCompanyImageUrl())) {
            imageResourceId(img, R.drawable.boss_dimg);
        } else {
            super.displayUriImage(img, entity.getCompanyImageUrl());
        }

        TextView nameText = (TextView) v.findViewById(R.id.text_adapter_worker_worklist_name);
        textValue(nameText, entity.getCompanyName());

        ImageView levelImg = (ImageView) v.findViewById(R.id.img_adapter_worker_worklist_level);
        imageResourceId(levelImg, ViewHelper.getLevelStar(entity.getLevel()));

        TextView salaryText = (TextView) v.findViewById(R.id.text_adapter_worker_worklist_salary);
        textValue(salaryText, ViewHelper.getSalaryDescp(entity));

        // layout4 shows only when an evaluation exists and its description is non-empty; a null
        // evalWorker hides it.
        if(entity.getEvalWorker()!=null){
            TextView evalWorkerText = (TextView) v.findViewById(R.id.text_adapter_worker_worklist_evalworker);
            String evalStr = ViewHelper.getEvalDescp(entity.getEvalWorker());
            // A null evalStr passes the first test because "".equals(null) is false, then fails
            // the null check and hides layout4.
            if(!"".equals(evalStr) && evalStr!=null){
                v.findViewById(R.id.layout4).setVisibility(View.VISIBLE);
                textValue(evalWorkerText, evalStr);
            }else{
                v.findViewById(R.id.layout4).setVisibility(View.GONE);
            }
        }else{
            v.findViewById(R.id.layout4).setVisibility(View.GONE);
        }

        TextView time1Text = (TextView) v.findViewById(R.id.text_adapter_worker_worklist_time1);
        textValue(time1Text, ViewHelper.convertDate_yyyyMMdd(entity.getWorkingDate()));
        TextView time2Text = (TextView) v.findViewById(R.id.text_adapter_worker_worklist_time2);
        textValue(time2Text, ViewHelper.getDayIntervalDescp(entity.getDayInterval()));
        TextView time3Text = (TextView) v.findViewById(R.id.text_adapter_worker_worklist_time3);
        textValue(time3Text, entity.getTimeBegin() + "~" + entity.getTimeEnd());

        TextView stateText = (TextView) v.findViewById(R.id.img_adapter_worker_worklist_state);
        // Orange is set before the branches, so only the red states need to override it.
        stateText.setTextColor(context.getResources().getColor(R.color.orange));
        if(entity.getExecuteState()==WorkEntity.EXE_STATE_NOTPAY){
            //不予结算
            stateText.setText("不予结算");
            // Not paid is the only execute state shown in red.
            stateText.setTextColor(context.getResources().getColor(R.color.red));
        }else if(entity.getExecuteState()==WorkEntity.EXE_STATE_PAIED){
            //已结算
            //工人有评价信息，前端就不再显示提示
            if(entity.getIsWorkerEval()!=null && entity.getIsWorkerEval()==true){
                stateText.setText("已结算");
            }else{
                // "\r\n" splits the label into two lines, "已结算" and then "待评价".
                stateText.setText("已结算\r\n待评价");
            }
        }else if(entity.getExecuteState()==WorkEntity.EXE_STATE_PAYING){
            if(entity.getIsWorkerEval()!=null && entity.getIsWorkerEval()==true){
                stateText.setText("结算中");
            }else{
                // Same rule as the settled case: a two-line label until the worker has evaluated.
                stateText.setText("结算中\r\n待评价");
            }
        } else if (entity.getApplyState() == WorkEntity.APPLY_STATE_DONE) {
            stateText.setText("申请成功");
        } else if (entity.getApplyState() == WorkEntity.APPLY_STATE_WAIT) {
            stateText.setText("待审核");
            stateText.setTextColor(context.getResources().getColor(R.color.red));
        } else if (entity.getApplyState()==WorkEntity.APPLY_STATE_REJECT) {
            stateText.setText("被拒绝");
            stateText.setTextColor(context.getResources().getColor(R.color.red));
        } else {
            // Unknown apply states get a single space in the default orange.
            stateText.setText(" ");
        }
        v.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.layout_adapter_worker_worklist_root) {
            // The row's tag must hold this item's WrapDataEntity; any other tag type throws
            // ClassCastException here.
            WrapDataEntity wrapEntity = (WrapDataEntity) v.getTag();
            WorkEntity entity = (WorkEntity)wrapEntity.getData();

            Intent intent = new Intent(this.context, WorkApplyActivity.class);
            intent.putExtra("id", entity.getId());
            intent.putExtra("isShare", false);
            this.context.startActivity(intent);
        }
    }
}
