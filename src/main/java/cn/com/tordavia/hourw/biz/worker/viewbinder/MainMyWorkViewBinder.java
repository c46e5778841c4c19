/*
 * Renders one row of the worker's own work list from a WorkEntity and sends its taps to
 * WorkApplyActivity. renderEntity first fills in the company image, name, level stars, head
 * counts, salary, one combined date/time line and the address. It then resets the status widgets
 * to defaults before a single state branch overrides them. Execute state is tested before apply
 * state, so an item that is not paid, paid or paying never shows its apply status. This instance
 * is the click listener for both the row and the share button; onClick tells them apart by view id
 * and opens the application screen with isShare false for the row and true for the share button.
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

/* 我的作业列表项
 */
public class MainMyWorkViewBinder extends EntityViewBinder implements View.OnClickListener {

    /**
     * Activity used for colour lookups and as the Intent context when launching WorkApplyActivity;
     * set once in the constructor.
     */
    private BaseActivity context;

    public MainMyWorkViewBinder(BaseActivity context) {
        this.context = context;
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void renderEntity(View v, WrapDataEntity wrapEntity) throws AppException {
        WorkEntity entity = (WorkEntity) wrapEntity.getData();
        // This is the default background; the not-paid branch, and settled or paying items the
        // worker has evaluated, replace it with light gray.
        v.setBackgroundResource(R.drawable.selector_panel_1);
        ImageView img = (ImageView) v.findViewById(R.id.img_adapter_main_work_url);
        // An empty or null URL falls back to the bundled boss_dimg drawable instead of loading
        // from a URI.
        if (TextUtils.isEmpty(entity.getCompanyImageUrl())) {
            imageResourceId(img, R.drawable.boss_dimg);
        } else {
            super.displayUriImage(img, entity.getCompanyImageUrl());
        }

        TextView nameText = (TextView) v.findViewById(R.id.text_adapter_main_work_name);
        textValue(nameText, entity.getCompanyName());

        ImageView levelImg = (ImageView) v.findViewById(R.id.img_adapter_main_work_level);
        // A non-positive id is treated as no star image, so the view is hidden instead of being
        // given that id.
        int levelResId = ViewHelper.getLevelStar(entity.getLevel());
        if (levelResId > 0) {
            imageResourceId(levelImg, levelResId);
            levelImg.setVisibility(View.VISIBLE);
        } else {
            levelImg.setVisibility(View.GONE);
        }

        TextView numberText = (TextView) v.findViewById(R.id.text_adapter_main_work_number);
        // Appending "" turns the numeric counts into text.
        textValue(numberText, entity.getNumber() + "");
        TextView signNumberText = (TextView) v.findViewById(R.id.text_adapter_main_work_sign_number);
        textValue(signNumberText, entity.getSignNumber() + "");

        TextView salaryText = (TextView) v.findViewById(R.id.text_adapter_main_work_salary);
        textValue(salaryText, ViewHelper.getSalaryDescp(entity));

        String time1 = ViewHelper.convertDate_yyyyMMdd(entity.getWorkingDate());
        String time2 = ViewHelper.getDayIntervalDescp(entity.getDayInterval());
        // Date, interval description and time range are joined with no separator into one
        // TextView; a begin of "08:00" and an end of "12:00" end the text with "08:00~12:00".
        String time3 = entity.getTimeBegin() + "~" + entity.getTimeEnd();
        TextView time1Text = (TextView) v.findViewById(R.id.text_adapter_main_work_time);
        textValue(time1Text, time1 + time2 + time3);
        TextView addressText = (TextView) v.findViewById(R.id.text_adapter_main_work_address);
        textValue(addressText, entity.getAddress());
        View shareBtn = (View) v.findViewById(R.id.text_adapter_main_work_sharebtn);
        // onClick reads this tag back as a WorkEntity to get the item id.
        shareBtn.setTag(entity);
        shareBtn.setOnClickListener(this);

        TextView successText = (TextView) v.findViewById(R.id.text_adapter_main_work_applysuccess);
        // Orange is the default; only the not-paid, waiting and rejected branches set red.
        successText.setTextColor(context.getResources().getColor(R.color.orange));

        TextView evaltipText = (TextView) v.findViewById(R.id.text_adapter_main_work_evaltip);
        // The tip, layout2 and layout2_1 are reset on every call because only the settled and
        // paying branches change them, so the result depends on this entity alone and not on what
        // an earlier call left on the same view.
        evaltipText.setVisibility(View.GONE);

        View layout2 = (View) v.findViewById(R.id.layout2);
        View layout3 = (View) v.findViewById(R.id.layout2_1);
        layout2.setVisibility(View.VISIBLE);
        layout3.setVisibility(View.GONE);

        // Each branch other than the apply-done one detaches the share button's listener as it
        // hides it, so a hidden button does not reach onClick.
        if(entity.getExecuteState()==WorkEntity.EXE_STATE_NOTPAY){
            //不予结算
            shareBtn.setOnClickListener(null);
            shareBtn.setVisibility(View.GONE);
            successText.setText("不予结算");
            successText.setTextColor(context.getResources().getColor(R.color.red));
            v.setBackgroundResource(R.color.lightgray);
        }else if(entity.getExecuteState()==WorkEntity.EXE_STATE_PAIED){
            //已结算
            shareBtn.setOnClickListener(null);
            shareBtn.setVisibility(View.GONE);
            successText.setText("已结算");
            // getIsWorkerEval returns a Boolean that may be null; null counts as not evaluated, so
            // the evaluation tip is shown and the default background stays.
            if(entity.getIsWorkerEval()!=null && entity.getIsWorkerEval()==true){
                v.setBackgroundResource(R.color.lightgray);
            }else{
                evaltipText.setVisibility(View.VISIBLE);
            }
            layout2.setVisibility(View.GONE);
            // Settled and paying rows swap layout2 for layout2_1, which holds the actual-salary
            // text filled in next.
            layout3.setVisibility(View.VISIBLE);
            TextView actualSalaryText = (TextView) v.findViewById(R.id.text_adapter_user_myaccount_actual_salary);
            textValue(actualSalaryText, ViewHelper.getActualSalaryDescp(entity));
        }else if(entity.getExecuteState()==WorkEntity.EXE_STATE_PAYING){
            shareBtn.setOnClickListener(null);
            shareBtn.setVisibility(View.GONE);
            successText.setText("结算中");
            if(entity.getIsWorkerEval()!=null && entity.getIsWorkerEval()==true){
                v.setBackgroundResource(R.color.lightgray);
            }else{
                evaltipText.setVisibility(View.VISIBLE);
            }
            layout2.setVisibility(View.GONE);
            layout3.setVisibility(View.VISIBLE);
            TextView actualSalaryText = (TextView) v.findViewById(R.id.text_adapter_user_myaccount_actual_salary);
            textValue(actualSalaryText, ViewHelper.getActualSalaryDescp(entity));
        }else if (entity.getApplyState() == WorkEntity.APPLY_STATE_DONE) {
            //录用/申请成功
            shareBtn.setVisibility(View.VISIBLE);
            successText.setText("申请成功");
            // Only state 2 offers the share button. Every other branch hides it and clears it.
            viewOnClickListener(shareBtn, entity, this);
        } else if (entity.getApplyState() == WorkEntity.APPLY_STATE_WAIT) {
            //申请中
            shareBtn.setOnClickListener(null);
            shareBtn.setVisibility(View.GONE);
            successText.setText("待审核");
            successText.setTextColor(context.getResources().getColor(R.color.red));
        } else if (entity.getApplyState()==WorkEntity.APPLY_STATE_REJECT) {
            //拒绝
            shareBtn.setOnClickListener(null);
            shareBtn.setVisibility(View.GONE);
            successText.setText("被拒绝");
            successText.setTextColor(context.getResources().getColor(R.color.red));
        } else {
            shareBtn.setOnClickListener(null);
            shareBtn.setVisibility(View.GONE);
            // Any other apply state shows a single space in the default orange, with no share
            // button.
            successText.setText(" ");
        }
        // The whole row also goes to onClick, which matches it by the root layout id.
        v.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.layout_adapter_main_work_root) {
            // The row's tag must hold this item's WrapDataEntity; any other tag type throws
            // ClassCastException here.
            WrapDataEntity wrapEntity = (WrapDataEntity) v.getTag();
            WorkEntity entity = (WorkEntity)wrapEntity.getData();

            Intent intent = new Intent(this.context, WorkApplyActivity.class);
            intent.putExtra("id", entity.getId());
            intent.putExtra("isShare", false);
            this.context.startActivity(intent);
        } else if (v.getId() == R.id.text_adapter_main_work_sharebtn) {
            final WorkEntity entity = (WorkEntity) v.getTag();
            Intent intent = new Intent(this.context, WorkApplyActivity.class);
            intent.putExtra("id", entity.getId());
            // isShare true is the only difference from the intent built for a row tap.
            intent.putExtra("isShare", true);
            this.context.startActivity(intent);
        }
    }
}
