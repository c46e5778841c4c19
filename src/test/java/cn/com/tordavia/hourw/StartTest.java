/*
 * Tests of app start against the StandInServer backend: dictionary loading announced through
 * EventBus, splash routing by saved login, the update check through to the installer intent, and
 * the cached splash background. Each test builds activities with Robolectric, then polls with
 * AppRunner.waitFor until an asynchronous result shows or the limit in milliseconds runs out.
 * Server settings are set before the code that reads them runs.
 */
package cn.com.tordavia.hourw;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import cn.com.tordavia.hourw.biz.api.UserApi;
import cn.com.tordavia.hourw.biz.autoupdate.HttpDownloadService;
import cn.com.tordavia.hourw.biz.event.DictInitSuccessEvent;
import cn.com.tordavia.hourw.biz.ui.LoadingActivity;
import cn.com.tordavia.hourw.biz.ui.LoginActivity;
import cn.com.tordavia.hourw.biz.ui.MainActivity;
import cn.com.tordavia.hourw.utils.IoUtils;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** App start, splash, update check and splash background. */
public class StartTest extends AppTest {

    /**
     * EventBus finds the handler by reflection on a public method named onEvent, so the class and
     * method stay public.
     */
    public static class DictListener {
        boolean received;

        /**
         * Runs when DictInitSuccessEvent is posted; waitFor polls the flag it sets.
         */
        public void onEvent(DictInitSuccessEvent event) {
            received = true;
        }
    }

    @Test
    public void startLoadsTheDictionaryFromTheBackend() {
        // Registration comes before init, because an event posted before register is not delivered
        // to this listener.
        DictListener listener = new DictListener();
        EventBus.getDefault().register(listener);
        AppContext app = AppContext.getInstance();
        app.init();
        assertTrue(AppRunner.waitFor(() -> listener.received, 10000));
        assertEquals("服务员", app.getDictMap(4).get(1));
        assertEquals("3年以上", app.getDictMap(7).get(3));
        assertEquals("5星", app.getDictMap(9).get(5));
        assertEquals(30, app.getDictData().getSyspara().get(0).getMeetTimeBeforeMinutes());
    }

    @Test
    public void splashOpensLoginWithoutASavedLogin() {
        // Null mobile and password start the app with no stored login.
        assertTrue(startApp(null, null) instanceof LoginActivity);
    }

    @Test
    public void splashLogsInWithAValidSavedLogin() {
        assertTrue(startApp(WORKER, WORKER_PWD) instanceof MainActivity);
        assertTrue(AppContext.getInstance().isLogin());
    }

    @Test
    public void splashOpensLoginWhenTheSavedPasswordIsWrong() {
        // The backend refuses the stored password, so the splash falls back to the login screen
        // and no session is kept.
        assertTrue(startApp(WORKER, "wrong1") instanceof LoginActivity);
        assertFalse(AppContext.getInstance().isLogin());
    }

    @Test
    public void noUpdateDialogForTheSameVersion() {
        // setup runs create, start and resume; the second of running afterwards lets the version
        // check answer.
        Robolectric.buildActivity(LoadingActivity.class).setup();
        AppRunner.run(1000);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void newerVersionIsDownloadedAndHandedToTheInstaller() throws Exception {
        StandInServer.start().settings().setProperty("newestVersion", "1.1");
        // the answer comes after the splash's fade
        StandInServer.start().settings().setProperty("newestVersionDelayMs", "3000");
        // The 3000 ms delay means the dialog can only appear after the splash's fade.
        LoadingActivity splash = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        assertTrue(AppRunner.waitFor(() -> ShadowDialog.getLatestDialog() != null, 10000));
        // The splash must still be alive when the dialog shows, or the dialog would have no window
        // to show in.
        assertFalse(splash.isFinishing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().contains("发现新版本（1.1）"));

        click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        // Robolectric records started services without running them, so the test takes the intent
        // and runs the IntentService itself.
        Intent service = shadowOf(splash).getNextStartedService();
        assertEquals(HttpDownloadService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildIntentService(HttpDownloadService.class, service).create().handleIntent();

        // A one-element array lets the lambda store its result, because captured locals must be
        // effectively final.
        Intent[] install = new Intent[1];
        assertTrue(AppRunner.waitFor(() -> {
            // Other activities started meanwhile are drained and skipped until one carries
            // ACTION_VIEW.
            Intent next = shadowOf(splash).getNextStartedActivity();
            if (next != null && Intent.ACTION_VIEW.equals(next.getAction())) {
                install[0] = next;
            }
            return install[0] != null;
        }, 20000));
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        File apk = new File(install[0].getData().getPath());
        assertTrue(new String(java.nio.file.Files.readAllBytes(apk.toPath()), "UTF-8").startsWith("hourw 1.1"));
    }

    @Test
    public void splashShowsTheImageTheBackendOffersForToday() {
        // No call here starts the download; the test waits until the cache directory holds exactly
        // one file.
        File dir = new File(IoUtils.getAppCache(AppContext.getInstance(), "loadingImgback"));
        assertTrue(AppRunner.waitFor(() -> dir.list().length == 1, 10000));
        assertEquals("20260101-20991231.png", dir.list()[0]);
        View view = Robolectric.buildActivity(LoadingActivity.class).setup().get().findViewById(R.id.app_start_view);
        assertTrue(view.getBackground() instanceof BitmapDrawable);
    }

    @Test
    public void splashImageIsDroppedWhenTheBackendSaysSo() throws Exception {
        File dir = new File(IoUtils.getAppCache(AppContext.getInstance(), "loadingImgback"));
        assertTrue(AppRunner.waitFor(() -> dir.list().length == 1, 10000));
        StandInServer.start().settings().setProperty("splashUpdate", "false");
        // The check runs right after the setting changes, and the file count is asserted with no
        // wait, so checkBackGround must delete the file before it returns.
        UserApi.getInstance().checkBackGround(AppContext.getInstance());
        assertEquals(0, dir.list().length);
        View view = Robolectric.buildActivity(LoadingActivity.class).setup().get().findViewById(R.id.app_start_view);
        // With no cached image the start view keeps a background that is not a BitmapDrawable.
        assertFalse(view.getBackground() instanceof BitmapDrawable);
    }
}
