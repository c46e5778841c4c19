/*
 * Reads stored messages of a fixed set of type codes from the local database in a BusinessTask and
 * returns them in a SuccessfulTaskResult tagged with the constructor's type string.
 */
package cn.com.tordavia.hourw.biz.msg.task;

import cn.com.tordavia.hourw.AppException;
import cn.com.tordavia.hourw.base.BaseActivity;
import cn.com.tordavia.hourw.biz.db.MessageBean;
import cn.com.tordavia.hourw.biz.task.BusinessTask;
import cn.com.tordavia.hourw.biz.task.listener.TaskProcessListener;
import cn.com.tordavia.hourw.biz.task.result.SuccessfulTaskResult;
import cn.com.tordavia.hourw.biz.task.result.TaskResult;
import cn.com.tordavia.hourw.biz.util.DatabaseHelper;

import java.util.List;

public class LoadMsgNoticeFromDbTask extends BusinessTask {
    private String type;
    private Integer start;
    private Integer length;
    private DatabaseHelper dbHelper;

    public LoadMsgNoticeFromDbTask(BaseActivity context, TaskProcessListener processListener, String type, Integer start, Integer length) {
        super(context, processListener);
        this.type = type;
        this.start = start;
        this.length = length;
        this.dbHelper = context.getDbHelper();
    }

    @Override
    protected TaskResult doTask(Object... params) throws AppException {
        // The type field plays no part in the query and only labels the result; start and length
        // pass to findMsgByType unchanged, and doTask ignores its params.
        List<MessageBean> apiResult = dbHelper.getMessageDao().findMsgByType(new int[]{1, 2, 3, 4, 42}, start, length);

        return new SuccessfulTaskResult<>(apiResult, type);
    }
}
