/*
 * Ties the JPush SDK to the app's login state. init starts the SDK, and resumePush restarts
 * delivery for a logged-in user and uploads the device's registration id to the server through
 * UserApi. stopPush halts delivery and forgets the stored id. The id stored in AppContext works as
 * a cache, so the upload runs only when the id differs from the stored one. It is saved only after
 * the server accepts it, so a rejected or failed upload is tried again on the next resumePush.
 */
package cn.com.tordavia.hourw.jpush;

import cn.com.tordavia.hourw.AppContext;
import cn.com.tordavia.hourw.base.entity.DefaultApiEntity;
import cn.com.tordavia.hourw.biz.api.UserApi;
import cn.com.tordavia.hourw.utils.LogUtils;
import cn.jpush.android.api.JPushInterface;

public abstract class JPushHelper {

    private static final String TAG = JPushHelper.class.getSimpleName();

    public static void init() {
        LogUtils.e(TAG,"start init jpush");
        // Debug mode is switched on unconditionally, whatever the build.
        JPushInterface.setDebugMode(true);
        JPushInterface.init(AppContext.getInstance());
    }

    public static void resumePush() {
        if (AppContext.getInstance().isLogin()) {
            JPushInterface.resumePush(AppContext.getInstance());
            // The id read here may be null, and setRegistrationId skips null ids.
            setRegistrationId(JPushInterface.getRegistrationID(AppContext.getInstance()));
            LogUtils.e(TAG, JPushInterface.getRegistrationID(AppContext.getInstance()));
        }
    }

    private static void setRegistrationId(final String jpushRegId) {
        // Uploads only when logged in, the id is non-null and it differs from the stored id
        // ignoring case, which avoids repeating the server call for an unchanged id.
        if (AppContext.getInstance().isLogin() && jpushRegId != null && !jpushRegId.equalsIgnoreCase(AppContext.getInstance().getJPushRegId())) {
            // The blocking server call is placed in this Thread's run method and handed to
            // AppContext.executeThread instead of running on the caller's thread.
            AppContext.executeThread(new Thread() {
                @Override
                public void run() {
                    try {
                        DefaultApiEntity apiResult = UserApi.getInstance().setChannelId(AppContext.getInstance(), AppContext.getLoginToken(), jpushRegId);
                        // The id is stored only on success, so a later resumePush still sees a
                        // mismatch and retries.
                        if (apiResult.isOk()) {
                            AppContext.getInstance().setJPushRegId(jpushRegId);
                            LogUtils.e(TAG, AppContext.getInstance().getJPushRegId());
                        }
                    } catch (Exception e) {
                        LogUtils.e("setRegistrationId", e);
                    }
                }
            });
        }
    }

    public static void stopPush() {
        JPushInterface.stopPush(AppContext.getInstance());
        // Clearing the stored id makes the next resumePush after login upload the id again.
        AppContext.getInstance().clearJPushRegId();
    }


}
