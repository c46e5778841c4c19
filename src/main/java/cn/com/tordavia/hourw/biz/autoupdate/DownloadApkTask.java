/*
 * Downloads an update APK and copies it into the app's APK directory, under a name built from the
 * version and update time, reporting progress from 1 to 100 through the task. doTask splits its
 * single string parameter, built by makeParams, into URL, version and update time. SystemApi then
 * downloads to a temporary file while ApkDownloadListener reports 3 to 91, and copyApkFile reports
 * 91 to 99 before doTask publishes 100. The temporary file is deleted whether or not the copy
 * succeeds.
 */
package cn.com.tordavia.hourw.biz.autoupdate;

import cn.com.tordavia.hourw.AppException;
import cn.com.tordavia.hourw.biz.api.SystemApi;
import cn.com.tordavia.hourw.biz.task.AbstractDownloadTask;
import cn.com.tordavia.hourw.biz.task.result.SuccessfulTaskResult;
import cn.com.tordavia.hourw.biz.task.result.TaskResult;
import cn.com.tordavia.hourw.utils.IoUtils;
import cn.com.tordavia.hourw.utils.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class DownloadApkTask extends AbstractDownloadTask {
    public static final String SEP = "@@@";
    private SystemApi httpApi = new SystemApi();

    @Override
    protected TaskResult doTask(Object... params) throws AppException {
        publishTaskProgress(1);
        // params[0] must hold at least three SEP-separated parts, in the order URL, version,
        // update time.
        String[] arr = parseParams((String) params[0]);
        final String apkUrl = arr[0];
        final String version = arr[1];
        final String updateTime = arr[2];
        publishTaskProgress(2);// 初始化下载

        File downloadFile = httpApi.downloadApkFile(context, apkUrl, new ApkDownloadListener(this));
        LogUtils.i(TAG, "downloadFile=" + downloadFile);
        if (downloadFile != null && downloadFile.exists()) {
            File apkDir = new File(IoUtils.getApkDir(context));
            apkDir.mkdirs();

            File apkFile = new File(IoUtils.getApkDir(context) + IoUtils.getApkFileName(version, updateTime));
            try {
                apkFile.createNewFile();
                copyApkFile(downloadFile, apkFile);
            } catch (IOException e) {
                apkFile.delete();
                throw AppException.io(e);
            } catch (Exception e) {
                apkFile.delete();
                throw AppException.run(e);
            } finally {
                downloadFile.delete();
            }
            // apk文件下载完成，并写入指定目录
            publishTaskProgress(100);
            return new SuccessfulTaskResult<Void>(null);
        } else {
            // A null or missing download file yields a null result rather than an exception.
            return null;
        }
    }

    public static String makeParams(String... strs) {
        if (strs != null && strs.length > 0) {
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < strs.length - 1; i++) {
                sb.append(strs[i]).append(SEP);
            }
            sb.append(strs[strs.length - 1]);
            return sb.toString();
        }
        return null;
    }

    public static String[] parseParams(String str) {
        return str.split(SEP);
    }

    public void copyApkFile(File fromFile, File tofile) throws IOException {
        try (FileInputStream ins = new FileInputStream(fromFile);
                FileOutputStream out = new FileOutputStream(tofile)) {
            byte[] buffer = new byte[2048];
            int len;
            // This is the progress step per 2048-byte block, chosen so that the whole file adds 9
            // points. A 20480-byte file has 10 blocks and a step of 0.9, giving 91, 92 and so on,
            // then 100 on the last block, which the cap turns into 99.
            double tmp = 9 / (fromFile.length() / 2048D);

            double d = 91;
            while ((len = ins.read(buffer)) != -1) {
                out.write(buffer, 0, len);
                out.flush();
                int i = (int) (d + tmp);
                if (i > 99) {
                    i = 99;
                }
                publishTaskProgress(i);
                d += tmp;
            }
        }
    }
}
