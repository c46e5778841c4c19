/*
 * Opens each registration or reset screen directly and submits it with one field wrong at a time.
 * It checks the message each check shows, as a toast or a dialog. Fields are corrected in the
 * order the screen checks them, so each submit reaches the next check. After a refused submit no
 * user exists in the store for the number. Each details screen is also built and destroyed to show
 * that it leaves the EventBus.
 */
package cn.com.tordavia.hourw;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;

import cn.com.tordavia.hourw.biz.ui.registered.ForgetPwdActivity;
import cn.com.tordavia.hourw.biz.ui.registered.ImproveTheRegisterInfo;
import cn.com.tordavia.hourw.biz.ui.registered.ImproveTheWorkerRegisterInfo;
import cn.com.tordavia.hourw.biz.ui.registered.MobileRegister;
import cn.com.tordavia.hourw.biz.ui.user.UpdateUserPwdActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.LocalDate;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The checks of the registration and reset screens, each with its message, in the order the screen makes them. */
public class RegistrationChecksTest extends AppTest {

    private static <T extends Activity> T open(Class<T> screen, Intent extras) {
        // Sets the target class on the given intent itself, opens it through AppRunner and casts
        // the result to the screen's type.
        return screen.cast(AppRunner.open(extras.setClass(AppContext.getInstance(), screen)));
    }

    @Test
    public void phoneRegistrationChecks() {
        MobileRegister register = open(MobileRegister.class, new Intent().putExtra("isWorker", true));
        click(register, R.id.mobile_register_btn);
        // Submitting before asking for a code is refused first, before any field is looked at.
        assertEquals("请点击获取验证码", toast());
        click(register, R.id.mobile_register_vcode_btn);
        assertEquals("请输入手机号", toast());
        type(register, R.id.mobile_register_mobile_et, "12345");
        click(register, R.id.mobile_register_vcode_btn);
        // A five-digit number fails a local format check, shown as a dialog rather than a toast.
        assertEquals("请输入正确的手机号.", lastDialog());
        type(register, R.id.mobile_register_mobile_et, WORKER);
        click(register, R.id.mobile_register_vcode_btn);
        // A number already in use is refused only after the reply comes back, so the dialog is
        // polled.
        assertTrue(AppRunner.waitFor(() -> "该号码已被使用，请输入其他号码！".equals(lastDialog()), 5000));

        type(register, R.id.mobile_register_mobile_et, "13700000001");
        click(register, R.id.mobile_register_vcode_btn);
        // The code shows up in the store once it has been issued. The extra 200 ms lets the screen
        // finish handling the reply.
        assertTrue(AppRunner.waitFor(() -> store.verifyCode("13700000001") != null, 5000));
        AppRunner.run(200);
        // The screen remembers the number the code was sent to. An empty field is refused first,
        // and a different number is refused next. The original number passes.
        type(register, R.id.mobile_register_mobile_et, "");
        click(register, R.id.mobile_register_btn);
        assertEquals("请输入手机号码.", lastDialog());
        type(register, R.id.mobile_register_mobile_et, "13700000002");
        click(register, R.id.mobile_register_btn);
        assertEquals("手机号码更改,请重新获取验证码.", lastDialog());
        type(register, R.id.mobile_register_mobile_et, "13700000001");
        click(register, R.id.mobile_register_btn);
        assertEquals("请输入验证码。", lastDialog());
        // A wrong code passes the local checks, leaving only the password rule. "short" has 5
        // characters, one below the minimum of 6.
        type(register, R.id.mobile_register_vcode_et, wrongCode("13700000001"));
        type(register, R.id.mobile_register_pwd_et, "short");
        click(register, R.id.mobile_register_btn);
        assertEquals("请输入正确格式的密码,只允许6~16位字母或数字", lastDialog());
        type(register, R.id.mobile_register_pwd_et, "abc123");
        click(register, R.id.mobile_register_btn);
        // The code is not checked on this screen. It goes on unchanged as the verifyCode extra of
        // the next activity.
        assertEquals(wrongCode("13700000001"), shadowOf(register).getNextStartedActivity().getStringExtra("verifyCode"));
    }

    @Test
    public void resetCodeIsRefusedForAnUnknownMobileAndAWrongCode() {
        ForgetPwdActivity forget = open(ForgetPwdActivity.class, new Intent());
        type(forget, R.id.forget_pwd_mobile_et, "13700000003");
        click(forget, R.id.forget_pwd_vcode_btn);
        // An unknown number is refused only after the reply comes back.
        assertTrue(AppRunner.waitFor(() -> "该号码未绑定。".equals(lastDialog()), 5000));
        type(forget, R.id.forget_pwd_mobile_et, BOSS);
        click(forget, R.id.forget_pwd_vcode_btn);
        assertTrue(AppRunner.waitFor(() -> store.verifyCode(BOSS) != null, 5000));
        AppRunner.run(200);
        type(forget, R.id.forget_pwd_vcode_et, wrongCode(BOSS));
        click(forget, R.id.forget_pwd_btn);
        // A wrong code still leads to the reset screen. The refusal comes when the new password is
        // submitted, and the stored password is left as it was.
        UpdateUserPwdActivity reset = AppRunner.follow(forget, 1000);
        type(reset, R.id.new_pwd_edit, "newpass9");
        type(reset, R.id.new_pwd_confirm_edit, "newpass9");
        click(reset, R.id.update_pwd_btn);
        assertTrue(AppRunner.waitFor(() -> "请输入正确的验证码.".equals(lastDialog()), 5000));
        assertEquals(BOSS_PWD, store.userByMobile(BOSS).get("password"));
    }

    @Test
    public void employerDetailsChecks() {
        Intent extras = new Intent().putExtra("mobile", "13700000004").putExtra("pwdStr", "abc123");
        ImproveTheRegisterInfo info = open(ImproveTheRegisterInfo.class, extras);
        click(info, R.id.text_registered_info_submit);
        assertEquals("请填入正确的商家名称。要求为1~10位中文或字母。", lastDialog());
        type(info, R.id.layout_registered_info_name, "明珠餐厅");
        click(info, R.id.text_registered_info_submit);
        assertEquals("请上传营业执照.", lastDialog());
        // The refused submit never created a user for this number.
        assertNull(store.userByMobile("13700000004"));
        assertLeavesTheEventBus(ImproveTheRegisterInfo.class);
    }

    /** A closed details screen no longer takes events. */
    private static void assertLeavesTheEventBus(Class<? extends Activity> screen) {
        // setup takes the screen through create, start and resume. After destroy it must no longer
        // be registered on the default EventBus.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen,
                new Intent().putExtra("mobile", "13700000006")).setup();
        controller.destroy();
        assertFalse(EventBus.getDefault().isRegistered(controller.get()));
    }

    @Test
    public void workerDetailsChecks() {
        Intent extras = new Intent().putExtra("mobile", "13700000005").putExtra("pwdStr", "abc123");
        ImproveTheWorkerRegisterInfo info = open(ImproveTheWorkerRegisterInfo.class, extras);
        click(info, R.id.text_worker_registered_info_submit);
        assertEquals("请填入正确的姓名。要求为1~10位中文或字母。", lastDialog());
        type(info, R.id.edit_worker_registered_info_name, "赵小红");
        // A height of 300 is refused, while 165 passes below.
        type(info, R.id.edit_worker_registered_info_height, "300");
        click(info, R.id.text_worker_registered_info_submit);
        assertEquals("请填入正确的身高。", lastDialog());
        type(info, R.id.edit_worker_registered_info_height, "165");
        click(info, R.id.text_worker_registered_info_submit);
        assertEquals("请填入正确的地址,要求为1~100位中文或数字。", lastDialog());
        type(info, R.id.edit_worker_registered_info_address, "人民路5号");
        // A letter O in place of a digit in the birth year fails the format check.
        type(info, R.id.edit_worker_registered_info_idcard, "110101199O0315123X");
        click(info, R.id.text_worker_registered_info_submit);
        assertEquals("请填入格式正确的身份证号。", lastDialog());
        // A birth year twenty years back with month 13 is all digits but still refused, so the
        // date inside the number is checked too. Working the year out from today keeps the number
        // valid in any year.
        type(info, R.id.edit_worker_registered_info_idcard, "110101" + (LocalDate.now().getYear() - 20) + "1315123X");
        click(info, R.id.text_worker_registered_info_submit);
        assertEquals("请填入格式正确的身份证号。", lastDialog());
        // Month 03 passes, so the next check is the WeChat binding.
        type(info, R.id.edit_worker_registered_info_idcard, "110101" + (LocalDate.now().getYear() - 20) + "0315123X");
        click(info, R.id.text_worker_registered_info_submit);
        assertEquals("请绑定您的微信。", lastDialog());
        assertNull(store.userByMobile("13700000005"));
        assertLeavesTheEventBus(ImproveTheWorkerRegisterInfo.class);
    }
}
