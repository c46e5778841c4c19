/*
 * Loads a pull-to-refresh list in pages through a background task that the subclass supplies.
 * newData asks for the first page from offset 0, and addData asks for the next page from the count
 * already shown. loadData starts a new task only when no earlier one is still running, and the
 * task reports back through the TaskProcessListener callbacks. Subclasses pass each result to
 * refreshDataComplete, which replaces or appends the rows, stops the refresh indicator and may
 * reset which pull directions are allowed. onDestroy cancels a task that is still running.
 */
package cn.com.tordavia.hourw.biz.ui.frag;

import cn.com.tordavia.hourw.AppException;
import cn.com.tordavia.hourw.biz.BizConfig;
import cn.com.tordavia.hourw.biz.adapter.MainWorkScrollAdapter;
import cn.com.tordavia.hourw.biz.adapter.WrapEntityListAdapter;
import cn.com.tordavia.hourw.biz.task.BusinessTask;
import cn.com.tordavia.hourw.biz.task.listener.TaskProcessListener;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

public abstract class AbstractListFragment extends ProgressFragment implements TaskProcessListener {
    protected PullToRefreshListView listView = null;
    protected WrapEntityListAdapter adapter;
    private BusinessTask dataTask;
    protected static final int PAGE_SIZE = 20;

    /**
     * Pull-up stays enabled only while the list holds at least a full page: with a page size of
     * 20, 40 rows give BOTH and 19 rows give pull-down only.
     */
    protected final void resetRefreshMode(int dataSize) {

        if (dataSize >= this.getPageSize()) {
            this.listView.setMode(PullToRefreshBase.Mode.BOTH);
        } else {
            this.listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }
    }

    protected int getPageSize() {
        return PAGE_SIZE;
    }

    protected final void refreshDataComplete(List data, String mode) {
        this.refreshDataComplete(data, mode, true);
    }

    /**
     * A mode other than the two known ones leaves the adapter unchanged, but onRefreshComplete
     * still runs so the pull indicator always stops.
     */
    protected final void refreshDataComplete(List data, String mode, boolean resetRefreshMode) {
        if (BizConfig.DATA_LOAD_NEW.equals(mode)) {
            this.adapter.setListData(data);
        } else if (BizConfig.DATA_LOAD_ADD.equals(mode)) {
            this.adapter.addListData(data);
        }

        this.listView.onRefreshComplete();

        if (resetRefreshMode) {
            this.resetRefreshMode(this.adapter.getListData().size());
        }
    }

    /**
     * Called once per load to build a fresh task, which reports back to this fragment as its
     * listener.
     */
    protected abstract BusinessTask getDataLoadTask(String mode, Integer start, Integer len);

    protected final void newData(boolean showLoadingMask) {
        this.loadData(showLoadingMask, BizConfig.DATA_LOAD_NEW, 0, this.getPageSize());
    }

    protected final void addData(boolean showLoadingMask) {
        // The next page starts at the count already shown, less MainWorkScrollAdapter's header
        // row: with 40 rows, start is 40 and len is 20.
        this.loadData(showLoadingMask, BizConfig.DATA_LOAD_ADD, this.adapter.getListData().size()
                - (this.adapter instanceof MainWorkScrollAdapter ? 1 : 0), this.getPageSize());
    }

    private void loadData(boolean showLoading, String mode, Integer start, Integer len) {
        // A request made while the previous task is still running is dropped, not queued.
        if (this.dataTask == null || !this.dataTask.isRunning()) {
            this.dataTask = this.getDataLoadTask(mode, start, len);

            if (showLoading) {
                super.showLoading();
            }

            // The mode is also passed to execute, so the task can report it back with its result.
            this.dataTask.execute(mode);
        }
    }

    public void onSuccess(Object... params) throws AppException {

    }

    public void onDestroy() {
        super.onDestroy();

        // Only a task that is still running is cancelled; a finished task is left as it is.
        if (this.dataTask != null && this.dataTask.isRunning()) {
            this.dataTask.cancel(true);
            this.dataTask = null;
        }
    }

    /**
     * Ends the loading mask that loadData may have shown, whether or not the load succeeded.
     */
    public void onComplete(Object... params) throws AppException {
        super.showContent();
    }

    public void onFailed(Object... params) throws AppException {

    }
}
