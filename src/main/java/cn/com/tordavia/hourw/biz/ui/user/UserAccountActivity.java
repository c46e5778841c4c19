/*
 * Shows the signed-in user's account summary above a paged, pull-to-refresh list of their jobs, in
 * a worker layout or an employer layout chosen from the login context. renderPage starts
 * LoadUserAccountTask, and onSuccess tells its summary result apart from list pages by the tag
 * "userAccount". After filling the summary it calls newData(true). List pages come from
 * LoadAccountWorkListTask, built by getDataLoadTask with a type tag, and onSuccess hands them on
 * to refreshDataComplete under that tag. The isWorker flag picks the layout, the row binder and
 * which API is called.
 */
package cn.com.tordavia.hourw.biz.ui.user;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.tordavia.hourw.AppException;
import cn.com.tordavia.hourw.R;
import cn.com.tordavia.hourw.base.BaseActivity;
import cn.com.tordavia.hourw.base.entity.BaseApiListEntity;
import cn.com.tordavia.hourw.biz.adapter.WrapEntityListAdapter;
import cn.com.tordavia.hourw.biz.api.BossApi;
import cn.com.tordavia.hourw.biz.api.WorkerApi;
import cn.com.tordavia.hourw.biz.entity.api.MyAccountEntity;
import cn.com.tordavia.hourw.biz.task.BusinessTask;
import cn.com.tordavia.hourw.biz.task.listener.TaskProcessListener;
import cn.com.tordavia.hourw.biz.task.result.FailedTaskResult;
import cn.com.tordavia.hourw.biz.task.result.SuccessfulTaskResult;
import cn.com.tordavia.hourw.biz.task.result.TaskResult;
import cn.com.tordavia.hourw.biz.ui.AbstractListActivity;
import cn.com.tordavia.hourw.biz.user.task.LoadUserAccountTask;
import cn.com.tordavia.hourw.biz.user.viewbinder.UserJobListViewBinder;
import cn.com.tordavia.hourw.utils.DoubleUtils;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

public class UserAccountActivity extends AbstractListActivity {

    private TextView accountTv0;
    private TextView accountTv1;
    private TextView accountTv2;
    private TextView accountTv3;
    private TextView accountTv4;
    private TextView accountTv5;
    private TextView accountTv6;
    private TextView accountTv7;
    private TextView accountTv8;
    private TextView accountTv9;
    private LinearLayout accountLl_0;
    private LinearLayout accountLl_1;
    private LinearLayout accountLl_2;
    private LinearLayout accountLl_3;
    private TextView workersNumberTv;
    private TextView hoursNumberTv;
    /**
     * Set from the login context in getMenuTitleResId and false until that runs. renderPage,
     * initContentView and the list task all read it.
     */
    private boolean isWorker;

    private TextView totalSalaryTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_user_my_account);
    }

    @Override
    public void onComplete(Object... params) throws AppException {
        // Replaces the loading state that renderPage showed.
        super.showContent();
        showContent();
    }

    @Override
    public void onFailed(Object... params) throws AppException {
    }

    @Override
    public void onSuccess(Object... params) throws AppException {
        // params[1] is an array whose first element is the type tag; params[0] is either the
        // account entity or a page's list.
        if (params != null) {
            Object[] otherParams = (Object[]) params[1];
            String paramType = (String) otherParams[0];
            if ("userAccount".equals(paramType)) {
                MyAccountEntity entity = (MyAccountEntity) params[0];
                // Reset to blue on every summary result, so a balance turned red by an earlier
                // result does not stay red after a refresh.
                accountTv5.setTextColor(getResources().getColor(R.color.blue));
                // Worker layout: total income in accountTv0, then completed job count and total
                // hours. The employer-only rows ll_2 and ll_3 are hidden.
                if (isWorker) {
                    accountLl_0.setVisibility(View.VISIBLE);
                    accountLl_2.setVisibility(View.GONE);
                    accountLl_3.setVisibility(View.GONE);
                    // A null field shows "0". Money values go through DoubleUtils.round with 2
                    // places, while counts and hours are shown as they come.
                    accountTv0.setText(entity.getWorkerTotalIncome() == null ? "0" : String.valueOf(DoubleUtils.round(entity.getWorkerTotalIncome(), 2)));
                    accountTv1.setText("已完成:");
                    accountTv2.setText(entity.getWorkerJobsNumber() == null ? "0" : String.valueOf(entity.getWorkerJobsNumber()));
                    accountTv3.setText("次工作");
                    accountTv4.setText("累计工时:");
                    accountTv5.setText(entity.getWorkerHoursNumber() == null ? "0" : String.valueOf(entity.getWorkerHoursNumber()));
                    accountTv6.setText("小时");
                } else {
                    // Employer layout: total recharge, balance and service charge, plus worker
                    // count, hours and total salary in their own views. The income row ll_0 is
                    // hidden.
                    accountLl_0.setVisibility(View.GONE);
                    accountLl_2.setVisibility(View.VISIBLE);
                    accountLl_3.setVisibility(View.VISIBLE);
                    accountTv1.setText("总计充值:");
                    accountTv2.setText(entity.getEmpTotalRecharge() == null ? "0" : String.valueOf(DoubleUtils.round(entity.getEmpTotalRecharge(), 2)));
                    accountTv3.setText("元");
                    accountTv4.setText("余额:");
                    accountTv5.setText(entity.getFundBalance() == null ? "0" : String.valueOf(DoubleUtils.round(entity.getFundBalance(), 2)));
                    accountTv6.setText("元");
                    // Only a non-null negative balance turns red; a null balance shows "0" in the
                    // blue set above.
                    if (entity.getFundBalance() != null && entity.getFundBalance() < 0) {
                        accountTv5.setTextColor(getResources().getColor(R.color.red));
                    }
                    accountTv7.setText("总服务费:");
                    accountTv8.setText(entity.getEmpServiceCharge() == null ? "0" : String.valueOf(DoubleUtils.round(entity.getEmpServiceCharge(), 2)));
                    accountTv9.setText("元");
                    workersNumberTv.setText(entity.getEmpWorkersNumber() == null ? "0" : String.valueOf(entity.getEmpWorkersNumber()));
                    hoursNumberTv.setText(entity.getEmpHoursNumber() == null ? "0" : String.valueOf(entity.getEmpHoursNumber()));
                    totalSalaryTv.setText(entity.getEmpTotalSalary() == null ? "0" : String.valueOf(DoubleUtils.round(entity.getEmpTotalSalary(), 2)));
                }
                // The list area is shown and newData(true) is called only after a summary has
                // arrived, so list loading follows the account data.
                accountLl_1.setVisibility(View.VISIBLE);
                newData(true);
            } else {
                // Any other tag marks a page from LoadAccountWorkListTask, passed on with its tag.
                super.refreshDataComplete((List) params[0], paramType);
            }
        }


    }

    @Override
    protected void renderPage() {
        showLoading();
        // This activity is both the task's context and its listener, so the summary returns
        // through onSuccess and onComplete.
        new LoadUserAccountTask(this, this, isWorker).execute();
    }

    @Override
    protected int getMenuTitleResId() {
        // The only place isWorker is assigned.
        isWorker = mApp.getLoginContext().getUserinfo().isWorker();
        return R.string.pageMenu_user_account;
    }

    @Override
    protected void initContentView(View contentView) {
        accountTv0 = (TextView) contentView.findViewById(R.id.text_user_account_0);
        accountTv1 = (TextView) contentView.findViewById(R.id.text_user_account_1);
        accountTv2 = (TextView) contentView.findViewById(R.id.text_user_account_2);
        accountTv3 = (TextView) contentView.findViewById(R.id.text_user_account_3);
        accountTv4 = (TextView) contentView.findViewById(R.id.text_user_account_4);
        accountTv5 = (TextView) contentView.findViewById(R.id.text_user_account_5);
        accountTv6 = (TextView) contentView.findViewById(R.id.text_user_account_6);
        accountTv7 = (TextView) contentView.findViewById(R.id.text_user_account_7);
        accountTv8 = (TextView) contentView.findViewById(R.id.text_user_account_8);
        accountTv9 = (TextView) contentView.findViewById(R.id.text_user_account_9);
        accountLl_0 = (LinearLayout) contentView.findViewById(R.id.layout_user_account_ll_0);
        accountLl_1 = (LinearLayout) contentView.findViewById(R.id.layout_user_account_ll_1);
        accountLl_2 = (LinearLayout) contentView.findViewById(R.id.layout_user_account_ll_2);
        accountLl_3 = (LinearLayout) contentView.findViewById(R.id.layout_user_account_ll_3);
        workersNumberTv = (TextView) contentView.findViewById(R.id.text_user_account_11);
        hoursNumberTv = (TextView) contentView.findViewById(R.id.text_user_account_14);
        totalSalaryTv = (TextView) contentView.findViewById(R.id.text_user_account_22);
        listView = (PullToRefreshListView) contentView.findViewById(R.id.user_account_job_lv);
        listView.setPullToRefreshOverScrollEnabled(false);
        // Pulling down calls newData(false), and pulling up calls addData(false).
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> v) {
                newData(false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> v) {
                addData(false);
            }
        });
        adapter = new WrapEntityListAdapter(this, R.layout.adapter_user_myaccount_worklist);
        // The row binder takes isWorker when it is built, so the flag must already be set when
        // this runs.
        adapter.setViewBinder(new UserJobListViewBinder(this, isWorker));
        listView.setAdapter(adapter);
    }

    @Override
    protected BusinessTask getDataLoadTask(String type, Integer pageStart, Integer length) {
        // Called by the list base class for each page. Type, pageStart and length are held by the
        // task instead of being passed to execute.
        return new LoadAccountWorkListTask(this, this, type, pageStart, length);
    }

    class LoadAccountWorkListTask extends BusinessTask {

        /**
         * Both API clients are created for every task, though each run uses only the one picked by
         * isWorker.
         */
        private WorkerApi httpApi = new WorkerApi();

        private BossApi bossApi = new BossApi();

        private String type;
        private Integer pageStart;
        private Integer length;

        protected LoadAccountWorkListTask(BaseActivity context, TaskProcessListener processListener, String type, Integer pageStart, Integer length) {
            super(context, processListener);
            this.type = type;
            this.pageStart = pageStart;
            this.length = length;
        }

        @Override
        protected TaskResult doTask(Object... params) throws AppException {
            BaseApiListEntity apiResult;
            if (isWorker) {
                apiResult = httpApi.findMyWorkList(context, 0, pageStart, length);
            } else {
                // The employer call takes one more argument than the worker call, also fixed at 0.
                apiResult = bossApi.findWorkList(context, 0, pageStart, length, 0);
            }
            // A null response becomes a FailedTaskResult with the same type tag. Otherwise the
            // page's data list is returned with the tag that onSuccess routes to
            // refreshDataComplete.
            return apiResult != null ? new SuccessfulTaskResult<List>(apiResult.getDataList(), type)
                    : new FailedTaskResult<Integer>(null, type);
        }

    }

}
