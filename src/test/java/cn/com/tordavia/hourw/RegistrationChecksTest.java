package cn.com.tordavia.hourw;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;

import cn.com.tordavia.hourw.biz.ui.registered.ForgetPwdActivity;
import cn.com.tordavia.hourw.biz.ui.registered.ImproveTheRegisterInfo;
import cn.com.tordavia.hourw.biz.ui.registered.ImproveTheWorkerRegisterInfo;
import cn.com.tordavia.hourw.biz.ui.registered.MobileRegister;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.LocalDate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The checks of the registration and reset screens, each with its message, in the order the screen makes them. */
public class RegistrationChecksTest extends AppTest {

    private static <T extends Activity> T open(Class<T> screen, Intent extras) {
        return screen.cast(AppRunner.open(extras.setClass(AppContext.getInstance(), screen)));
    }

    @Test
    public void phoneRegistrationChecks() {
        MobileRegister register = open(MobileRegister.class, new Intent().putExtra("isWorker", true));
        click(register, R.id.mobile_register_btn);
        assertEquals("请点击获取验证码", toast());
        click(register, R.id.mobile_register_vcode_btn);
        assertEquals("请输入手机号", toast());
        type(register, R.id.mobile_register_mobile_et, "12345");
        click(register, R.id.mobile_register_vcode_btn);
        assertEquals("请输入正确的手机号.", lastDialog());
        type(register, R.id.mobile_register_mobile_et, WORKER);
        click(register, R.id.mobile_register_vcode_btn);
        assertTrue(AppRunner.waitFor(() -> "该号码已被使用，请输入其他号码！".equals(lastDialog()), 5000));

        type(register, R.id.mobile_register_mobile_et, "13700000001");
        click(register, R.id.mobile_register_vcode_btn);
        assertTrue(AppRunner.waitFor(() -> store.verifyCode("13700000001") != null, 5000));
        AppRunner.run(200);
        type(register, R.id.mobile_register_mobile_et, "");
        click(register, R.id.mobile_register_btn);
        assertEquals("请输入手机号码.", lastDialog());
        type(register, R.id.mobile_register_mobile_et, "13700000002");
        click(register, R.id.mobile_register_btn);
        assertEquals("手机号码更改,请重新获取验证码.", lastDialog());
        type(register, R.id.mobile_register_mobile_et, "13700000001");
        click(register, R.id.mobile_register_btn);
        assertEquals("请输入验证码。", lastDialog());
        type(register, R.id.mobile_register_vcode_et, "000000".equals(store.verifyCode("13700000001")) ? "111111" : "000000");
        type(register, R.id.mobile_register_pwd_et, "short");
        click(register, R.id.mobile_register_btn);
        assertEquals("请输入正确格式的密码,只允许6~16位字母或数字", lastDialog());
        type(register, R.id.mobile_register_pwd_et, "abc123");
        click(register, R.id.mobile_register_btn);
        assertEquals("请输入正确的验证码.", lastDialog());
        assertTrue(!register.isFinishing());
    }

    @Test
    public void resetCodeIsRefusedForAnUnknownMobileAndAWrongCode() {
        ForgetPwdActivity forget = open(ForgetPwdActivity.class, new Intent());
        type(forget, R.id.forget_pwd_mobile_et, "13700000003");
        click(forget, R.id.forget_pwd_vcode_btn);
        assertTrue(AppRunner.waitFor(() -> "该号码未绑定。".equals(lastDialog()), 5000));
        type(forget, R.id.forget_pwd_mobile_et, BOSS);
        click(forget, R.id.forget_pwd_vcode_btn);
        assertTrue(AppRunner.waitFor(() -> store.verifyCode(BOSS) != null, 5000));
        AppRunner.run(200);
        type(forget, R.id.forget_pwd_vcode_et, "000000".equals(store.verifyCode(BOSS)) ? "111111" : "000000");
        click(forget, R.id.forget_pwd_btn);
        assertEquals("请输入正确的验证码.", lastDialog());
        assertNull(shadowOf(forget).getNextStartedActivity());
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
        assertNull(store.userByMobile("13700000004"));
    }

    @Test
    public void workerDetailsChecks() {
        Intent extras = new Intent().putExtra("mobile", "13700000005").putExtra("pwdStr", "abc123");
        ImproveTheWorkerRegisterInfo info = open(ImproveTheWorkerRegisterInfo.class, extras);
        click(info, R.id.text_worker_registered_info_submit);
        assertEquals("请填入正确的姓名。要求为1~10位中文或字母。", lastDialog());
        type(info, R.id.edit_worker_registered_info_name, "赵小红");
        type(info, R.id.edit_worker_registered_info_height, "300");
        click(info, R.id.text_worker_registered_info_submit);
        assertEquals("请填入正确的身高。", lastDialog());
        type(info, R.id.edit_worker_registered_info_height, "165");
        click(info, R.id.text_worker_registered_info_submit);
        assertEquals("请填入正确的地址,要求为1~100位中文或数字。", lastDialog());
        type(info, R.id.edit_worker_registered_info_address, "人民路5号");
        type(info, R.id.edit_worker_registered_info_idcard, "110101" + (LocalDate.now().getYear() - 20) + "1315123X");
        click(info, R.id.text_worker_registered_info_submit);
        assertEquals("请填入格式正确的身份证号。", lastDialog());
        type(info, R.id.edit_worker_registered_info_idcard, "110101" + (LocalDate.now().getYear() - 20) + "0315123X");
        click(info, R.id.text_worker_registered_info_submit);
        assertEquals("请绑定您的微信。", lastDialog());
        assertNull(store.userByMobile("13700000005"));
    }
}
