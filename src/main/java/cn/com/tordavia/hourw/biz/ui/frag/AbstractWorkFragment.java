/*
 * A work list screen built on the paged list base. It inflates frag_main_work, takes its title
 * from the subclass, maps pull-down to newData and pull-up to addData, and installs the subclass's
 * adapter. It registers with EventBus in onCreate and unregisters in onDestroy. Cache-update
 * events only mark dataSetChanged, which onResume applies with a single notifyDataSetChanged, and
 * user-info events reload the avatar. onSuccess unpacks the task result, sets the adapter's
 * current function and refreshes the rows without changing the pull mode.
 */
package cn.com.tordavia.hourw.biz.ui.frag;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.tordavia.hourw.AppException;
import cn.com.tordavia.hourw.R;
import cn.com.tordavia.hourw.biz.EventBusHelper;
import cn.com.tordavia.hourw.biz.adapter.CacheAutoupdateAdapter;
import cn.com.tordavia.hourw.biz.adapter.MainWorkScrollAdapter;
import cn.com.tordavia.hourw.biz.adapter.WrapEntityListAdapter;
import cn.com.tordavia.hourw.biz.event.CacheAutoupdateEvent;
import cn.com.tordavia.hourw.biz.event.UserInfoUpdateEvent;
import cn.com.tordavia.hourw.biz.task.BusinessTask;
import cn.com.tordavia.hourw.biz.util.ImageLoaderHelper;
import cn.com.tordavia.hourw.widget.ImageNavigationBar;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import de.greenrobot.event.EventBus;

import java.util.List;

public abstract class AbstractWorkFragment extends AbstractListFragment implements
        AdapterView.OnItemClickListener, ImageNavigationBar.OnPageClickListener, View.OnClickListener {
    protected ImageNavigationBar imageNavigationBar;

    protected BusinessTask loadMsgTask;

    /**
     * 加载标志
     */
    protected boolean isLoading = false;
    /**
     * Set by cache-update events and cleared by onResume after one redraw, so several events while
     * paused cost one notify.
     */
    protected boolean dataSetChanged = false;

    protected TextView msgUnread;

    protected View unreadImg;

    protected ImageView avatarImg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        super.setContentView(R.layout.frag_main_work);
        super.setEmptyText(R.string.data_loading);

        View v = super.getContentView();
        TextView titleText = (TextView) v.findViewById(R.id.text_fg_main_title);
        titleText.setText(this.getPageTitleResId());

        this.avatarImg = (ImageView) v.findViewById(R.id.img_main_work_titlebar_avatar);
        this.avatarImg.setOnClickListener(this);


        this.unreadImg = v.findViewById(R.id.main_top_bar_unread);

        this.listView = (PullToRefreshListView) v.findViewById(R.id.list_view_work);
        this.listView.setPullToRefreshOverScrollEnabled(false);
        // Both pull directions are enabled here, and onSuccess passes false to
        // refreshDataComplete, so the page count never narrows this mode afterwards.
        this.listView.setMode(PullToRefreshBase.Mode.BOTH);
        this.listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                AbstractWorkFragment.this.newData(false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                AbstractWorkFragment.this.addData(false);
            }
        });

        // getAdapter is called only here, so a subclass builds a new adapter each time the
        // activity is created.
        this.adapter = this.getAdapter();
        this.listView.setAdapter(this.adapter);
    }

    @Override
    public void onResume() {
        super.onResume();

        super.showContent();
        this.checkAllUnread();
        if (this.dataSetChanged) {
            this.adapter.notifyDataSetChanged();
            this.dataSetChanged = false;
        }
    }

    private void checkAllUnread() {
        int totalUnread = 0;
        this.setUnread(this.unreadImg, totalUnread > 0);
    }

    private void setUnread(View imgView, boolean showFlag) {
        if (showFlag) {
            imgView.setVisibility(View.VISIBLE);
        } else {
            imgView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(CacheAutoupdateEvent event) {
        // The |= keeps the flag set if an earlier event already changed data. The cast needs
        // getAdapter to return a CacheAutoupdateAdapter, otherwise it throws ClassCastException.
        this.dataSetChanged |= EventBusHelper.changeEntityFromCacheAdapter(event, (CacheAutoupdateAdapter) this.adapter);
    }

    public void onEventMainThread(UserInfoUpdateEvent event) {
        ImageLoaderHelper.displayImage(avatarImg, event.getmUserEntity().getCurAvatar());
    }

    @Override
    public void onPageClicked(int position, ImageView imgView) {

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

    }

    @Override
    public void onComplete(Object... params) throws AppException {
        super.onComplete(params);
        // Cleared after the base has shown the content, so the flag covers the whole load.
        this.isLoading = false;
    }

    public void onSuccess(Object... params) throws AppException {
        // The title-bar avatar is refreshed on every successful load, but only when a user is
        // logged in with a non-empty avatar address.
        if (this.mApp.isLogin() && !TextUtils.isEmpty(this.mApp.getLoginContext().getUserinfo().getCurAvatar())) {
            ImageLoaderHelper.displayImage(this.avatarImg, this.mApp.getLoginContext().getUserinfo().getCurAvatar());
        }

        if (params != null && params.length > 0) {

            // params[1] must be an Object[] holding the mode string at index 0 and the current
            // function as an Integer at index 1; the int cast unboxes it.
            List data = (List) params[0];
            Object[] paramsTmp = (Object[]) params[1];
            int currentFunc = (int) paramsTmp[1];
            ((MainWorkScrollAdapter) this.adapter).setCurrentFunc(currentFunc);
            // false keeps the BOTH mode set in onActivityCreated, whatever the size of the page.
            super.refreshDataComplete(data, (String) paramsTmp[0], false);
        }
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.img_main_work_titlebar_avatar) {
            clickMenuAvatar();
        }
    }

    /**
     * Public entry point that hands the view to the subclass's doInitView.
     */
    public void initView(View v) {
        this.doInitView(v);
    }

    protected abstract void doInitView(View view);
    protected abstract WrapEntityListAdapter getAdapter();
    protected abstract void clickMenuAvatar();
    protected abstract int getPageTitleResId();
}
