/*
 * Collects a worker's profile for the second registration step and submits it along with the
 * mobile number, password and verification code passed in the launching Intent. Sex, skill and
 * working life are single-select button rows, and their chosen ids are kept in btnModel. The
 * WeChat binding screen sends back an authorisation code, open id, nickname and avatar through
 * onActivityResult. doSubmit validates the form and then runs UserRegisterTask under a loading
 * dialog. A UserLoginEvent that carries a mobile number triggers a login with the same
 * credentials, and onSuccess opens MainActivity and closes this screen.
 */
package cn.com.tordavia.hourw.biz.ui.registered;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.Time;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.tordavia.hourw.AppException;
import cn.com.tordavia.hourw.R;
import cn.com.tordavia.hourw.biz.BtnModel;
import cn.com.tordavia.hourw.biz.entity.common.DictEntity;
import cn.com.tordavia.hourw.biz.event.UserLoginEvent;
import cn.com.tordavia.hourw.biz.task.listener.TaskProcessListener;
import cn.com.tordavia.hourw.biz.task.login.LoginTask;
import cn.com.tordavia.hourw.biz.task.register.UserRegisterTask;
import cn.com.tordavia.hourw.biz.ui.MainActivity;
import cn.com.tordavia.hourw.biz.ui.ProgressActivity;
import cn.com.tordavia.hourw.biz.util.ImageLoaderHelper;
import cn.com.tordavia.hourw.biz.util.ValidateUtils;
import cn.com.tordavia.hourw.utils.SpfUtil;
import cn.com.tordavia.hourw.utils.StringUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Also acts as the task listener: onComplete, onFailed and onSuccess are its callbacks.
 */
public class ImproveTheWorkerRegisterInfo extends ProgressActivity implements
        TaskProcessListener {
    /**
     * Set from the launching Intent in onNewIntent. Mobile and password are later reused for the
     * automatic login, while verifyCode goes only to the registration task.
     */
    private String mobile;
    private String pwdStr;
    private String verifyCode;
    /**
     * Rebuilt on every submit tap before validation runs, so each attempt that passes the checks
     * executes a fresh task.
     */
    private UserRegisterTask submitTask;

    // 微信
    private ImageView workerRegisteredInfoWeixinFaceIv;
    /**
     * Shows the bound WeChat nickname; doSubmit sends this displayed text as the weixin value.
     */
    private TextView workerRegisteredInfoWeixinTv1;
    /**
     * WeChat authorisation code from the binding screen. doSubmit refuses to submit while it is
     * empty, so binding WeChat is required.
     */
    private String code;

    // 提交信息Btn
    private View workerRegisteredInfoSubmitBtn;
    // 年龄
    private TextView workerRegisteredInfoAgeTv;
    // 姓名
    private EditText workerRegisteredInfoNameEt;
    // 性别
    private TextView sexBtn1;
    private TextView sexBtn2;
    private TextView[] sexBtns;

    // 技能
    private TextView skillBtn1;
    private TextView skillBtn2;
    private TextView skillBtn3;
    private TextView[] skillBtns;

    // 工龄
    private TextView workingLifeBtn1;
    private TextView workingLifeBtn2;
    private TextView workingLifeBtn3;
    private TextView[] workingLifeBtns;

    // 身高
    private EditText workerRegisteredInfoHeightEt;
    // 家庭住址
    private EditText workerRegisteredInfoAddressEt;
    // 推荐人
    private EditText workerRegisteredInfoRecommendedEt;
    // 健康证
    private EditText workerRegisteredInfoHealthCertificateEt;
    // 身份证
    private EditText workerRegisteredInfoIdCardEt;
    /**
     * Holds the currently selected id of each choice group; clickBtn results are written back here
     * and doSubmit reads them as strings.
     */
    private BtnModel btnModel = new BtnModel();

    // 选择结果
    // 技能
    private List<Integer> skillBtnValue = new ArrayList<Integer>();
    // 工龄
    private List<Integer> workingLifeBtnValue = new ArrayList<Integer>();
    // 性别
    private List<Integer> sexBtnValue = new ArrayList<Integer>();

    /**
     * Open id from the WeChat binding result; it is sent with the registration but, unlike code,
     * is not checked before submitting.
     */
    private String  weixinOpenId;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses onNewIntent so the first launch reads its extras the same way as a later Intent.
        // When extras are missing it calls finish(), but the rest of onCreate still runs.
        onNewIntent(getIntent());
        // Registering lets EventBus deliver UserLoginEvent to onEventMainThread; onDestroy
        // unregisters so no event reaches a destroyed activity.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_registered_worker_info);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // 1.拿到传递过来的数据
        Bundle extras = intent.getExtras();
        // Without extras there are no credentials to register with, so the screen closes instead
        // of showing an unusable form.
        if (extras == null) {
            Toast.makeText(mContext, "数据错误", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        mobile = extras.getString("mobile");
        pwdStr = extras.getString("pwdStr");
        verifyCode = extras.getString("verifyCode");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {

            case R.id.text_worker_registered_info_sex_btn1:
                clickSexBtn(0);
                break;

            case R.id.text_worker_registered_info_sex_btn2:
                clickSexBtn(1);
                break;


            case R.id.text_worker_registered_info_workingLife_btn1:
                clickWorkingLifeBtn(0);
                break;
            case R.id.text_worker_registered_info_workingLife_btn2:
                clickWorkingLifeBtn(1);
                break;
            case R.id.text_worker_registered_info_workingLife_btn3:
                clickWorkingLifeBtn(2);
                break;
            case R.id.text_worker_registered_info_work_btn1:
                clickSkillBtn(0);
                break;
            case R.id.text_worker_registered_info_work_btn2:
                clickSkillBtn(1);
                break;
            case R.id.text_worker_registered_info_work_btn3:
                clickSkillBtn(2);
                break;

            case R.id.layout_worker_registered_info_11:// 绑定微信
                Intent intent = new Intent(this,BindingWeiXinActivity.class);
                // Request code 101 must match the check in onActivityResult, or the binding result
                // is ignored.
                startActivityForResult(intent,101);
                break;

            case R.id.text_worker_registered_info_submit:
                doSubmit();
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful return from the binding request is handled. A cancelled binding leaves
        // any earlier nickname, code and open id untouched.
        if(requestCode ==101 && resultCode == RESULT_OK){
            workerRegisteredInfoWeixinTv1.setText(data.getStringExtra("nickName"));
            code = data.getStringExtra("code");
            String imgUrl = data.getStringExtra("ImgUrl");
            weixinOpenId = data.getStringExtra("openId");
            // The avatar view is shown only when a URL came back. Otherwise it is hidden, so an
            // image from an earlier binding does not stay visible.
            if(!TextUtils.isEmpty(imgUrl)){
                workerRegisteredInfoWeixinFaceIv.setVisibility(View.VISIBLE);
                ImageLoaderHelper.displayImage(workerRegisteredInfoWeixinFaceIv,imgUrl);
            }else{
                workerRegisteredInfoWeixinFaceIv.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 提交数据
     */
    private void doSubmit() {
        submitTask = new UserRegisterTask(this, true, mobile, pwdStr, verifyCode);

        String name = workerRegisteredInfoNameEt.getText().toString();// 姓名

        // These getters are non-null here only because initContentView selects a default button in
        // each group before any submit.
        String sex = btnModel.getSex().toString();// 性别
        String skill = btnModel.getSkill().toString();// 技能
        String workingLife = btnModel.getWorkingLife().toString();// 工龄
        String height = workerRegisteredInfoHeightEt.getText().toString();// 身高
        String address = workerRegisteredInfoAddressEt.getText().toString();// 地址
        String recommended = workerRegisteredInfoRecommendedEt.getText()
                .toString();// 推荐人
        String healthCertificate = workerRegisteredInfoHealthCertificateEt
                .getText().toString();// 健康证
        String idCard = workerRegisteredInfoIdCardEt.getText().toString();// 身份证
        String weixin = workerRegisteredInfoWeixinTv1.getText().toString();// 微信

        // Checks run in this order and only the first failure is shown; recommended person and
        // health certificate are not validated. Example: a valid name with an empty height shows
        // the height message and the task is not executed.
        if (!ValidateUtils.isName(name)) {
            showErr("请填入正确的姓名。要求为1~10位中文或字母。");
        } else if (!ValidateUtils.isHeight(height)) {
            showErr("请填入正确的身高。");
        } else if (!ValidateUtils.isAddress(address)) {
            showErr("请填入正确的地址,要求为1~100位中文或数字。");
        }  else if (!ValidateUtils.isIdCard(idCard)) {
            showErr("请填入格式正确的身份证号。");
        }  else if (StringUtils.isEmpty(code)) {
            showErr("请绑定您的微信。");
        }else {
            // Arguments are positional: twelve strings in this order, so adding or reordering a
            // field changes what each slot carries.
            submitTask.execute(name, sex, skill, workingLife, height, address,
                    recommended, healthCertificate, idCard, weixin,weixinOpenId,code);
            // The loading dialog appears once the task is started; onComplete calls
            // closeLoadingProgress when the task reports it has finished.
            super.showLoadingDialog("正在提交信息，请稍后......", submitTask);
        }

    }

    public void showErr(String errMsg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage(errMsg);
        // The OK handler is empty, so pressing it only dismisses the dialog.
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }).create();
        builder.show();
    }

    @Override
    protected void renderPage() {
    }

    @Override
    protected int getMenuTitleResId() {
        return R.string.pageMenu_add_info;
    }

    /**
     * Binds every form view and routes button clicks to this activity's onClick. It ends by
     * selecting the defaults, which need the button arrays and value lists below to be filled
     * first.
     */
    @Override
    protected void initContentView(View contentView) {
        workerRegisteredInfoAgeTv = (TextView) contentView
                .findViewById(R.id.text_worker_registered_info_age);

        workerRegisteredInfoNameEt = (EditText) contentView
                .findViewById(R.id.edit_worker_registered_info_name);

        workerRegisteredInfoHeightEt = (EditText) contentView
                .findViewById(R.id.edit_worker_registered_info_height);

        workerRegisteredInfoAddressEt = (EditText) contentView
                .findViewById(R.id.edit_worker_registered_info_address);

        workerRegisteredInfoRecommendedEt = (EditText) contentView
                .findViewById(R.id.edit_worker_registered_info_recommended);

        workerRegisteredInfoHealthCertificateEt = (EditText) contentView
                .findViewById(R.id.edit_worker_registered_info_health_certificate);
        workerRegisteredInfoIdCardEt = (EditText) contentView
                .findViewById(R.id.edit_worker_registered_info_idcard);

        // Derives an age for display only, since doSubmit never reads the age field. Once the ID
        // number has exactly 18 characters and indices 6 to 9 are four digits, the age is the
        // current year in GMT+8 minus that birth year. For birth digits 1990 and a current year Y
        // it shows Y minus 1990; other lengths leave the age text unchanged.
        workerRegisteredInfoIdCardEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                String idCardStr = s.toString();
                if (idCardStr.length() == 18 && idCardStr.substring(6, 10).matches("\\d{4}")) {
                    Time time = new Time("GMT+8");
                    time.setToNow();
                    int year = time.year; // 获取Year
                    int birth = year
                            - Integer.parseInt(idCardStr.substring(6, 10));
                    workerRegisteredInfoAgeTv.setText(String.valueOf(birth));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // 绑定微信
        contentView.findViewById(R.id.layout_worker_registered_info_11)
                .setOnClickListener(this);
        workerRegisteredInfoWeixinFaceIv = (ImageView) contentView
                .findViewById(R.id.img_registered_info_weixin_face_img);  //图像
        workerRegisteredInfoWeixinTv1 = (TextView) contentView
                .findViewById(R.id.text_worker_registered_info_weixin_1);

        // 按钮
        workerRegisteredInfoSubmitBtn = contentView
                .findViewById(R.id.text_worker_registered_info_submit);
        workerRegisteredInfoSubmitBtn.setOnClickListener(this);
        // 性别按钮

        sexBtn1 = (TextView) contentView
                .findViewById(R.id.text_worker_registered_info_sex_btn1);
        sexBtn1.setOnClickListener(this);
        sexBtn2 = (TextView) contentView
                .findViewById(R.id.text_worker_registered_info_sex_btn2);
        sexBtn2.setOnClickListener(this);
        // 技能按钮
        skillBtn1 = (TextView) contentView
                .findViewById(R.id.text_worker_registered_info_work_btn1);
        skillBtn1.setOnClickListener(this);
        skillBtn2 = (TextView) contentView
                .findViewById(R.id.text_worker_registered_info_work_btn2);
        skillBtn2.setOnClickListener(this);
        skillBtn3 = (TextView) contentView
                .findViewById(R.id.text_worker_registered_info_work_btn3);
        skillBtn3.setOnClickListener(this);
        // 工龄按钮
        workingLifeBtn1 = (TextView) contentView
                .findViewById(R.id.text_worker_registered_info_workingLife_btn1);
        workingLifeBtn1.setOnClickListener(this);

        workingLifeBtn2 = (TextView) contentView
                .findViewById(R.id.text_worker_registered_info_workingLife_btn2);
        workingLifeBtn2.setOnClickListener(this);

        workingLifeBtn3 = (TextView) contentView
                .findViewById(R.id.text_worker_registered_info_workingLife_btn3);
        workingLifeBtn3.setOnClickListener(this);

        // Array position is the index each click handler passes. Button i maps to value i+1 in the
        // matching list added below, and that value is the id stored in btnModel. For example,
        // tapping the second skill button stores 2.
        sexBtns = new TextView[]{sexBtn1, sexBtn2};
        skillBtns = new TextView[]{skillBtn1, skillBtn2, skillBtn3};
        workingLifeBtns = new TextView[]{workingLifeBtn1, workingLifeBtn2,
                workingLifeBtn3};

        // 生成id
        sexBtnValue.add(1);
        sexBtnValue.add(2);


        skillBtnValue.add(1);
        skillBtnValue.add(2);
        skillBtnValue.add(3);

        workingLifeBtnValue.add(1);
        workingLifeBtnValue.add(2);
        workingLifeBtnValue.add(3);

        // 选择默认值
        clickSexBtn(0);
        // Together with the sex default just above, this preselects the first button in each
        // group. It must run after the arrays and value lists are filled, because clickBtn indexes
        // both.
        clickSkillBtn(0);
        clickWorkingLifeBtn(0);
    }

    /**
     * 创建按钮
     */
    private void createBtn(TextView[] btns, List<Integer> values,
                           List<DictEntity> dictList) {
        for (int i = 0; i < btns.length; i++) {
            TextView v = btns[i];
            v.setText(dictList.get(i).getName());
            values.add(dictList.get(i).getId());
        }
    }

    /**
     * 点击 性别Btn
     */
    private void clickSexBtn(int index) {
        // Passes the current sex id so clickBtn can skip redrawing when the selected button is
        // tapped again.
        btnModel.setSex(clickBtn(sexBtns, sexBtnValue, index, btnModel.getSex()));
    }



    /**
     * 点击技能Btn
     */
    private void clickSkillBtn(int index) {
        btnModel.setSkill(clickBtn(skillBtns, skillBtnValue, index, btnModel.getSkill()));
    }

    /**
     * 点击 工龄Btn
     */
    private void clickWorkingLifeBtn(int index) {
        btnModel.setWorkingLife(clickBtn(workingLifeBtns, workingLifeBtnValue, index,
                btnModel.getWorkingLife()));
    }

    /**
     * 多选按钮
     */
    private int multiClickBtn(TextView[] btns, int index, int oldValue) {
        if (oldValue > (btns.length - 1)) {
            TextView v = btns[index];
            v.setBackground(super.getResources().getDrawable(
                    R.drawable.work_pub_btn));
            v.setTextColor(super.getResources().getColor(R.color.text_normal));
            oldValue = (btns.length - 1) - index;
        } else {
            if (index != oldValue) {
                TextView v = btns[index];
                v.setBackground(super.getResources().getDrawable(
                        R.drawable.work_pub_btn_p));
                v.setTextColor(super.getResources().getColor(R.color.white));

                oldValue = btns.length;
            }
        }
        return oldValue;
    }

    /**
     * 单选按钮
     */
    private Integer clickBtn(TextView[] btns, List<Integer> values, int index,
                             Integer oldValue) {
        // Looks up the id for the tapped index. If it differs from the current id, the tapped
        // button gets the pressed background and white text, every other button in the group is
        // reset, and the new id is returned. Tapping the selected button returns oldValue, so a
        // choice can change but never be cleared. Example: sex 1 selected, tap index 1 gives id 2
        // and returns 2.
        Integer newValue = values.get(index);
        if (newValue == null || newValue != oldValue) {
            for (int i = 0; i < btns.length; i++) {
                TextView v = btns[i];
                if (i == index) {
                    v.setBackground(super.getResources().getDrawable(
                            R.drawable.work_pub_btn_p));
                    v.setTextColor(super.getResources().getColor(R.color.white));
                } else {
                    v.setBackground(super.getResources().getDrawable(
                            R.drawable.work_pub_btn));
                    v.setTextColor(super.getResources().getColor(
                            R.color.text_normal));
                }
            }
            oldValue = newValue;
        }
        return oldValue;
    }

    @Override
    public void onComplete(Object... params) throws AppException {
        // Runs when a task reports completion and hides the loading progress shown while it ran.
        closeLoadingProgress();
    }

    @Override
    public void onFailed(Object... params) throws AppException {
    }

    @Override
    public void onSuccess(Object... params) throws AppException {
        // Opens MainActivity and finishes this screen, so Back does not return to the registration
        // form.
        this.startActivity(MainActivity.class);
        finish();

    }

    // 注册完成后自动登录
    public void onEventMainThread(UserLoginEvent event) {
        // A non-empty mobile on the event's user leads to a login. The login uses the mobile and
        // password from this activity's Intent, not values from the event, and getmUserEntity()
        // must not return null here.
        if (StringUtils.isNotEmpty(event.getmUserEntity().getMobile())) {
            LoginTask loginTask = new LoginTask(this, this, mApp);
            loginTask.execute(mobile, pwdStr);
            // Saves the credentials under the keys loginCode and password right after starting the
            // login, without waiting for its result.
            SpfUtil.keepPreference(this, "loginCode", mobile);
            SpfUtil.keepPreference(this, "password", pwdStr);
            showLoadingDialog("正在登陆，请稍后......", loginTask);
        } else {
            // An event whose user has no mobile number ends with this message instead of a login.
            showErr("请输入正确的邀请码.");
        }
    }
}
