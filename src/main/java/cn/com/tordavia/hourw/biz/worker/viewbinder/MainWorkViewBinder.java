/*
 * Renders one row of the public work list from a WorkEntity and picks which of three action views
 * to show from the apply state and the places left. It opens WorkApplyActivity when the row or
 * btn3 is tapped. Unlike the worker's own list, it puts date, interval and time range in separate
 * TextViews and greys the row out once the sign-up count equals the required number. Both taps
 * open the screen with the item's id and isShare false.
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

/* 广场作业列表项
 */
public class MainWorkViewBinder extends EntityViewBinder implements View.OnClickListener {

    private BaseActivity context;

    public MainWorkViewBinder(BaseActivity context) {
        this.context = context;
    }

    @Override
    protected void renderEntity(View v, WrapDataEntity wrapEntity) throws AppException {
        WorkEntity entity = (WorkEntity) wrapEntity.getData();

        ImageView img = (ImageView) v.findViewById(R.id.img_adapter_main_work_url);
        if (TextUtils.isEmpty(entity.getCompanyImageUrl())) {
            imageResourceId(img, R.drawable.boss_dimg);
        } else {
            super.displayUriImage(img, entity.getCompanyImageUrl());
        }

        TextView nameText = (TextView) v.findViewById(R.id.text_adapter_main_work_name);
        textValue(nameText, entity.getCompanyName());

        ImageView levelImg = (ImageView) v.findViewById(R.id.img_adapter_main_work_level);
        // The star resource id is passed on unchecked, including a non-positive one.
        imageResourceId(levelImg, ViewHelper.getLevelStar(entity.getLevel()));

        TextView numberText = (TextView) v.findViewById(R.id.text_adapter_main_work_number);
        textValue(numberText, entity.getNumber() + "");
        TextView signNumberText = (TextView) v.findViewById(R.id.text_adapter_main_work_sign_number);
        textValue(signNumberText, entity.getSignNumber() + "");
        // With number 5 and signNumber 5 the row turns light gray; with 5 and 3 it keeps the
        // selector drawable.
        if(entity.getNumber() != entity.getSignNumber()){
            v.setBackgroundResource(R.drawable.selector_panel_1);
        }else{
            v.setBackgroundResource(R.color.lightgray);
        }
        TextView salaryText = (TextView) v.findViewById(R.id.text_adapter_main_work_salary);
        textValue(salaryText, ViewHelper.getSalaryDescp(entity));

        TextView time1Text = (TextView) v.findViewById(R.id.text_adapter_main_work_time1);
        textValue(time1Text, ViewHelper.convertDate_yyyyMMdd(entity.getWorkingDate()));
        TextView time2Text = (TextView) v.findViewById(R.id.text_adapter_main_work_time2);
        textValue(time2Text, ViewHelper.getDayIntervalDescp(entity.getDayInterval()));
        TextView time3Text = (TextView) v.findViewById(R.id.text_adapter_main_work_time3);
        textValue(time3Text, entity.getTimeBegin() + "~" + entity.getTimeEnd());

        TextView addressText = (TextView) v.findViewById(R.id.text_adapter_main_work_address);
        textValue(addressText, entity.getAddress());

        View btn2View = (View) v.findViewById(R.id.text_adapter_main_work_btn2);
        View btn3View = (View) v.findViewById(R.id.text_adapter_main_work_btn3);
        View btn4View = (View) v.findViewById(R.id.text_adapter_main_work_btn4);
        // Not yet applied: btn2 is hidden, and either btn3 or btn4 shows depending on the places
        // left.
        if (entity.getApplyState() == WorkEntity.APPLY_STATE_NO) {
            btn2View.setVisibility(View.GONE);

            // With number 5 and signNumber 3, btn3 shows; with 5 and 5, btn4 shows instead.
            if (entity.getSignNumber() < entity.getNumber()) {
                // The listener is attached to btn3 in this branch even when btn4 is the visible
                // one; onClick casts btn3's tag to WorkEntity, so viewOnClickListener must leave
                // the entity as that tag.
                btn3View.setVisibility(View.VISIBLE);
                btn4View.setVisibility(View.GONE);
            } else {
                btn3View.setVisibility(View.GONE);
                btn4View.setVisibility(View.VISIBLE);
            }

            //初始化可点击
            viewOnClickListener(btn3View, entity, this);
        } else if (entity.getApplyState() == WorkEntity.APPLY_STATE_DONE || entity.getApplyState() == WorkEntity.APPLY_STATE_WAIT) {
            // Applied or waiting: only btn2 shows, and the btn3 listener that the not-applied
            // branch may have set is removed.
            btn2View.setVisibility(View.VISIBLE);
            btn3View.setVisibility(View.GONE);
            btn4View.setVisibility(View.GONE);
            btn3View.setOnClickListener(null);
        } else {
            // Any other apply state hides all three views and clears btn3's listener.
            btn2View.setVisibility(View.GONE);
            btn3View.setVisibility(View.GONE);
            btn4View.setVisibility(View.GONE);
            btn3View.setOnClickListener(null);
        }
        // The row itself always goes to onClick, matched there by the root layout id.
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
        } else if (v.getId() == R.id.text_adapter_main_work_btn3) {
            final WorkEntity entity = (WorkEntity) v.getTag();
            Intent intent = new Intent(this.context, WorkApplyActivity.class);
            intent.putExtra("id", entity.getId());
            // btn3 opens the same screen as a row tap, with isShare false.
            intent.putExtra("isShare", false);
            this.context.startActivity(intent);
        }
    }
}
