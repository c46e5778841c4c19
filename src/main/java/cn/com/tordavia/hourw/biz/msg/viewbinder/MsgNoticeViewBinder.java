/*
 * Fills one row of the message-notice list from a MessageBean wrapped in a WrapDataEntity:
 * divider, type label and icon, text, relative time and unread marker. Rendering an unread message
 * also marks it read in the database. A long press on the row hands the message to
 * MainMsgFragment.showDeleteAlert.
 */
package cn.com.tordavia.hourw.biz.msg.viewbinder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.tordavia.hourw.AppException;
import cn.com.tordavia.hourw.R;
import cn.com.tordavia.hourw.base.BaseActivity;
import cn.com.tordavia.hourw.biz.db.MessageBean;
import cn.com.tordavia.hourw.biz.entity.WrapDataEntity;
import cn.com.tordavia.hourw.biz.task.viewbinder.EntityViewBinder;
import cn.com.tordavia.hourw.biz.ui.frag.MainMsgFragment;
import cn.com.tordavia.hourw.biz.util.DatabaseHelper;
import cn.com.tordavia.hourw.utils.DateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MsgNoticeViewBinder extends EntityViewBinder implements View.OnLongClickListener {
    private DatabaseHelper dbHelper;
    private MainMsgFragment fragment;

    public MsgNoticeViewBinder(BaseActivity activity, MainMsgFragment fragment) {
        this.dbHelper = activity.getDbHelper();
        this.fragment = fragment;
    }

    @Override
    protected void renderEntity(View v, WrapDataEntity wrapEntity) throws AppException {
        MessageBean bean = (MessageBean) wrapEntity.getData();

        View firstLine = v.findViewById(R.id.layout_adapter_msg_notice_line);

        // The top divider is shown only for the entry whose sn is 1 and is explicitly hidden for
        // every other entry.
        if (wrapEntity.getSn().intValue() == 1) {
            firstLine.setVisibility(View.VISIBLE);
        } else {
            firstLine.setVisibility(View.GONE);
        }

        View unreadView = v.findViewById(R.id.img_adapter_msg_notice_unread);
        TextView typeText = (TextView) v.findViewById(R.id.text_adapter_msg_notice_type);
        ImageView typeImg = (ImageView) v.findViewById(R.id.img_adapter_msg_notice_type);
        TextView timeText = (TextView) v.findViewById(R.id.text_adapter_msg_notice_time);
        TextView contentText = (TextView) v.findViewById(R.id.text_adapter_msg_notice_content);
        // The title is the default text; only type 1 replaces it with the content in the switch
        // below.
        contentText.setText(bean.getTitle());

        // Types 2, 3 and 42 all get the same label and icon; any other type sets neither, so the
        // label and icon keep whatever the view already held.
        switch (bean.getType()) {
            case 1:
                typeText.setText("系统公告");
                typeImg.setImageResource(R.drawable.msg_system);
                contentText.setText(bean.getContent());
                break;
            case 4:
                typeText.setText("提醒信息");
                typeImg.setImageResource(R.drawable.msg_alert);
                break;
            case 2:
            case 42:
                typeText.setText("工作报告");
                typeImg.setImageResource(R.drawable.msg_work);
                break;
            case 3:
                typeText.setText("工作报告");
                typeImg.setImageResource(R.drawable.msg_work);
                break;
            default:
                break;
        }

        //显示时间
        timeText.setText(DateUtils.getTimeDescForCurrent(new Date(bean.getTime())));

        if (bean.isRead()) {//已读
            unreadView.setVisibility(View.GONE);
        } else {
            // The marker is shown for this render, then the message is marked read in the
            // database. bean.setRead runs only if readMsg reports success, so a later render of
            // the same bean hides the marker, while a failed update leaves it unread and the
            // update is tried again next time.
            unreadView.setVisibility(View.VISIBLE);
            List<Integer> list = new ArrayList<Integer>(1);
            list.add(bean.getId());

            if (dbHelper.getMessageDao().readMsg(list)) {
                bean.setRead(true);
            }
        }

        v.setOnLongClickListener(this);
    }

    @Override
    public boolean onLongClick(View v) {
        // The row view's tag must hold its WrapDataEntity, because the bean is read back from the
        // tag rather than passed in.
        WrapDataEntity wrapEntity = (WrapDataEntity) v.getTag();
        MessageBean bean = (MessageBean) wrapEntity.getData();
        fragment.showDeleteAlert(bean);

        // Returning true consumes the long press.
        return true;
    }
}
