/*
 * Lists message notices loaded page by page from the local database through
 * LoadMsgNoticeFromDbTask. Pull-down reloads the first page and refreshes the main activity's
 * unread count, and pull-up appends the next page. Loads run only while the fragment is chosen: in
 * onActivityCreated if it is already chosen, in onChoose, and on each MessageRecvEvent. The clear
 * button empties both the adapter and the message table after confirmation, and showDeleteAlert
 * removes a single message and marks it read. The lock makes result handling and single-message
 * removal run one at a time, and the casts expect the context to be a MainActivity.
 */
package cn.com.tordavia.hourw.biz.ui.frag;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.tordavia.hourw.AppException;
import cn.com.tordavia.hourw.R;
import cn.com.tordavia.hourw.biz.adapter.WrapEntityListAdapter;
import cn.com.tordavia.hourw.biz.db.MessageBean;
import cn.com.tordavia.hourw.biz.entity.WrapDataEntity;
import cn.com.tordavia.hourw.biz.event.MessageRecvEvent;
import cn.com.tordavia.hourw.biz.msg.task.LoadMsgNoticeFromDbTask;
import cn.com.tordavia.hourw.biz.msg.viewbinder.MsgNoticeViewBinder;
import cn.com.tordavia.hourw.biz.task.BusinessTask;
import cn.com.tordavia.hourw.biz.ui.MainActivity;
import cn.com.tordavia.hourw.widget.ImageNavigationBar;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class MainMsgFragment extends AbstractListFragment implements AdapterView.OnItemClickListener, ImageNavigationBar.OnPageClickListener, View.OnClickListener {
    /**
     * A zero-length array used only as a monitor for the synchronized blocks.
     */
    private byte[] lock = new byte[0];

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        super.setContentView(R.layout.frag_main_msg);
        super.setEmptyText(R.string.data_loading);

        View v = super.getContentView();

        this.listView = (PullToRefreshListView) v.findViewById(R.id.list_msg_notice);
        this.listView.setPullToRefreshOverScrollEnabled(false);
        // No mode is set here: onSuccess uses the two-argument refreshDataComplete, which resets
        // the mode from the row count after each load.
        this.listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                MainMsgFragment.this.newData(false);
                ((MainActivity)MainMsgFragment.this.mContext).checkAllUnread();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                MainMsgFragment.this.addData(false);
            }
        });
        this.adapter = new WrapEntityListAdapter(this.mContext, R.layout.adapter_msg_notice);
        this.adapter.setViewBinder(new MsgNoticeViewBinder(this.mContext, this));
        this.listView.setAdapter(this.adapter);

        // 清空消息按钮
        TextView removeText = (TextView)v.findViewById(R.id.text_remove_all);
        removeText.setOnClickListener(this);

        // If the fragment was chosen before its view existed, this loads the data now; later
        // selections go through onChoose.
        if (this.isChoosed) {
            this.newData(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void resumeList() {
        if (this.adapter != null)
            this.adapter.notifyDataSetChanged();
    }

    @Override
    public void onChoose() {
        super.onChoose();
        // Before mContext is set nothing is loaded; onActivityCreated then loads if the fragment
        // is chosen.
        if (this.mContext != null) {
            this.newData(false);
        }
    }

    public void onEventMainThread(MessageRecvEvent messageRecvEvent) {
        // A new message reloads the first page only while this tab is chosen; otherwise the next
        // onChoose picks it up.
        if (this.mContext != null && this.isChoosed) {
            ((MainActivity)this.mContext).checkAllUnread();
            this.newData(false);
        }
    }

    @Override
    public void onPageClicked(int position, ImageView imgView) {

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

    }

    @Override
    public void onSuccess(Object... params) throws AppException {
        // params[0] is the row list and params[1] an Object[] whose element 0 is the load mode.
        if (params != null) {
            // Shares the lock with the single-delete handler, so the adapter list is never
            // replaced while the handler is scanning it.
            synchronized (this.lock) {
                super.refreshDataComplete((List) params[0], (String) ((Object[]) params[1])[0]);
            }
        }
    }

    @Override
    protected BusinessTask getDataLoadTask(String mode, Integer start, Integer len) {
        return new LoadMsgNoticeFromDbTask(this.mContext, this, mode, start, len);
    }

    @Override
    public void onClick(View v) {
        // With an empty list the button does nothing and no dialog is shown.
        if (v.getId() == R.id.text_remove_all && !this.adapter.getListData().isEmpty()) {

            AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
            LayoutInflater lfInflater = (LayoutInflater)mContext.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            View view = lfInflater.inflate(R.layout.dialog_alert, null);
            TextView text = (TextView)view.findViewById(R.id.dialog_text);
            text.setText("你确认要删除所有的消息吗？");
            dialog.setView(view);
            dialog.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // The screen is cleared first, then every row in the message table is removed,
                    // then the unread count is refreshed.
                    MainMsgFragment.this.adapter.setListData(new ArrayList(0));
                    MainMsgFragment.this.getDbHelper().getMessageDao().removeAll();
                    Toast.makeText(MainMsgFragment.this.mContext, "所有系统消息已被删除", Toast.LENGTH_SHORT).show();
                    ((MainActivity) MainMsgFragment.this.mContext).checkAllUnread();
                }
            });
            dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {

                }
            });

            dialog.show();
        }
    }

    /**
     * Finds the message by id in the adapter's list, removes it from the list and the database,
     * and then marks it read.
     */
    public void showDeleteAlert(final MessageBean bean) {

        AlertDialog dialog = new AlertDialog.Builder(this.mContext)
                .setTitle("选择操作")
                .setItems(new String[]{"删 除"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // 只删除这一条消息
                        synchronized (MainMsgFragment.this.lock) {

                            List<WrapDataEntity> tmpl = MainMsgFragment.this.adapter.getListData();
                            int index = -1;
                            // A linear scan that stops at the first row whose MessageBean id
                            // equals the bean's id.
                            for (int j = 0; j < tmpl.size(); j++) {
                                WrapDataEntity entity = tmpl.get(j);
                                MessageBean data = (MessageBean) entity.getData();
                                if (bean.getId().equals(data.getId())) {
                                    index = j;
                                    break;
                                }
                            }
                            // If no row matches, the list and the database stay unchanged, but the
                            // message is still marked read below.
                            if (index > -1) {
                                WrapDataEntity entity = tmpl.remove(index);
                                // The adapter is handed the shortened list only when the database
                                // reports that the removal succeeded.
                                if (MainMsgFragment.this.mContext.getDbHelper().getMessageDao().remove(((MessageBean) entity.getData()).getId())) {
                                    MainMsgFragment.this.adapter.setListData(tmpl);
                                }
                            }
                        }

                        // 标志成已读
                        List<Integer> idsList = new ArrayList<Integer>(1);
                        idsList.add(bean.getId());
                        MainMsgFragment.this.mContext.getDbHelper().getMessageDao().readMsg(idsList);
                        ((MainActivity)MainMsgFragment.this.mContext).checkAllUnread();
                    }
                }).create();

        dialog.show();
    }
}
