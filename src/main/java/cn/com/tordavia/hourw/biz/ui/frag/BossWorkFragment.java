/*
 * Shows the boss's published jobs through LoadWorkListTask, filtered by fullFlag. Three tabs (all,
 * full, not full) set fullFlag to 0, 1 or 2 and reload from the first page. The send button starts
 * CheckCanPublishTask only for a user whose state is 2. Publish and salary-confirmation events
 * reload the list. The adapter is a MainWorkScrollAdapter, which makes addData in the base class
 * leave its extra first row out of the page offset.
 */
package cn.com.tordavia.hourw.biz.ui.frag;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.tordavia.hourw.AppContext;
import cn.com.tordavia.hourw.R;
import cn.com.tordavia.hourw.biz.adapter.MainWorkScrollAdapter;
import cn.com.tordavia.hourw.biz.adapter.WrapEntityListAdapter;
import cn.com.tordavia.hourw.biz.boss.task.CheckCanPublishTask;
import cn.com.tordavia.hourw.biz.boss.task.LoadWorkListTask;
import cn.com.tordavia.hourw.biz.boss.viewbinder.MainWorkViewBinder;
import cn.com.tordavia.hourw.biz.entity.UserBean;
import cn.com.tordavia.hourw.biz.event.PublishWorkEvent;
import cn.com.tordavia.hourw.biz.event.SalaryConfirmSuccessEvent;
import cn.com.tordavia.hourw.biz.task.BusinessTask;
import cn.com.tordavia.hourw.biz.ui.user.UserAccountActivity;

public class BossWorkFragment extends AbstractWorkFragment {

    private TextView stateAllText;
    private TextView stateIsFullText;
    private TextView stateNotFullText;

    private View     stateAllLine;
    private View     stateIsFullLine;
    private View     stateNotFullLine;

    /**
     * Indexed by fullFlag: position 0 is the all tab, 1 the full tab and 2 the not-full tab, in
     * the same order in both arrays.
     */
    private TextView[] stateBtns = null;
    private View[] lineBtns = null;

    /**
     * Read by getDataLoadTask on every load, so the filter changes take effect on the next newData
     * or addData.
     */
    private int fullFlag;

    private AppContext mApp;
    private UserBean user;

    @Override
    protected BusinessTask getDataLoadTask(String mode, Integer start, Integer len) {
        // A new task is built for every page, holding the current mode, offset, length and filter.
        return new LoadWorkListTask(mContext, this, 0, mode, start, len, fullFlag);
    }

    @Override
    protected void doInitView(View v) {
        stateAllText = (TextView)v.findViewById(R.id.text_main_boss_mywork_allwork);
        stateAllLine = v.findViewById(R.id.img_main_boss_mywork_allwork);

        stateIsFullText = (TextView)v.findViewById(R.id.text_main_boss_mywork_isfull);
        stateIsFullLine = v.findViewById(R.id.img_main_boss_mywork_isfull);

        stateNotFullText = (TextView)v.findViewById(R.id.text_main_boss_mywork_notfull);
        stateNotFullLine = v.findViewById(R.id.img_main_boss_mywork_notfull);

        stateBtns = new TextView[] {stateAllText, stateIsFullText, stateNotFullText};
        lineBtns = new View[]{stateAllLine, stateIsFullLine,stateNotFullLine};

        v.findViewById(R.id.layout_main_boss_allwork).setOnClickListener(this);
        v.findViewById(R.id.layout_main_boss_mywork_isfull).setOnClickListener(this);
        v.findViewById(R.id.layout_main_boss_mywork_notfull).setOnClickListener(this);
        v.findViewById(R.id.text_main_work_send).setOnClickListener(this);
        // The first page is requested here without a loading mask, once the tab views are in
        // place.
        this.newData(false);
    }

    @Override
    protected WrapEntityListAdapter getAdapter() {
        // Two layouts are given: one for the list's first row and one for each job row.
        MainWorkScrollAdapter adapter = new MainWorkScrollAdapter(mContext, this, new int[]{R.layout.frag_main_boss_work_first, R.layout.adapter_main_boss_worklist});
        adapter.setViewBinder(new MainWorkViewBinder(mContext));
        adapter.init();
        return adapter;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if(v.getId() == R.id.text_main_work_send) {
            // The login user is read again on each send click, so a state change since the last
            // click is picked up.
            mApp = AppContext.getInstance();
            user = AppContext.getLoginUserInfo();
            // State 2 is the only state that may publish; any other state gets a toast and no
            // task.
            if(user.getState()== 2){
                new CheckCanPublishTask(mContext).execute();
            }else{
                Toast.makeText(mContext, "您还没有通过审核，暂时不能发布工作", Toast.LENGTH_SHORT)
                        .show();
            }

        } else if(v.getId() == R.id.layout_main_boss_allwork) {
            clickFunc(0);
        } else if(v.getId() == R.id.layout_main_boss_mywork_isfull) {
            clickFunc(1);
        } else if(v.getId() == R.id.layout_main_boss_mywork_notfull) {
            clickFunc(2);
        }
    }

    public void onEventMainThread(PublishWorkEvent publishWorkEvent) {
        // 接到发布通知，刷新列表
        this.newData(false);
    }



    // 工资结算成功后消息
    public void onEventMainThread(SalaryConfirmSuccessEvent salaryConfirmSuccessEvent) {
        this.newData(false);
    }

    @Override
    protected void clickMenuAvatar() {
        // 跳转到用户账户界面
        Intent intent = new Intent(mContext, UserAccountActivity.class);
        startActivity(intent);
    }

    @Override
    protected int getPageTitleResId() {
        return R.string.pageMenu_boss_work_title;
    }

    // 点击切换状态
    private void clickFunc(int flag) {

        // Tapping the tab that is already selected does nothing, including no reload.
        if(fullFlag == flag) {
            return;
        }
        // Every tab is restyled. For flag 2, tab 2 turns blue with its underline visible, while
        // tabs 0 and 1 turn normal with their underlines INVISIBLE, which keeps their layout
        // space.
        for (int i = 0; i < stateBtns.length; i++) {

            if(i == flag) {
                stateBtns[i].setTextColor(getResources().getColor(R.color.blue));
                lineBtns[i].setVisibility(View.VISIBLE);
                fullFlag = flag;
            } else {
                stateBtns[i].setTextColor(getResources().getColor(R.color.text_normal));
                lineBtns[i].setVisibility(View.INVISIBLE);
            }
        }
        // Reloads from offset 0 so that the list holds only rows matching the new filter.
        newData(false);
    }
}
