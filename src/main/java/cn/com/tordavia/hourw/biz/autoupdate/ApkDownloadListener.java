/*
 * Maps the HTTP download callbacks for an APK onto the owning task's progress scale: 3 on start, 3
 * to 89 while bytes arrive and 91 on success. Failures are only logged.
 */
package cn.com.tordavia.hourw.biz.autoupdate;

import cn.com.tordavia.hourw.base.net.core.HttpDownloadListener;
import cn.com.tordavia.hourw.biz.task.AbstractDownloadTask;
import cn.com.tordavia.hourw.utils.LogUtils;

import java.io.File;

public class ApkDownloadListener implements HttpDownloadListener {
    private static final String TAG = ApkDownloadListener.class.getSimpleName();
    private AbstractDownloadTask task;

    public ApkDownloadListener(AbstractDownloadTask task) {
        this.task = task;
    }

    @Override
    public void onStart(File downloadFile) {
        LogUtils.i(TAG, "startDownload");
        task.publishTaskProgress(3);
    }

    @Override
    public void onDownLoading(long current, long total) {
        // Scales the received fraction into 86 points above 3. For example, 512 of 1024 bytes
        // gives 3 + 0.5 * 86 = 46; any value past 89 is reported as 90.
        double d = 3 + (double) current / (double) total * 86;
        if (d > 89) {
            d = 90;
        }
        task.publishTaskProgress((int) d);
    }

    @Override
    public void onFailure(Exception e) {
        LogUtils.e(TAG, e);
    }

    @Override
    public void onSuccess(File downloadFile) {
        LogUtils.i(TAG, "successDownload\n" + downloadFile);
        task.publishTaskProgress(91);
    }
}
