/*
 * Runs the worker's work page in two modes: funcType 0 is "my work" and funcType 1 is the new-work
 * list, which also has three sort buttons. clickFunc and clickOrder restyle the tabs or buttons
 * and set funcType or orderBy, then call newData(false). getDataLoadTask reads those two fields
 * when it builds LoadWorkListTask, so they must be set before the reload starts. WorkApplyEvent
 * brings the user to a refreshed "my work" list. EvalWorkSuccessEvent marks an already loaded work
 * as evaluated without reloading.
 */
package cn.com.tordavia.hourw.biz.ui.frag;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.tordavia.hourw.AppContext;
import cn.com.tordavia.hourw.R;
import cn.com.tordavia.hourw.biz.adapter.MainWorkScrollAdapter;
import cn.com.tordavia.hourw.biz.adapter.WrapEntityListAdapter;
import cn.com.tordavia.hourw.biz.entity.WrapDataEntity;
import cn.com.tordavia.hourw.biz.entity.api.WorkEntity;
import cn.com.tordavia.hourw.biz.event.EvalWorkSuccessEvent;
import cn.com.tordavia.hourw.biz.event.WorkApplyEvent;
import cn.com.tordavia.hourw.biz.task.BusinessTask;
import cn.com.tordavia.hourw.biz.task.viewbinder.EntityViewBinder;
import cn.com.tordavia.hourw.biz.ui.user.UserAccountActivity;
import cn.com.tordavia.hourw.biz.ui.worker.SearchWorkInMapActivity;
import cn.com.tordavia.hourw.biz.worker.task.LoadWorkListTask;
import cn.com.tordavia.hourw.biz.worker.viewbinder.MainMyWorkViewBinder;
import cn.com.tordavia.hourw.biz.worker.viewbinder.MainWorkViewBinder;

import java.util.ArrayList;
import java.util.List;

/**
 * 自由工作者主页面-工作部分
 *
 */
public class WorkerWorkFragment extends AbstractWorkFragment  {

    /**
     * Also used as the index into funcBtns and lineBtns: 0 is my work, 1 is new work.
     */
    private int funcType = 1; // 功能:0-我的工作,1-新工作
    /**
     * Counts from 1, so the matching button is orderBtns[orderBy - 1]; 0 means no button is
     * highlighted.
     */
    private int orderBy = 0;  // 0-未选排序,1~3-对应排序按钮
    private ImageView locationImg;
    private TextView order1Text;
    private TextView order2Text;
    private TextView order3Text;
    private TextView myworkText;    //我的工作
    private View myWorkLine;        //我的工作下滑线
    private TextView newworkText;   //新工作
    private View newWorkLine;       //新工作下滑线
    private View orderLayout;       //排序控件
    private TextView[] orderBtns = null;
    private TextView[] funcBtns = null;
    private View[] lineBtns = null;

    @Override
    protected WrapEntityListAdapter getAdapter() {
        // Three layouts go to the adapter, and the binder list holds the my-work binder and the
        // work-list binder. setViewBinders is called before init().
        MainWorkScrollAdapter adapterInstance =
                new MainWorkScrollAdapter(mContext, this,
                        new int[]{R.layout.frag_main_worker_work_first, R.layout.adapter_main_worker_mywork, R.layout.adapter_main_worker_worklist});
        List<EntityViewBinder> binders = new ArrayList<EntityViewBinder>(2);
        binders.add(new MainMyWorkViewBinder(mContext));
        binders.add(new MainWorkViewBinder(mContext));
        adapterInstance.setViewBinders(binders);
        adapterInstance.init();
        return adapterInstance;
    }

    /**
     * Pressing the active button clears the sort: with orderBy 2, clickOrder(2) resets button 2's
     * color and sets orderBy to 0. With orderBy 2, clickOrder(3) turns index 2 blue, the rest
     * normal, and sets orderBy to 3. Both paths reload.
     */
    private void clickOrder(int i) {
        if (orderBy == i) {
            orderBtns[i - 1].setTextColor(getResources().getColor(R.color.text_normal));
            orderBy = 0;
        } else {
            for (int j = 0; j < orderBtns.length; j++) {
                if (j == i - 1) {
                    orderBtns[j].setTextColor(getResources().getColor(R.color.blue));
                    orderBy = i;
                } else {
                    orderBtns[j].setTextColor(getResources().getColor(R.color.text_normal));
                }
            }
        }
        newData(false);
    }

    private void clickFunc(int i) {
        // Pressing the tab that is already active does nothing and does not reload.
        if (funcType != i) {
            for (int j = 0; j < funcBtns.length; j++) {
                if (j == i) {
                    funcBtns[j].setTextColor(getResources().getColor(R.color.blue));
                    lineBtns[j].setVisibility(View.VISIBLE);
                    funcType = i;
                } else {
                    funcBtns[j].setTextColor(getResources().getColor(R.color.text_normal));
                    // INVISIBLE rather than GONE keeps the underline's space, so the tab layout
                    // does not shift.
                    lineBtns[j].setVisibility(View.INVISIBLE);
                }
            }
            // The map icon and the sort bar appear only in new-work mode.
            if (funcType == 0) {
                locationImg.setVisibility(View.GONE);
                orderLayout.setVisibility(View.GONE);
            } else {
                locationImg.setVisibility(View.VISIBLE);
                orderLayout.setVisibility(View.VISIBLE);
            }
            newData(false);
        }
    }

    /**
     * After an application, an open my-work list is reloaded directly. Otherwise clickFunc(0)
     * switches tabs, and that also reloads.
     */
    public void onEventMainThread(WorkApplyEvent event) {
        if (funcType == 0) {
            newData(false);
        } else {
            clickFunc(0);
        }
    }

    @Override
    public void onClick(View v) {
        // The login check comes before super.onClick, so a user who is not logged in gets no click
        // handling at all, not even the parent's.
        if (!AppContext.checkLogin(mContext)) {
            return;
        }

        super.onClick(v);
        if (v.getId() == R.id.layout_main_worker_mywork) {        //我的工作
            clickFunc(0);
        } else if (v.getId() == R.id.layout_main_worker_newwork) {    //新工作
            clickFunc(1);
        } else if (v.getId() == R.id.text_main_worker_order1) {
            clickOrder(1);
        } else if (v.getId() == R.id.text_main_worker_order2) {
            clickOrder(2);
        } else if (v.getId() == R.id.text_main_worker_order3) {
            clickOrder(3);
        } else if (v.getId() == R.id.img_main_worker_location) {    //工作地图
            gotoMapPage();
        }
    }

    //跳转到工作地图查询
    private void gotoMapPage() {
        Intent intent = new Intent(mContext, SearchWorkInMapActivity.class);
        startActivity(intent);
    }

    @Override
    protected void doInitView(View view) {
        order1Text = (TextView) view.findViewById(R.id.text_main_worker_order1);
        order1Text.setOnClickListener(this);
        order2Text = (TextView) view.findViewById(R.id.text_main_worker_order2);
        order2Text.setOnClickListener(this);
        order3Text = (TextView) view.findViewById(R.id.text_main_worker_order3);
        order3Text.setOnClickListener(this);
        // The order of this array maps order1..order3 to orderBy values 1..3 for clickOrder.
        orderBtns = new TextView[]{order1Text, order2Text, order3Text};

        view.findViewById(R.id.layout_main_worker_mywork).setOnClickListener(this);
        view.findViewById(R.id.layout_main_worker_newwork).setOnClickListener(this);
        myworkText = (TextView) view.findViewById(R.id.text_main_worker_mywork);
        myWorkLine = view.findViewById(R.id.text_main_worker_mywork_line);
        newworkText = (TextView) view.findViewById(R.id.text_main_worker_newwork);
        newWorkLine = view.findViewById(R.id.text_main_worker_newwork_line);
        // The indices of both arrays match funcType values, which clickFunc relies on.
        funcBtns = new TextView[]{myworkText, newworkText};
        lineBtns = new View[]{myWorkLine, newWorkLine};

        orderLayout = view.findViewById(R.id.layout_fg_main_worker_work_order);
        locationImg = (ImageView) view.findViewById(R.id.img_main_worker_location);
        locationImg.setOnClickListener(this);

        // orderBy starts at 0, so this call highlights the second button, sets orderBy to 2 and
        // starts the first load through newData(false).
        clickOrder(2);
    }

    public void onEventMainThread(EvalWorkSuccessEvent event) {
        // Only acts in my-work mode. Each list item's data is cast to WorkEntity, and the loop
        // stops at the first id match.
        if (funcType == 0) {
            List<WrapDataEntity> dataList = (List<WrapDataEntity>) adapter.getListData();
            for (WrapDataEntity e : dataList) {
                WorkEntity entity = (WorkEntity) e.getData();
                if (event.getWorkId() == entity.getId()) {
                    entity.setIsWorkerEval(true);
                    break;
                }
            }
            // The list is refreshed even when no entry matched.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void clickMenuAvatar() {
        Intent intent = new Intent(mContext, UserAccountActivity.class);
        startActivity(intent);
    }

    @Override
    protected int getPageTitleResId() {
        return R.string.pageMenu_worker_work_title;
    }

    @Override
    protected BusinessTask getDataLoadTask(String type, Integer pageStart, Integer length) {
        // funcType and orderBy are read at call time, so the task uses the current tab and sort.
        return new LoadWorkListTask(mContext, this, funcType, orderBy, type, pageStart, length);
    }
}
