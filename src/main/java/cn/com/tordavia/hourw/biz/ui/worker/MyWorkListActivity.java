/*
 * Shows work-list entries in a pull-to-refresh list whose paging and refresh bookkeeping live in
 * AbstractListActivity. renderPage asks for a fresh load, pulling down repeats that load, and
 * pulling up asks for more data. Each load runs through the task built by getDataLoadTask, and its
 * results come back through onSuccess into refreshDataComplete.
 */
package cn.com.tordavia.hourw.biz.ui.worker;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import cn.com.tordavia.hourw.AppException;
import cn.com.tordavia.hourw.R;
import cn.com.tordavia.hourw.biz.adapter.WrapEntityListAdapter;
import cn.com.tordavia.hourw.biz.task.BusinessTask;
import cn.com.tordavia.hourw.biz.ui.AbstractListActivity;
import cn.com.tordavia.hourw.biz.worker.task.LoadWorkListTask;
import cn.com.tordavia.hourw.biz.worker.viewbinder.WorkListViewBinder;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

public class MyWorkListActivity extends AbstractListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.onNewIntent(super.getIntent());
        super.setContentView(R.layout.activity_worker_worklist);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onSuccess(Object... params) throws AppException {
        // Null params are ignored; otherwise params[0] must be the List of rows and params[1] an
        // Object[] whose first element is the refresh id String, or the casts throw
        // ClassCastException.
        if (null != params) {
            List data = (List) params[0];
            String idForRefresh = (String) ((Object[]) params[1])[0];
            super.refreshDataComplete(data, idForRefresh);
        }
    }

    @Override
    protected int getMenuTitleResId() {
        return R.string.pageMenu_worklist;
    }

    @Override
    protected void renderPage() {
        newData(false);
    }

    @Override
    protected void initContentView(View contentView) {
        listView = (PullToRefreshListView) contentView.findViewById(R.id.list_view_my_worklist);
        listView.setPullToRefreshOverScrollEnabled(false);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
             MyWorkListActivity.this.newData(false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                MyWorkListActivity.this.addData(false);
            }
        });
        // Rows inflate adapter_worker_worklist and are filled by WorkListViewBinder; listView and
        // adapter are inherited fields, so the base class depends on them being set here.
        adapter = new WrapEntityListAdapter(MyWorkListActivity.this, R.layout.adapter_worker_worklist);
        adapter.setViewBinder(new WorkListViewBinder(MyWorkListActivity.this));
        listView.setAdapter(adapter);
    }
    
    @Override
    protected BusinessTask getDataLoadTask(String refreshId,Integer pageNumber,Integer pageSize) {
        // refreshId, pageNumber and pageSize are forwarded unchanged, and this activity is passed
        // for both leading arguments.
        return new LoadWorkListTask(this, this, 0, 2, refreshId,
                pageNumber, pageSize);
    }

}
