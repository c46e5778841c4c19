/*
 * Renders one row of the evaluations others have given the worker, from a WorkerEvalEntity. Each
 * row shows the employer avatar or a default drawable, the evaluator's name, the evaluation time
 * with its day interval, and the evaluation text; the binder sets no click handling.
 */
package cn.com.tordavia.hourw.biz.worker.viewbinder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.tordavia.hourw.AppException;
import cn.com.tordavia.hourw.R;
import cn.com.tordavia.hourw.base.BaseActivity;
import cn.com.tordavia.hourw.biz.ViewHelper;
import cn.com.tordavia.hourw.biz.entity.WrapDataEntity;
import cn.com.tordavia.hourw.biz.entity.api.WorkerEvalEntity;
import cn.com.tordavia.hourw.biz.task.viewbinder.EntityViewBinder;
import cn.com.tordavia.hourw.utils.StringUtils;

import java.util.Date;

/* 工人自己查看有多少人对我评价了
 */
public class WorkerEvalsListViewBinder extends EntityViewBinder {

    private BaseActivity context;

    public WorkerEvalsListViewBinder(BaseActivity context) {
        this.context = context;
    }

    @Override
    protected void renderEntity(View v, WrapDataEntity wrapEntity) throws AppException {
        WorkerEvalEntity entity = (WorkerEvalEntity) wrapEntity.getData();

        ImageView img = (ImageView) v.findViewById(R.id.img_adapter_worker_avatar);
        // An empty or null URL falls back to the bundled boss_dimg drawable.
        if (TextUtils.isEmpty(entity.getEmployerImgUrl())) {
            imageResourceId(img, R.drawable.boss_dimg);
        } else {
            super.displayUriImage(img, entity.getEmployerImgUrl());
        }

        TextView nameText = (TextView) v.findViewById(R.id.adapter_worker_eval_name);
        textValue(nameText, entity.getName());

        // The time string is parsed into a Date and then split into a string array whose indexes 0
        // and 1 are read below, so the converter must return at least two parts.
        Date et = ViewHelper.parseDate_yyyyMMddHHmm(entity.getEvalTime());
        String[] times = ViewHelper.convertDate_yyyyMMddHHmm(et);

        TextView time1Text = (TextView) v.findViewById(R.id.adapter_worker_eval_time);
        // The interval description goes between the two time parts, joined with no separator.
        textValue(time1Text, times[0] + ViewHelper.getDayIntervalDescp(entity.getDayInterval()) + times[1]);

        TextView evalText = (TextView) v.findViewById(R.id.adapter_worker_eval_level);
        String evalStr = ViewHelper.getEvalDescp(entity.getEval());
        // When isNotEmpty is false for the description, the fixed text "不予评价" is shown instead.
        if(StringUtils.isNotEmpty(evalStr)){
            evalText.setText(evalStr);
        }else{
            evalText.setText("不予评价");
        }
    }
}
