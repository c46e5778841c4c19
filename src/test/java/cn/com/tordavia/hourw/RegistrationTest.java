/*
 * Walks whole registration flows starting from the login screen. registerMobile asks for a code,
 * types either the issued code or a wrong one, and follows on to a details screen. The tests then
 * fill the employer or worker details, submit them and check the store, AppContext and the saved
 * preferences. WeChat binding is driven by opening each started activity by hand and feeding its
 * result back to the activity that started it.
 */
package cn.com.tordavia.hourw;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ImageView;

import cn.com.tordavia.hourw.biz.ui.LoginActivity;
import cn.com.tordavia.hourw.biz.ui.MainActivity;
import cn.com.tordavia.hourw.biz.ui.boss.RegisterSuccessDialog;
import cn.com.tordavia.hourw.biz.ui.registered.BindingWeiXinActivity;
import cn.com.tordavia.hourw.biz.ui.registered.ForgetPwdActivity;
import cn.com.tordavia.hourw.biz.ui.registered.ImproveTheRegisterInfo;
import cn.com.tordavia.hourw.biz.ui.registered.ImproveTheWorkerRegisterInfo;
import cn.com.tordavia.hourw.biz.ui.registered.MobileRegister;
import cn.com.tordavia.hourw.biz.ui.user.UpdateUserPwdActivity;
import cn.com.tordavia.hourw.biz.ui.worker.BindWeiXinDialog;
import cn.com.tordavia.hourw.utils.SpfUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.LocalDate;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Registration of employers and workers, WeChat binding and the reset of a forgotten password. */
public class RegistrationTest extends AppTest {

    /**
     * The number registered by the flows here. After a refusal the tests check that the store has
     * no user under it.
     */
    private static final String NEW_MOBILE = "13700000009";

    /** Login screen -> phone registration with its code -> the details screen. */
    private <T extends Activity> T registerMobile(int button, String mobile, String password, boolean rightCode) {
        // The generic return type lets callers take either details screen, depending on which
        // button was pressed.
        LoginActivity login = startApp(null, null);
        click(login, button);
        MobileRegister register = AppRunner.follow(login, 1000);
        type(register, R.id.mobile_register_mobile_et, mobile);
        click(register, R.id.mobile_register_vcode_btn);
        // The mobile field is disabled once the code request has been answered, so
        // store.verifyCode holds the code after this wait.
        assertTrue(AppRunner.waitFor(() -> !register.findViewById(R.id.mobile_register_mobile_et).isEnabled(), 5000));
        // A wrong code is not caught on this screen. It is carried along and refused only at the
        // final submit.
        type(register, R.id.mobile_register_vcode_et, rightCode ? store.verifyCode(mobile) : wrongCode(mobile));
        type(register, R.id.mobile_register_pwd_et, password);
        click(register, R.id.mobile_register_btn);
        return AppRunner.follow(register, 1000);
    }

    @Test
    public void employerRegistersWithALicenceAndIsLoggedInForReview() throws Exception {
        ImproveTheRegisterInfo info = registerMobile(R.id.sj_registered_btn, NEW_MOBILE, "abc123", true);
        assertEquals(NEW_MOBILE, text(info, R.id.text_registered_info_phone1));
        type(info, R.id.layout_registered_info_name, "明珠餐厅");
        // The second industry button and the third scale button are stored as industry 2 and scale
        // 3, as checked below.
        click(info, R.id.text_registered_info_industry_btn2);
        click(info, R.id.text_registered_info_scale_btn3);
        click(info, R.id.layout_registered_info_4);
        ImageView photo = info.findViewById(R.id.img_registered_info_photo);
        // The placeholder is kept so the wait can tell when the cropped picture has replaced it.
        Object placeholder = photo.getDrawable();
        pickAndCropImage(info);
        assertTrue(AppRunner.waitFor(() -> photo.getDrawable() != placeholder, 10000));
        type(info, R.id.edit_registered_info_contactname, "张经理");
        type(info, R.id.edit_registered_info_address, "中山路8号");
        click(info, R.id.text_registered_info_submit);

        RegisterSuccessDialog done = AppRunner.follow(info, 10000);
        assertEquals("注册成功,已提交审核", text(done, R.id.text_dialog_salary_confirm_content2));
        Map<String, Object> employer = store.userByMobile(NEW_MOBILE);
        // A newly registered employer is stored with state 1.
        assertEquals(1, employer.get("state"));
        assertEquals(2, employer.get("industry"));
        assertEquals(3, employer.get("scale"));
        String licence = (String) employer.get("licenseImgUrl");
        // The stored licence address is under the files path, and fetching it returns bytes, so
        // the picture was uploaded.
        assertTrue(licence.startsWith("http://127.0.0.1:8088/files/"));
        assertTrue(StandInHttp.get(licence).length > 0);

        // The login after registering completes asynchronously, so it is polled before the login
        // code and preference are checked.
        assertTrue(AppRunner.waitFor(() -> AppContext.getInstance().isLogin(), 10000));
        assertEquals(NEW_MOBILE, AppContext.getInstance().getLoginCode());
        assertEquals(NEW_MOBILE, SpfUtil.getPreference(info, "loginCode"));
        tapShown(done.findViewById(R.id.text_dialog_salary_confirm_submit));
        assertTrue(AppRunner.follow(done, 1000) instanceof MainActivity);
    }

    /** Worker details filled in, WeChat bound through the binding screen and its dialog. */
    private ImproveTheWorkerRegisterInfo workerDetails(String recommended, boolean rightCode) {
        ImproveTheWorkerRegisterInfo info = registerMobile(R.id.xsg_registered_btn, NEW_MOBILE, "abc123", rightCode);
        type(info, R.id.edit_worker_registered_info_name, "赵小红");
        click(info, R.id.text_worker_registered_info_sex_btn2);
        type(info, R.id.edit_worker_registered_info_height, "165");
        type(info, R.id.edit_worker_registered_info_address, "人民路5号");
        type(info, R.id.edit_worker_registered_info_recommended, recommended);
        int year = LocalDate.now().getYear() - 20;
        // The age field is computed from the birth date inside the ID number.
        type(info, R.id.edit_worker_registered_info_idcard, "110101" + year + "0315123X");
        assertEquals("20", text(info, R.id.text_worker_registered_info_age));

        // Clears the recorded starts, so the next getNextStartedActivityForResult returns the
        // binding screen opened by the click.
        drainStarted(info);
        click(info, R.id.layout_worker_registered_info_11);
        ShadowActivity.IntentForResult bindStart = shadowOf(info).getNextStartedActivityForResult();
        // Request code 101 is the one the details screen later gets its binding result back on.
        assertEquals(101, bindStart.requestCode);
        BindingWeiXinActivity bind = (BindingWeiXinActivity) AppRunner.open(bindStart.intent);
        type(bind, R.id.weixin_register_code_et, "246810");
        drainStarted(bind);
        click(bind, R.id.weixin_register_bind_btn);
        ShadowActivity.IntentForResult[] dialogStart = new ShadowActivity.IntentForResult[1];
        // The bind call is asynchronous, so the dialog's start is polled for. It is stored in a
        // one-element array because a lambda cannot assign a local variable.
        assertTrue(AppRunner.waitFor(() -> (dialogStart[0] = shadowOf(bind).getNextStartedActivityForResult()) != null, 5000));
        BindWeiXinDialog dialog = (BindWeiXinDialog) AppRunner.open(dialogStart[0].intent);
        assertEquals("微信用户6810", text(dialog, R.id.text_dialog_bind_2));
        tapShown(dialog.findViewById(R.id.text_dialog_bind_submit));
        // Results are delivered by hand: the dialog's result goes to the binding screen, which
        // then finishes, and the binding screen's result goes to the details screen, which then
        // shows the bound name.
        shadowOf(bind).receiveResult(dialogStart[0].intent, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
        assertTrue(bind.isFinishing());
        shadowOf(info).receiveResult(bindStart.intent, shadowOf(bind).getResultCode(), shadowOf(bind).getResultIntent());
        assertEquals("微信用户6810", text(info, R.id.text_worker_registered_info_weixin_1));
        // Cleared again, so follow after the submit finds the activity started by that submit.
        drainStarted(info);
        return info;
    }

    @Test
    public void workerRegistersWithWeChatAndLandsOnTheMainScreen() {
        // WORKER's number is given as the invite code and accepted. A number that belongs to no
        // user is refused in the next test.
        ImproveTheWorkerRegisterInfo info = workerDetails(WORKER, true);
        click(info, R.id.text_worker_registered_info_submit);
        assertTrue(AppRunner.follow(info, 10000) instanceof MainActivity);
        Map<String, Object> worker = store.userByMobile(NEW_MOBILE);
        // The second sex button is stored as sex 2.
        assertEquals(2, worker.get("sex"));
        assertEquals("wx-open-246810", worker.get("weixinOpenId"));
        assertTrue(AppContext.getLoginUserInfo().isWorker());
        assertEquals(NEW_MOBILE, SpfUtil.getPreference(info, "loginCode"));
        assertEquals("abc123", SpfUtil.getPreference(info, "password"));
    }

    @Test
    public void wrongInviteCodeIsRefused() {
        ImproveTheWorkerRegisterInfo info = workerDetails("13100000000", true);
        click(info, R.id.text_worker_registered_info_submit);
        assertTrue(AppRunner.waitFor(() -> "请输入正确的邀请码.".equals(lastDialog()), 10000));
        assertEquals(null, store.userByMobile(NEW_MOBILE));
    }

    @Test
    public void wrongSmsCodeIsRefusedByTheServer() {
        ImproveTheWorkerRegisterInfo info = workerDetails(WORKER, false);
        click(info, R.id.text_worker_registered_info_submit);
        // A wrong SMS code is refused only at the final submit, and unlike the invite code its
        // message is a toast.
        assertTrue(AppRunner.waitFor(() -> "请输入正确的验证码.".equals(toast()), 10000));
        assertEquals(null, store.userByMobile(NEW_MOBILE));
    }

    @Test
    public void weChatQrCodeIsSavedAndAnEmptyOrUnknownCodeRefused() {
        BindingWeiXinActivity bind = (BindingWeiXinActivity) AppRunner.open(new Intent(AppContext.getInstance(), BindingWeiXinActivity.class));
        click(bind, R.id.weixin_register_bind_img);
        // Tapping the QR image saves it and reports success.
        assertEquals("保存成功!", toast());
        click(bind, R.id.weixin_register_bind_btn);
        assertEquals("请输入验证码.", lastDialog());
        type(bind, R.id.weixin_register_code_et, "12ab");
        click(bind, R.id.weixin_register_bind_btn);
        // "12ab" passes the empty-field check but is refused after the reply, and no dialog is
        // started.
        assertTrue(AppRunner.waitFor(() -> "验证码输入有误或已经失效.".equals(lastDialog()), 5000));
        assertEquals(null, shadowOf(bind).getNextStartedActivityForResult());
    }

    @Test
    public void forgottenPasswordIsResetAndTheUserLoggedInWithTheNewOne() throws Exception {
        LoginActivity login = startApp(null, null);
        click(login, R.id.login_forget_pwd);
        ForgetPwdActivity forget = AppRunner.follow(login, 1000);
        type(forget, R.id.forget_pwd_mobile_et, WORKER);
        click(forget, R.id.forget_pwd_vcode_btn);
        assertTrue(AppRunner.waitFor(() -> store.verifyCode(WORKER) != null, 5000));
        AppRunner.run(200);
        type(forget, R.id.forget_pwd_vcode_et, store.verifyCode(WORKER));
        click(forget, R.id.forget_pwd_btn);

        UpdateUserPwdActivity reset = AppRunner.follow(forget, 1000);
        type(reset, R.id.new_pwd_edit, "newpass9");
        type(reset, R.id.new_pwd_confirm_edit, "newpass9");
        click(reset, R.id.update_pwd_btn);
        assertTrue(AppRunner.waitFor(() -> "修改成功!".equals(lastDialog()), 5000));
        // The positive button of the success dialog continues on to the main screen, logged in
        // with the new password.
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        assertTrue(AppRunner.follow(reset, 10000) instanceof MainActivity);
        assertEquals(WORKER, SpfUtil.getPreference(reset, "loginCode"));
        assertEquals("newpass9", SpfUtil.getPreference(reset, "password"));

        // loginVerify now refuses the old password and accepts the new one.
        assertFalse(AppContext.getInstance().loginVerify(WORKER, WORKER_PWD));
        assertTrue(AppContext.getInstance().loginVerify(WORKER, "newpass9"));
    }
}
