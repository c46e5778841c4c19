/*
 * Holds process-wide state for the app: the instance stored in onCreate, the result of the last
 * login, and lookup tables built from dictionary data fetched from the server. onCreate stores the
 * instance and calls init, which sets up crash handling, config, image loading, the network layer
 * and push. It then starts two pool jobs, one loading dictionary data and one fetching a launch
 * background. The dictionary job fills dictArray, raises dictInitFlag under lock and posts
 * DictInitSuccessEvent, after which getDictMap can be used. Login state comes from loginVerify and
 * is cleared by logout; the static helpers reach it through mApp.
 */
package cn.com.tordavia.hourw;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.com.tordavia.hourw.base.net.BaseApi;
import cn.com.tordavia.hourw.base.net.core.LocalAsyncTask;
import cn.com.tordavia.hourw.biz.api.UserApi;
import cn.com.tordavia.hourw.biz.entity.UserBean;
import cn.com.tordavia.hourw.biz.entity.api.DictDataEntity;
import cn.com.tordavia.hourw.biz.entity.api.LoginEntity;
import cn.com.tordavia.hourw.biz.entity.common.DictEntity;
import cn.com.tordavia.hourw.biz.event.DictInitSuccessEvent;
import cn.com.tordavia.hourw.biz.ui.LoginActivity;
import cn.com.tordavia.hourw.biz.util.ImageLoaderHelper;
import cn.com.tordavia.hourw.jpush.JPushHelper;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * @description 全局应用程序，初始化该程序时会初始化全局数据context 全局Application
 */
public final class AppContext extends Application {

    /**
     * app id
     */
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";

    /**
     * app key
     */
    public static final String APP_KEY = "YOUR_WECHAT_APP_ID";

    /**
     * app secert
     */
    public static final String APP_SECERT = "YOUR_WECHAT_APP_SECRET";

    /**
     * APK包名
     */
    public static final String APK_NAME = "hourW";

    /**
     * 新的版本
     */
    public static final String KEY_NEW_VERSION = "new_version";

    /**
     * Set in onCreate before init, so every static helper here relies on the application having
     * been created first.
     */
    private static AppContext mApp;

    /**
     * Result of the last loginVerify call; the user counts as logged in only while it is non-null
     * with result code 0, and logout nulls it.
     */
    private LoginEntity loginContext;

    /**
     * Ten id-to-name tables indexed by the type passed to getDictMap; null until loadDictData has
     * built them.
     */
    private SparseArray<String>[] dictArray;

    private DictDataEntity dictData;

    /**
     * Zero-length array used only as the monitor guarding dictInitFlag between the loading thread
     * and readers.
     */
    private byte[] lock = new byte[0];

    /**
     * Returned by getDictMap for an out-of-range type, so callers get an empty table instead of an
     * exception.
     */
    private SparseArray<String> emptyDict = new SparseArray<String>(0);

    private boolean dictInitFlag = false;

    private String jpushRegId;

    private String baiduChannelId;

    @Override
    public void onCreate() {
        super.onCreate();

        mApp = this;

        // Cleared before init starts the background load, so dictInitFlag() reports false until
        // that load completes.
        dictInitFlag = false;

        init();
    }

    /**
     * A null runnable is ignored; all tasks share the LocalAsyncTask pool.
     */
    public static final void executeThread(Runnable thread) {
        if (thread != null) {
            LocalAsyncTask.THREAD_POOL_EXECUTOR.execute(thread);
        }
    }

    /**
     * Returns false at once while the dialog stays open; "确定" opens LoginActivity and finishes the
     * calling activity, "取消" only closes the dialog, so callers should abandon their action on
     * false.
     */
    public static boolean checkLogin(final Activity context) {
        boolean result = true;

        if (!mApp.isLogin()) {
            result = false;

            AlertDialog.Builder dialog = new AlertDialog.Builder(context);
            LayoutInflater inflater =
                    (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.dialog_alert, null);
            ((TextView) layout.findViewById(R.id.dialog_text)).setText("请先注册或登录");
            dialog.setView(layout);
            dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(context, LoginActivity.class);
                    context.startActivity(intent);
                    context.finish();
                }
            });
            dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            dialog.show();
        }

        return result;
    }

    public void init() {
        UncaughtCrashHandle.getInstance().initialize(this);
        AppConfig.getAppConfig(this);
        ImageLoaderHelper.initialize(this);
        BaseApi.initialize(this);
        JPushHelper.init();

        // Both jobs make UserApi network calls off the main thread; neither waits for the other,
        // so their completion order is not fixed.
        executeThread(new Runnable() {
            @Override
            public void run() {
                AppContext.getInstance().loadDictData();
            }
        });

        // 启动画面背景：下载服务器提供的图片，下次启动时显示
        executeThread(new Runnable() {
            @Override
            public void run() {
                // A failure here is ignored and not retried.
                try {
                    UserApi.getInstance().checkBackGround(AppContext.getInstance());
                } catch (AppException e) {
                }
            }
        });
    }

    public static AppContext getInstance() {
        return mApp;
    }

    public static String getLoginToken() {
        // Returns null when logged out, whereas getToken returns an empty string.
        return mApp.isLogin() ? mApp.getLoginContext().getToken() : null;
    }

    public static UserBean getLoginUserInfo() {
        return mApp.isLogin() ? mApp.getLoginContext().getUserinfo() : null;
    }

    public String getJPushRegId() {
        return jpushRegId;
    }

    /**
     * Returns the stored value so a caller can assign and use it in one expression.
     */
    public String setJPushRegId(String jpushRegId) {
        this.jpushRegId = jpushRegId;
        return jpushRegId;
    }

    public void clearJPushRegId() {
        setJPushRegId(null);
    }

    public LoginEntity getLoginContext() {
        return loginContext;
    }

    public boolean isLogin() {
        return loginContext != null && loginContext.getResult() == 0;
    }

    public boolean loginVerify(String loginStr, String pwdStr) throws AppException {
        // Replaces earlier login state with the new response; if doLogin throws, the earlier state
        // stays and the exception propagates.
        loginContext = UserApi.getInstance().doLogin(this, loginStr, pwdStr);

        return isLogin();
    }

    public String getToken() {
        return isLogin() ? loginContext.getToken() : "";
    }

    public String getLoginCode() {
        return isLogin() ? loginContext.getLoginCode() : "";
    }

    public DictDataEntity getDictData() {
        return dictData;
    }

    /**
     * Runs on a pool thread. Keeps requesting until a non-null result arrives; after an
     * AppException (network or server error) it tries again on a pool thread three seconds later.
     */
    private void loadDictData() {
        try {
            // A null response is requested again immediately, with no delay between attempts.
            do {
                dictData = UserApi.getInstance().getDictData(this);
            } while (dictData == null);


            // Slot order defines getDictMap's type numbers: 0 age, 1 height, 2 clothing, 3 meter,
            // 4 skill, 5 industry, 6 scale, 7 working life, 8 employer type, 9 level.
            dictArray = new SparseArray[10];

            dictArray[0] = createDictMap(dictData.getAge());
            dictArray[1] = createDictMap(dictData.getHeight());
            dictArray[2] = createDictMap(dictData.getClothing());
            dictArray[3] = createDictMap(dictData.getMeter());
            dictArray[4] = createDictMap(dictData.getSkill());
            dictArray[5] = createDictMap(dictData.getIndustry());
            dictArray[6] = createDictMap(dictData.getScale());
            dictArray[7] = createDictMap(dictData.getWorkingLife());
            dictArray[8] = createDictMap(dictData.getEmployerType());
            dictArray[9] = createDictMap(dictData.getLevel());

            // Raised only after all ten tables are stored, so a reader that sees true finds
            // dictArray filled.
            synchronized (lock) {
                dictInitFlag = true;
            }

            // Posted after the flag is set, so subscribers can call getDictMap straight away.
            EventBus.getDefault().post(new DictInitSuccessEvent());
        } catch (AppException e) {
            try {
                Thread.sleep(3000);
            } catch (InterruptedException stop) {
                // Interruption ends the retry chain with no further attempt.
                return;
            }
            // The retry is a new pool task rather than a loop, releasing this thread.
            executeThread(new Runnable() {
                @Override
                public void run() {
                    loadDictData();
                }
            });
        }
    }

    private SparseArray<String> createDictMap(List<DictEntity> dictList) {
        SparseArray<String> ret;

        if (dictList != null) {
            ret = new SparseArray<String>(dictList.size());

            for (DictEntity e : dictList) {
                // Duplicate ids overwrite: entries (1,"A") then (1,"B") leave 1 mapped to "B".
                ret.put(e.getId(), e.getName());
            }
        }
        else {
            // A null list still yields an empty table, so a slot filled here is never null.
            ret = new SparseArray<String>(0);
        }

        return ret;
    }

    public SparseArray<String> getDictMap(int type) {
        // For example type 4 gives the skill table, while -1 or 10 give the shared emptyDict.
        return (type >= 0 && type < dictArray.length)
                ? dictArray[type]
                : emptyDict;
    }

    public void logout() {
        // Only login state is cleared; the push registration id and dictionary data stay.
        mApp.loginContext = null;
    }

    public boolean dictInitFlag() {
        // Read under the same lock as the write in loadDictData, so the value set on the pool
        // thread is visible here.
        synchronized (lock) {
            return dictInitFlag;
        }
    }
}
