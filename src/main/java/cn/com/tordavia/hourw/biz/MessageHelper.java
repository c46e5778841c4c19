/*
 * Handles incoming JSON messages on a background thread through AppContext.executeThread. Each
 * parsed message is tagged with the current login code, saved through a shared database helper,
 * posted on the default EventBus and then shown as a system notification. Notifications only
 * appear while logged in. A static timestamp limits the sound to one per two-second window, and
 * later alerts inside that window use lights instead. The database helper is cached statically and
 * reopened on demand.
 */
package cn.com.tordavia.hourw.biz;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.com.tordavia.hourw.AppContext;
import cn.com.tordavia.hourw.R;
import cn.com.tordavia.hourw.biz.db.MessageBean;
import cn.com.tordavia.hourw.biz.event.MessageRecvEvent;
import cn.com.tordavia.hourw.biz.ui.MainActivity;
import cn.com.tordavia.hourw.biz.util.DatabaseHelper;
import cn.com.tordavia.hourw.utils.JsonUtils;
import cn.com.tordavia.hourw.utils.LogUtils;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import de.greenrobot.event.EventBus;

public abstract class MessageHelper {

    private static final String TAG = MessageHelper.class.getSimpleName();

    /**
     * Cached across calls and replaced by getDbHelper when it is null or closed.
     */
    private static DatabaseHelper mDbHelper;

    /**
     * Time of the last notification that played a sound. It is shared by all calls and only
     * updated when sound is chosen.
     */
    private static long lastNotifyTimestamp;

    // 把json串交由这里处理
    public static void receiveMessage(final String json) {
        // Parsing, saving and notifying run off the caller's thread, so receiveMessage returns at
        // once.
        AppContext.executeThread(new Runnable() {
            @Override
            public void run() {
                LogUtils.e(TAG, "hourw.msgJson=" + json);
                if (!TextUtils.isEmpty(json)) {
                    // 把json串转换类实体类
                    MessageBean entity = JsonUtils.parseObject(json, MessageBean.class);
                    if (entity != null) {
                        // Ties the message to the currently logged-in account before it is saved.
                        entity.setOwner(AppContext.getInstance().getLoginCode());
                        // 数据库保存
                        getDbHelper().getMessageDao().save(entity);
                        /**
                         * 发送新消息事件
                         */
                        EventBus.getDefault().post(new MessageRecvEvent(entity));
                        /**
                         * 将消息提示，发送到notification上
                         */
                        sendNotification(entity);
                    }
                }
            }
        });
    }

    private static void sendNotification(MessageBean entity) {
        boolean sendType = true;
        String title = entity.getTitle();
        String content = entity.getContent();
        Intent notifyIntent = new Intent();
        if (sendType) {
            notifyIntent.setClass(AppContext.getInstance(), MainActivity.class);
            notifyIntent.putExtra("selectIndex", 2);
        }
        if (AppContext.getInstance().isLogin()&&sendType) {
            // Uses the message id as request code, so each message gets its own PendingIntent.
            // FLAG_UPDATE_CURRENT refreshes the extras of an existing one with the same id.
            PendingIntent appIntent = PendingIntent.getActivity(AppContext.getInstance(),
                    entity.getId().intValue(), notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            Notification myNoti = new Notification();
            myNoti.flags = Notification.FLAG_AUTO_CANCEL;
            myNoti.icon = R.drawable.logo_new;
            myNoti.tickerText = entity.getTitle();
            // 两秒内的连续通知不再响铃，只亮灯
            if (System.currentTimeMillis() - lastNotifyTimestamp > 2 * 1000) {
                lastNotifyTimestamp = System.currentTimeMillis();
                myNoti.defaults = Notification.DEFAULT_SOUND;
            } else {
                myNoti.defaults = Notification.DEFAULT_LIGHTS;
            }
            NotificationManager notificationManager = (NotificationManager) AppContext
                    .getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
            // Registering a channel whose id already exists does not create a second one, so
            // calling this on every notification is harmless.
            notificationManager.createNotificationChannel(new NotificationChannel("message", AppContext.getInstance().getString(R.string.main_msg), NotificationManager.IMPORTANCE_DEFAULT));
            // Rebuilds the notification with the Builder for the "message" channel, reusing the
            // icon and defaults chosen above.
            myNoti = new Notification.Builder(AppContext.getInstance(), "message").setSmallIcon(myNoti.icon).setTicker(title).setContentTitle(title).setContentText(content).setContentIntent(appIntent).setAutoCancel(true).setDefaults(myNoti.defaults).build();
            // Posting with the message id means a repeated id replaces the earlier notification.
            notificationManager.notify(entity.getId().intValue(), myNoti);
        }
    }

    // 获得DBHelper对象
    public synchronized static DatabaseHelper getDbHelper() {
        // Synchronized so that concurrent background threads share one helper instead of opening
        // several.
        if (mDbHelper == null || !mDbHelper.isOpen()) {
            mDbHelper = OpenHelperManager.getHelper(AppContext.getInstance(), DatabaseHelper.class);
        }
        return mDbHelper;
    }

}
