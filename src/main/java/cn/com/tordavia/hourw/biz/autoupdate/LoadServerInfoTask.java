/*
 * Asks the server for update information and succeeds only when the server's version is newer than
 * the installed one. In every other case doTask returns a failed result carrying whatever the
 * server sent, possibly null. isVersionUpgrade does the comparison segment by segment.
 */
package cn.com.tordavia.hourw.biz.autoupdate;

import cn.com.tordavia.hourw.AppException;
import cn.com.tordavia.hourw.base.BaseActivity;
import cn.com.tordavia.hourw.biz.api.SystemApi;
import cn.com.tordavia.hourw.biz.entity.UpdateInfoEntity;
import cn.com.tordavia.hourw.biz.task.BusinessTask;
import cn.com.tordavia.hourw.biz.task.listener.TaskProcessListener;
import cn.com.tordavia.hourw.biz.task.result.FailedTaskResult;
import cn.com.tordavia.hourw.biz.task.result.SuccessfulTaskResult;
import cn.com.tordavia.hourw.biz.task.result.TaskResult;
import cn.com.tordavia.hourw.utils.SdkUtils;

public class LoadServerInfoTask extends BusinessTask {
    private SystemApi httpApi = new SystemApi();

    public LoadServerInfoTask(BaseActivity context, TaskProcessListener taskProcessListener) {
        super(context, taskProcessListener);
    }

    @Override
    protected TaskResult doTask(Object... params) throws AppException {
        UpdateInfoEntity serverInfo = httpApi.getServerInfo(context);
        // 服务器上的版本比当前安装的新时才提示升级
        if (serverInfo != null && serverInfo.isOk() && serverInfo.getData() != null
                && isVersionUpgrade(SdkUtils.getAppVersionName(context), serverInfo.getData().getVersion())) {
            return new SuccessfulTaskResult<>(serverInfo);
        }
        return new FailedTaskResult<>(serverInfo);
    }

    /**
     * Compares dot-separated integer segments from the left, and the first differing segment
     * decides: "1.2" to "1.10" is an upgrade since 10 > 2. When all shared segments are equal, it
     * is an upgrade only if the new version has more segments, so "1.2" to "1.2.1" is true, while
     * "1.2.0" to "1.2" and equal versions are false. A non-numeric segment makes Integer.parseInt
     * throw NumberFormatException.
     */
    protected boolean isVersionUpgrade(String oldVersion, String newVersion) {

        String[] oldSps = oldVersion.split("\\.");
        String[] newSps = newVersion.split("\\.");
        int index = 0;
        while (true) {
            int oldV = Integer.parseInt(oldSps[index]);
            int newV = Integer.parseInt(newSps[index]);
            if (newV > oldV) {
                return true;
            }
            if (newV < oldV) {
                return false;
            }

            index++;
            // 新版本号段数更多时视为升级
            if (index >= oldSps.length && index < newSps.length) {
                return true;
            }
            if (index < oldSps.length && index < newSps.length) {
                continue;
            }
            break;
        }

        return false;
    }

}
