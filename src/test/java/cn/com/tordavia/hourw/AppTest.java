package cn.com.tordavia.hourw;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;

import cn.com.tordavia.hourw.biz.ui.LoadingActivity;
import cn.com.tordavia.hourw.biz.util.DatabaseHelper;
import cn.com.tordavia.hourw.utils.SpfUtil;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import standin.StandInServer;
import standin.Store;

/**
 * Base of the tests: the stand-in backend is up and back at its seeded state, and the app is
 * driven from its own screens, drawn as the start command draws them.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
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
        // the app's database helper outlives a test: start each with no messages
        DatabaseHelper db = OpenHelperManager.getHelper(AppContext.getInstance(), DatabaseHelper.class);
        db.getMessageDao().getDbDao().deleteBuilder().delete();
        OpenHelperManager.releaseHelper();
        AppRunner.waitFor(() -> AppContext.getInstance().dictInitFlag(), 10000);
    }

    /**
     * Each test leaves the backend as seeded, since the next app starts before that test's own
     * set-up, and starts with a new event bus, as a new process would.
     */
    @After
    public void dropSubscribers() throws Exception {
        store.reset();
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

    /** Taps a button as a user can: only when it shows whole in its window. */
    protected static void tapShown(View button) {
        Rect shown = new Rect();
        assertTrue(button.getHeight() > 0 && button.getGlobalVisibleRect(shown) && shown.height() == button.getHeight());
        click(button);
    }

    /** Brings up the dialog screen the activity started for a result, taps the button and hands back its answer. */
    protected static Activity answerDialog(Activity from, int button) {
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        Activity dialog = AppRunner.open(started.intent);
        tapShown(dialog.findViewById(button));
        shadowOf(from).receiveResult(started.intent, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
        return dialog;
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

    protected static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** A code that is not the one the phone received. */
    protected String wrongCode(String mobile) {
        return "000000".equals(store.verifyCode(mobile)) ? "111111" : "000000";
    }

    /** The message of the latest alert dialog. */
    protected static String lastDialog() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null || shadowOf(dialog).getMessage() == null ? null : shadowOf(dialog).getMessage().toString();
    }

    /** Picks an image from the album; the cropper writes its output and the app uploads it. */
    protected static void pickAndCropImage(Activity screen) throws Exception {
        ShadowActivity shadow = shadowOf(screen);
        drainStarted(screen);
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(chooser).clickOnItem(0);
        AppRunner.run(0);
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(2, pick.requestCode);
        File album = new File(screen.getCacheDir(), "album.jpg");
        writeImage(album);
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(album)));
        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        assertEquals(0, crop.requestCode);
        writeImage(new File(((Uri) crop.intent.getParcelableExtra("output")).getPath()));
        drainStarted(screen);
        shadow.receiveResult(crop.intent, Activity.RESULT_OK, null);
    }

    protected static void writeImage(File file) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }


    /** The id of the backend's job with the given hourly salary. */
    protected int jobId(int salary) {
        for (java.util.Map<String, Object> j : store.jobs()) {
            if (((Number) j.get("salary")).intValue() == salary) {
                return (Integer) j.get("id");
            }
        }
        throw new AssertionError();
    }

    /** A list row as the list's adapter makes it. */
    protected static View row(android.widget.ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }
}
