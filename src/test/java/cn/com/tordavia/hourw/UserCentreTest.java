package cn.com.tordavia.hourw;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;

import cn.com.tordavia.hourw.biz.api.UserApi;
import cn.com.tordavia.hourw.biz.entity.WrapDataEntity;
import cn.com.tordavia.hourw.biz.ui.BrowserActivity;
import cn.com.tordavia.hourw.biz.ui.ImageViewerActivity;
import cn.com.tordavia.hourw.biz.ui.LoginActivity;
import cn.com.tordavia.hourw.biz.ui.MainActivity;
import cn.com.tordavia.hourw.biz.ui.boss.ReapplyConfirmDialog;
import cn.com.tordavia.hourw.biz.ui.boss.UpUserDataDialog;
import cn.com.tordavia.hourw.biz.ui.user.BossUserInfoActivity;
import cn.com.tordavia.hourw.biz.ui.user.UpdateUserMobileActivity;
import cn.com.tordavia.hourw.biz.ui.user.UpdateUserPwdActivity;
import cn.com.tordavia.hourw.biz.ui.user.UserAccountActivity;
import cn.com.tordavia.hourw.biz.ui.user.UserDialogActivity;
import cn.com.tordavia.hourw.biz.ui.user.WorkerUserInfoActivity;
import cn.com.tordavia.hourw.utils.SpfUtil;
import cn.jpush.android.api.JPushInterface;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The user centre: the account, both profiles, mobile and password changes, logout. */
public class UserCentreTest extends AppTest {

    /**
     * The caller's variable type decides T, and a screen of another class there fails only when
     * the result is used.
     */
    private <T extends Activity> T userScreen(String mobile, String password, int row) {
        MainActivity main = startApp(mobile, password);
        click(main, R.id.main_tab_user);
        // Clears activities started while logging in, so follow returns the screen opened by the
        // row click.
        drainStarted(main);
        click(main, row);
        return AppRunner.follow(main, 2000);
    }

    /**
     * Fills the single text field of the newest AlertDialog and confirms it with the positive
     * button.
     */
    private static void inputDialog(String text) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.dialog_et)).setText(text);
        click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
    }

    /**
     * Before the first load the list has no adapter, which counts as zero rows rather than
     * failing.
     */
    private static int rows(PullToRefreshListView list) {
        ListAdapter adapter = list.getRefreshableView().getAdapter();
        return adapter == null ? 0 : adapter.getCount();
    }

    @Test
    public void workerAccountFromTheWorkTabAvatarShowsIncomeJobsAndHours() {
        MainActivity main = startApp(WORKER, WORKER_PWD);
        drainStarted(main);
        // The account screen is reached from the avatar on the work tab, not from the user tab.
        click(main, R.id.img_main_work_titlebar_avatar);
        UserAccountActivity account = AppRunner.follow(main, 2000);
        // The income text is set only when the backend answers, so it is polled; the other fields
        // fill in the same update.
        assertTrue(AppRunner.waitFor(() -> "108.0".equals(text(account, R.id.text_user_account_0)), 5000));
        assertEquals("1", text(account, R.id.text_user_account_2));
        assertEquals("4.5", text(account, R.id.text_user_account_5));
        PullToRefreshListView list = account.findViewById(R.id.user_account_job_lv);
        assertTrue(AppRunner.waitFor(() -> rows(list) == 2, 5000));
    }

    @Test
    public void employerAccountShowsTheSettledTotals() {
        // For an employer the second user-tab row opens the account screen.
        UserAccountActivity account = userScreen(BOSS, BOSS_PWD, R.id.layout_frag_main_user_2);
        assertTrue(AppRunner.waitFor(() -> "10.8".equals(text(account, R.id.text_user_account_8)), 5000));
        assertEquals("108.0", text(account, R.id.text_user_account_22));
        assertEquals("1", text(account, R.id.text_user_account_11));
        // The red colour is compared as a resolved colour value, so a change to R.color.red
        // changes both sides.
        assertEquals(account.getResources().getColor(R.color.red),
                ((android.widget.TextView) account.findViewById(R.id.text_user_account_5)).getCurrentTextColor());
        PullToRefreshListView list = account.findViewById(R.id.user_account_job_lv);
        assertTrue(AppRunner.waitFor(() -> rows(list) == 3, 5000));
    }

    @Test
    public void workerEditsTheProfileWithItsChecks() throws Exception {
        WorkerUserInfoActivity info = userScreen(WORKER, WORKER_PWD, R.id.layout_frag_main_user_1);
        assertTrue(AppRunner.waitFor(() -> "175 cm".equals(text(info, R.id.text_user_info_height)), 5000));
        assertEquals("服务员", text(info, R.id.text_user_info_skill));

        click(info, R.id.layout_user_info_1);
        inputDialog("李");
        // The result of this wait is not asserted; the stored name checked next is what decides
        // the test.
        AppRunner.waitFor(() -> "修改成功!".equals(toast()), 5000);
        assertEquals("李", store.userByMobile(WORKER).get("name"));
        click(info, R.id.layout_user_info_5);
        // A height of 9 is refused by the screen itself: the toast is read with no wait, so no
        // request was made.
        inputDialog("9");
        assertEquals("请输入正确的身高值.", toast());
        click(info, R.id.layout_user_info_5);
        inputDialog("180");
        assertTrue(AppRunner.waitFor(() -> "180".equals(store.userByMobile(WORKER).get("height")), 5000));
        click(info, R.id.layout_user_info_10);
        inputDialog("13100000000");
        // The backend refuses this number, and the screen shows the message held in ERROR_DESCS
        // for code 150.
        assertTrue(AppRunner.waitFor(() -> cn.com.tordavia.hourw.base.entity.BaseApiEntity.ERROR_DESCS.get(150).equals(toast()), 5000));

        drainStarted(info);
        click(info, R.id.layout_user_info_3);
        // The sex picker is started for a result, so Robolectric only records it; the test opens
        // the recorded intent as a real activity.
        ShadowActivity.IntentForResult pick = shadowOf(info).getNextStartedActivityForResult();
        UserDialogActivity dialog = (UserDialogActivity) AppRunner.open(pick.intent);
        tapShown(dialog.findViewById(R.id.text_dialog_selected_par_sex_btn2));
        // The picker's result code and intent are handed back by hand, as Robolectric does not
        // return results on its own.
        shadowOf(info).receiveResult(pick.intent, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
        assertTrue(AppRunner.waitFor(() -> "女".equals(text(info, R.id.text_user_info_sex)), 5000));
        // The second option in the picker is saved on the backend as 2.
        assertEquals(2, store.userByMobile(WORKER).get("sex"));

        click(info, R.id.img_user_info_avater);
        pickAndCropImage(info);
        assertTrue(AppRunner.waitFor(() -> String.valueOf(store.userByMobile(WORKER).get("curAvatar")).startsWith("http://127.0.0.1:8088/files/"), 10000));
    }

    @Test
    public void employerRenamesAndSendsANewLicenceBackToReview() throws Exception {
        BossUserInfoActivity info = userScreen(BOSS, BOSS_PWD, R.id.layout_frag_main_user_1);
        assertTrue(AppRunner.waitFor(() -> "王经理".equals(text(info, R.id.text_user_info_contactname)), 5000));
        assertEquals("酒店", text(info, R.id.text_user_info_industry));
        android.graphics.Rect review = new android.graphics.Rect();
        // The review-state image must be drawn with a nonzero width, not merely present in the
        // layout.
        assertTrue(info.findViewById(R.id.image_user_info_review_state).getGlobalVisibleRect(review) && review.width() > 0);

        click(info, R.id.layout_user_info_3);
        inputDialog("刘经理");
        assertTrue(AppRunner.waitFor(() -> "刘经理".equals(store.userByMobile(BOSS).get("contactName")), 5000));

        click(info, R.id.layout_user_info_1);
        inputDialog("海景大酒店");
        // Renaming the company sends the account back to state 1 both locally and on the server.
        assertTrue(AppRunner.waitFor(() -> AppContext.getLoginUserInfo().getState() == 1, 5000));
        assertEquals(1, store.userByMobile(BOSS).get("state"));

        click(info, R.id.layout_user_info_11);
        inputDialog(WORKER);
        assertTrue(AppRunner.waitFor(() -> WORKER.equals(store.userByMobile(BOSS).get("recommended")), 5000));

        // The server and the local copy are both set to state 3, and a new screen is opened so it
        // reads that state.
        store.reviewEmployer(BOSS, 3);
        AppContext.getLoginUserInfo().setState(3);
        BossUserInfoActivity again = (BossUserInfoActivity) AppRunner.open(new Intent(info, BossUserInfoActivity.class));
        assertTrue(AppRunner.waitFor(() -> WORKER.equals(text(again, R.id.text_user_info_recommended)), 5000));
        drainStarted(again);
        assertEquals("再次提交", text(again, R.id.useful_text));
        click(again, R.id.useful_text);
        // answerDialog reports which dialog type took the tap; a reapply confirmation here sets
        // the state back to 1.
        assertTrue(answerDialog(again, R.id.text_dialog_reapply_submit) instanceof ReapplyConfirmDialog);
        assertTrue(AppRunner.waitFor(() -> Integer.valueOf(1).equals(store.userByMobile(BOSS).get("state")), 5000));

        // In state 2 a new licence image brings up UpUserDataDialog instead, and submitting it
        // uploads the image and returns the state to 1.
        store.reviewEmployer(BOSS, 2);
        click(again, R.id.layout_user_info_4);
        pickAndCropImage(again);
        assertTrue(answerDialog(again, R.id.text_dialog_reapply_submit) instanceof UpUserDataDialog);
        assertTrue(AppRunner.waitFor(() -> String.valueOf(store.userByMobile(BOSS).get("licenseImgUrl")).startsWith("http://127.0.0.1:8088/files/"), 10000));
        assertEquals(1, store.userByMobile(BOSS).get("state"));

        // a refused rename keeps the review state and says why
        UserApi.getInstance().doLogin(again, BOSS, BOSS_PWD);
        // After the second login the rename is refused with the message for a session taken
        // elsewhere.
        click(again, R.id.layout_user_info_1);
        inputDialog("山景酒店");
        assertTrue(AppRunner.waitFor(() -> "您的账号已在其他设备上登录，请确保账号安全。".equals(lastDialog()), 5000));
        assertEquals(1, AppContext.getLoginUserInfo().getState());
    }

    @Test
    public void mobileChangeLogsInWithTheNewMobileNextTime() throws Exception {
        WorkerUserInfoActivity info = userScreen(WORKER, WORKER_PWD, R.id.layout_frag_main_user_1);
        drainStarted(info);
        click(info, R.id.layout_user_info_7);
        UpdateUserMobileActivity change = AppRunner.follow(info, 2000);
        // A seven-digit number fails the screen's own format check, so the dialog is read with no
        // wait.
        type(change, R.id.mobile_edit, "1380000");
        click(change, R.id.get_verificationcode_btn);
        assertEquals("请输入正确的手机号!", lastDialog());
        // The employer's number is already registered, and only the backend knows that, so the
        // answer is polled.
        type(change, R.id.mobile_edit, BOSS);
        click(change, R.id.get_verificationcode_btn);
        assertTrue(AppRunner.waitFor(() -> "该号码已被使用，请输入其他号码！".equals(lastDialog()), 5000));
        type(change, R.id.mobile_edit, "13600000006");
        click(change, R.id.get_verificationcode_btn);
        assertTrue(AppRunner.waitFor(() -> store.verifyCode("13600000006") != null, 5000));
        AppRunner.run(200);
        click(change, R.id.binding_btn);
        assertEquals("请输入验证码!", lastDialog());
        // wrongCode gives a code other than the stored one for this number, so the binding must be
        // refused.
        type(change, R.id.verification_code_edit, wrongCode("13600000006"));
        click(change, R.id.binding_btn);
        assertTrue(AppRunner.waitFor(() -> "验证码输入错误!".equals(lastDialog()), 5000));
        // A refused code leaves the logged-in mobile unchanged.
        assertEquals(WORKER, AppContext.getLoginUserInfo().getMobile());
        type(change, R.id.verification_code_edit, store.verifyCode("13600000006"));
        click(change, R.id.binding_btn);
        assertTrue(AppRunner.waitFor(change::isFinishing, 5000));
        // The stored login code becomes the new number, so the next start logs in with it.
        assertEquals("13600000006", SpfUtil.getPreference(change, "loginCode"));
        assertTrue(AppContext.getInstance().loginVerify("13600000006", WORKER_PWD));
    }

    @Test
    public void passwordChangeChecksTheOldOneAndTheNewOneLogsIn() throws Exception {
        // The old password is checked in a dialog before the change screen opens, and a wrong one
        // keeps the user on the info screen.
        WorkerUserInfoActivity info = userScreen(WORKER, WORKER_PWD, R.id.layout_frag_main_user_1);
        click(info, R.id.layout_user_info_2);
        AlertDialog check = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) check.findViewById(R.id.dialog_old_pwd)).setText("wrong1");
        click(check.getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals("原始密码输入有误!", lastDialog());
        click(info, R.id.layout_user_info_2);
        check = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) check.findViewById(R.id.dialog_old_pwd)).setText(WORKER_PWD);
        // Drained after the wrong attempt and just before the correct one, so follow returns the
        // change screen.
        drainStarted(info);
        click(check.getButton(AlertDialog.BUTTON_POSITIVE));
        UpdateUserPwdActivity change = AppRunner.follow(info, 2000);

        // Checks run in order: empty new password, empty confirmation, mismatch, equal to the old
        // one; each is asserted at once, so none needs the backend.
        click(change, R.id.update_pwd_btn);
        assertEquals("请输入新密码!", lastDialog());
        type(change, R.id.new_pwd_edit, "pass12");
        click(change, R.id.update_pwd_btn);
        assertEquals("请填写确认密码!", lastDialog());
        type(change, R.id.new_pwd_confirm_edit, "pass13");
        click(change, R.id.update_pwd_btn);
        assertEquals("确认密码与新密码不一致!", lastDialog());
        type(change, R.id.new_pwd_edit, WORKER_PWD);
        type(change, R.id.new_pwd_confirm_edit, WORKER_PWD);
        click(change, R.id.update_pwd_btn);
        assertEquals("新密码不能与原始密码一致!", lastDialog());
        type(change, R.id.new_pwd_edit, "pass12");
        type(change, R.id.new_pwd_confirm_edit, "pass12");
        click(change, R.id.update_pwd_btn);
        assertTrue(AppRunner.waitFor(() -> "修改成功!".equals(lastDialog()), 5000));
        // The saved password preference is updated as well, so a later automatic login uses the
        // new one.
        assertEquals("pass12", SpfUtil.getPreference(change, "password"));
        assertTrue(AppContext.getInstance().loginVerify(WORKER, "pass12"));
    }

    @Test
    public void logoutStopsPushAndEndsTheSession() {
        WorkerUserInfoActivity info = userScreen(WORKER, WORKER_PWD, R.id.layout_frag_main_user_1);
        // The token is read before logout, since the session it names must be gone from the server
        // afterwards.
        String token = AppContext.getInstance().getToken();
        drainStarted(info);
        click(info, R.id.layout_user_info_logout);
        Activity login = AppRunner.follow(info, 5000);
        assertTrue(login instanceof LoginActivity);
        assertTrue(JPushInterface.isPushStopped(login));
        assertFalse(AppContext.getInstance().isLogin());
        // The stored login code is cleared to an empty string, and the final start shows the login
        // screen.
        assertEquals("", SpfUtil.getPreference(login, "loginCode"));
        assertFalse(store.hasSession(token));
        assertTrue(startApp(null, null) instanceof LoginActivity);
    }

    @Test
    public void sessionTakenElsewhereLogsOut() throws Exception {
        MainActivity main = startApp(WORKER, WORKER_PWD);
        // A second login for the same user replaces the session the running app holds.
        UserApi.getInstance().doLogin(main, WORKER, WORKER_PWD);
        click(main, R.id.main_tab_user);
        drainStarted(main);
        click(main, R.id.layout_frag_main_user_1);
        WorkerUserInfoActivity info = AppRunner.follow(main, 2000);
        // The info screen's first request carries the replaced session, and the backend's refusal
        // shows as this dialog.
        assertTrue(AppRunner.waitFor(() -> "您的账号已在其他设备上登录，请确保账号安全。".equals(lastDialog()), 5000));
        drainStarted(info);
        // Confirming the dialog ends the session and opens the login screen.
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        assertTrue(AppRunner.follow(info, 5000) instanceof LoginActivity);
        assertFalse(AppContext.getInstance().isLogin());
    }

    @Test
    public void imageViewerAndBrowserShowTheirPages() throws Exception {
        MainActivity main = startApp(BOSS, BOSS_PWD);
        // Both viewers are opened through their static starters, which start the activity from the
        // given context.
        ImageViewerActivity.imageView(main, "http://127.0.0.1:8088/files/loading.png");
        ImageViewerActivity viewer = AppRunner.follow(main, 1000);
        ImageView image = viewer.findViewById(R.id.image_viewer_img);
        assertTrue(AppRunner.waitFor(() -> image.getDrawable() != null, 5000));

        BrowserActivity.showPage(main, "用户协议", "http://127.0.0.1:8088/protocol.html");
        BrowserActivity browser = AppRunner.follow(main, 1000);
        assertEquals("用户协议", text(browser, R.id.browser_title_tv));
        WebView web = browser.findViewById(R.id.browser_webview);
        assertEquals("http://127.0.0.1:8088/protocol.html", shadowOf(web).getLastLoadedUrl());
        // With back history faked, the back key must step the WebView back once and leave the
        // browser open.
        shadowOf(web).setCanGoBack(true);
        browser.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(browser.isFinishing());
    }
}
