/*
 * Drives the login screen through AppTest's helpers. Each test starts the app logged out and fills
 * the two fields. It then checks which activity follows, what went into the preferences and what
 * AppContext says about the login.
 */
package cn.com.tordavia.hourw;

import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.EditText;

import cn.com.tordavia.hourw.biz.ui.LoginActivity;
import cn.com.tordavia.hourw.biz.ui.MainActivity;
import cn.com.tordavia.hourw.biz.ui.registered.RegisteredUserAgreementActivity;
import cn.com.tordavia.hourw.utils.SpfUtil;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The login screen. */
public class LoginTest extends AppTest {

    /**
     * A fresh login screen is started before each test, and every test acts on this instance.
     */
    private LoginActivity login;

    @Before
    public void openLogin() {
        // With a null mobile and password the app starts without a login, so startApp returns the
        // login screen.
        login = startApp(null, null);
    }

    /**
     * Sets both fields and clicks the button but does not wait; each caller waits for whatever
     * result it expects.
     */
    private void logIn(String mobile, String password) {
        ((EditText) login.findViewById(R.id.login_edit_01)).setText(mobile);
        ((EditText) login.findViewById(R.id.login_edit_02)).setText(password);
        click(login, R.id.login_btn);
    }

    @Test
    public void rightPasswordSavesTheLoginAndOpensTheMainScreen() {
        // The spaces around the mobile must be trimmed, because the saved loginCode and
        // AppContext's login code are compared with the bare WORKER.
        logIn(" " + WORKER + " ", WORKER_PWD);
        assertTrue(AppRunner.follow(login, 10000) instanceof MainActivity);
        assertEquals(WORKER, SpfUtil.getPreference(login, "loginCode"));
        assertEquals(WORKER_PWD, SpfUtil.getPreference(login, "password"));
        assertEquals(WORKER, AppContext.getInstance().getLoginCode());
        assertTrue(AppContext.getLoginUserInfo().isWorker());
    }

    @Test
    public void emptyFieldIsRefused() {
        // A password of only spaces counts as empty, so the dialog is already there without any
        // waiting.
        logIn(WORKER, "  ");
        assertEquals("登录失败,手机号或密码不能为空!", dialogMessage());
        assertFalse(AppContext.getInstance().isLogin());
    }

    @Test
    public void wrongPasswordIsRefused() {
        logIn(WORKER, "nothis1");
        // The refusal only comes after a round trip, so the dialog message is polled for up to ten
        // seconds.
        assertTrue(AppRunner.waitFor(() -> "登录失败,请检查手机号、密码以及网络环境.".equals(dialogMessage()), 10000));
        assertFalse(AppContext.getInstance().isLogin());
        // An empty loginCode preference shows that the failed attempt saved nothing.
        assertEquals("", SpfUtil.getPreference(login, "loginCode"));
    }

    @Test
    public void agreementLinkShowsTheBackendsPage() {
        click(login, R.id.login_registered_yhxy);
        RegisteredUserAgreementActivity page = AppRunner.follow(login, 1000);
        WebView web = page.findViewById(R.id.registered_user_agreement_webview);
        // The shadow WebView records the last URL it was asked to load, so the check needs no page
        // to be fetched.
        assertEquals("http://127.0.0.1:8088/protocol.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void backTwiceExits() {
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first press is consumed, returning true, and only shows a toast.
        assertTrue(login.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals("再按一次退出程序", toast());
        assertFalse(login.isFinishing());
        // A second press right after the first finishes the activity.
        login.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(login.isFinishing());
    }
}
