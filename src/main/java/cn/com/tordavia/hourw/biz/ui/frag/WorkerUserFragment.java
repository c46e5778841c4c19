/*
 * Builds the freelance worker's user page on top of the parent user fragment. init shows the
 * income row, hides another row and registers for events. The total income then arrives later
 * through WorkerTotalIncomeEvent on the main thread. Two rows open the work list or the profile
 * screen, and the parent's click handling runs first.
 */
package cn.com.tordavia.hourw.biz.ui.frag;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.com.tordavia.hourw.R;
import cn.com.tordavia.hourw.biz.event.WorkerTotalIncomeEvent;
import cn.com.tordavia.hourw.biz.ui.user.WorkerUserInfoActivity;
import cn.com.tordavia.hourw.biz.ui.worker.MyWorkListActivity;
import cn.com.tordavia.hourw.utils.StringUtils;

import de.greenrobot.event.EventBus;

/**
 * 用户-自由工作者界面
 *
 */
public class WorkerUserFragment extends AbstractUserFragment {

    private TextView workerTotalIncomeTv;

    @Override
    protected void init(View view) {
        super.init(view);
        // Registering here is what lets onEventMainThread below receive WorkerTotalIncomeEvent
        // posts.
        EventBus.getDefault().register(this);
        view.findViewById(R.id.layout_fg_main_worker_getmoney).setVisibility(View.VISIBLE);
        view.findViewById(R.id.layout_frag_main_user_4).setVisibility(View.GONE);
        workerTotalIncomeTv = (TextView) view.findViewById(R.id.text_worker_total_income);
    }

    public void onEventMainThread(WorkerTotalIncomeEvent event) {
        // If the income is a null reference, String.valueOf gives the text "null", so the check
        // below treats it like an empty value and shows "0" instead.
        String workerTotalIncome = String.valueOf(event.getmMyAccountEntity().getWorkerTotalIncome());
        if (!StringUtils.isEmpty(workerTotalIncome) && !"null".equalsIgnoreCase(workerTotalIncome)) {
            workerTotalIncomeTv.setText(workerTotalIncome);
        } else {
            workerTotalIncomeTv.setText("0");
        }
    }

    @Override
    public void onClick(View view) {
        // The parent handles its shared clicks first. Ids not matched in this switch get nothing
        // extra.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.layout_frag_main_user_3://我的工作
                Intent intent = new Intent(mContext, MyWorkListActivity.class);
                mContext.startActivity(intent);
                break;
            case R.id.layout_frag_main_user_1://个人资料
                Intent infoIntent = new Intent(mContext, WorkerUserInfoActivity.class);
                mContext.startActivity(infoIntent);
                break;
        }
    }
}
