package cn.com.tordavia.hourw;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import cn.com.tordavia.hourw.biz.ui.LoadingActivity;
import cn.com.tordavia.hourw.utils.SpfUtil;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import static org.robolectric.Shadows.shadowOf;

import standin.StandInServer;
import standin.Store;

/**
 * Base of the tests: the stand-in backend is up and back at its seeded state, and the app is
 * driven from its own screens.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected static final String WORKER = "13900000001", WORKER_PWD = "work123";
    protected static final String BOSS = "13800000001", BOSS_PWD = "boss123";

    protected Store store;

    @Before
    public void startBackend() throws Exception {
        // the app's clock reads the real date, as a phone's does
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        store = StandInServer.start().getStore();
        store.reset();
        AppRunner.waitFor(() -> AppContext.getInstance().dictInitFlag(), 10000);
    }

    /** Each test starts with a new event bus, as a new process would. */
    @After
    public void dropSubscribers() throws Exception {
        Field instance = EventBus.class.getDeclaredField("defaultInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Starts the app from its launcher screen with the given saved login, and follows it past the splash. */
    protected <T extends Activity> T startApp(String loginCode, String password) {
        if (loginCode != null) {
            SpfUtil.keepPreference(AppContext.getInstance(), "loginCode", loginCode);
            SpfUtil.keepPreference(AppContext.getInstance(), "password", password);
        }
        Activity splash = AppRunner.open(new Intent(AppContext.getInstance(), LoadingActivity.class));
        return AppRunner.follow(splash, 10000);
    }

    /** Forgets the screens started so far, so that the next one looked at is the next one started. */
    protected static void drainStarted(Activity activity) {
        while (shadowOf(activity).getNextStartedActivityForResult() != null) {
        }
        shadowOf(activity).clearNextStartedActivities();
    }

    protected static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    protected static void click(View view) {
        view.performClick();
        AppRunner.run(0);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof AlertDialog) {
            TextView message = dialog.findViewById(android.R.id.message);
            if (message != null && message.getText().length() > 0) {
                return message.getText().toString();
            }
            TextView custom = dialog.findViewById(R.id.dialog_text);
            return custom == null ? null : custom.getText().toString();
        }
        return null;
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
