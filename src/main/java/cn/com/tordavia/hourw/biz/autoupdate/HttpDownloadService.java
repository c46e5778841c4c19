/*
 * Runs downloads as background tasks that are started and stopped through intents, and relays
 * their progress as broadcasts. startDownload and stopDownload send intents that onHandleIntent
 * handles one at a time. A start creates the named AbstractDownloadTask subclass by reflection,
 * registers it under its id and executes it, while a stop cancels it and may tear everything down.
 * Tasks report through publishProgress, which queues one broadcast per id in a static map. A
 * shared static timer sends and removes queued broadcasts every 240 ms, so only the latest
 * progress per id since the last tick is delivered.
 */
package cn.com.tordavia.hourw.biz.autoupdate;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.com.tordavia.hourw.biz.DownloadProgressReceiver;
import cn.com.tordavia.hourw.biz.ProgressUpdater;
import cn.com.tordavia.hourw.biz.task.AbstractDownloadTask;
import cn.com.tordavia.hourw.biz.task.BusinessTask;
import cn.com.tordavia.hourw.utils.LogUtils;
import cn.com.tordavia.hourw.utils.SdkUtils;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

public class HttpDownloadService extends IntentService implements ProgressUpdater {
    public static final String TAG = HttpDownloadService.class.getSimpleName();
    private static Timer sendTimer = null;
    /**
     * Holds the latest pending progress broadcast per id; a newer publish overwrites one that has
     * not been sent yet.
     */
    private static final Map<String, Intent> waitSendMap = new ConcurrentHashMap<String, Intent>();
    /**
     * Tasks still treated as active, keyed by id; an id present here blocks a second start for
     * that id.
     */
    private static final Map<String, BusinessTask> downloadingMap = new ConcurrentHashMap<String, BusinessTask>();

    public HttpDownloadService() {
        super("DownloadCourseService");
    }

    /**
     * Starts the static broadcast timer once; later calls do nothing until release sets it back to
     * null.
     */
    public void createTimer() {
        if (sendTimer == null) {
            sendTimer = new Timer();
            sendTimer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    for (Intent intent : waitSendMap.values()) {
                        try {
                            sendBroadcast(intent);
                        } catch (Exception e) {
                            LogUtils.e(TAG, e);
                        }
                        // Only the progress just sent is dropped; one published meanwhile waits
                        // for the next round.
                        waitSendMap.values().remove(intent);
                    }
                }
            }, 100L, 240L);
        }
    }

    /**
     * @param id        唯一标识
     * @param httpUrl   下载地址
     * @param taskClass 地址为合法的类名，该类为AbstractDownloadTask的子类
     * @Description:下载任务
     */
    public static void startDownload(Context context, String id, String httpUrl, String taskClass) {
        // 判断是否有网络
        if (SdkUtils.isNetworkAvailable(context) && !TextUtils.isEmpty(id) && !TextUtils.isEmpty(httpUrl)
                && !TextUtils.isEmpty(taskClass)) {
            Intent intent = new Intent(context, HttpDownloadService.class);
            Bundle bundle = new Bundle();
            bundle.putString("id", id);
            bundle.putString("type", "start");
            bundle.putString("url", httpUrl);
            bundle.putString("task", taskClass);
            intent.putExtras(bundle);
            context.startService(intent);
        }
    }

    public static void stopDownload(Context context, String id) {
        Intent intent = new Intent(context, HttpDownloadService.class);
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        bundle.putString("type", "stop");
        intent.putExtras(bundle);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String id = intent.getExtras().getString("id");
        String type = intent.getExtras().getString("type");
        LogUtils.d(TAG, "key=" + id + ";   type=" + type);
        if ("start".equalsIgnoreCase(type)) {
            createTimer();
            // A duplicate start for an id that is already downloading is ignored, though the timer
            // is still ensured.
            if (!downloadingMap.containsKey(id)) {
                String httpUrl = intent.getExtras().getString("url");
                String taskClassName = intent.getExtras().getString("task");
                try {
                    Class<?> cls = Class.forName(taskClassName);
                    AbstractDownloadTask task = (AbstractDownloadTask) cls.newInstance();
                    // The service is handed to the task twice, matching its roles as Android
                    // context and as ProgressUpdater, together with the id.
                    task.init(this, this, id);
                    downloadingMap.put(id, task);
                    // The url extra is passed on unchanged, so a task such as DownloadApkTask,
                    // which splits its parameter, needs a makeParams string here.
                    task.execute(httpUrl);
                } catch (Exception e) {
                    LogUtils.e(TAG, e);
                }
            }

        } else {
            try {
                AbstractDownloadTask task = (AbstractDownloadTask) downloadingMap.remove(id);
                if (task != null && task.isRunning()) {
                    task.cancel(true);
                }
            } catch (Exception e) {
                LogUtils.e(TAG, e);
            } finally {
                // Runs even when the cast or cancel fails; the timer and maps are torn down only
                // on this stop path.
                release();
            }
        }
    }

    private void release() {
        if (checkAllTaskStop()) {// 所有下载任务完成后，取消定时器
            if (sendTimer != null) {
                sendTimer.cancel();
                sendTimer = null;
            }
            if (waitSendMap != null) {
                waitSendMap.clear();
            }
            if (downloadingMap != null) {
                downloadingMap.clear();
            }
        }
    }

    /**
     * Returns true also when the map is empty.
     */
    private boolean checkAllTaskStop() {
        for (BusinessTask t : downloadingMap.values()) {
            if (t.isRunning()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void publishProgress(String id, int progress, String message) {
        Intent intent = new Intent(DownloadProgressReceiver.DOWNLOAD_PROGRESS_RECEIVER);
        intent.putExtra("id", id);
        intent.putExtra("progress", progress);
        intent.putExtra("msg", message);
        // A value of 100 or more, or any negative value, marks the id finished, so a later start
        // for it can run again; its final broadcast is still queued.
        if (progress >= 100 || progress < 0) {
            downloadingMap.remove(id);
        }
        waitSendMap.put(id, intent);
    }
}
