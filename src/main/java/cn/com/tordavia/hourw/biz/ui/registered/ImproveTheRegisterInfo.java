/*
 * Collects a merchant's registration details after the phone, password and verification code have
 * been entered, then submits them as a new account. The launching intent supplies mobile, pwdStr
 * and verifyCode. The layout is bound in initContentView, where two rows of three single-choice
 * buttons set the industry and scale values in btnModel. A business-licence image is picked from
 * the album or taken with the camera, cropped, and uploaded to Qiniu by UploadImageTask, which
 * stores the returned key in portraitUrl. doSubmit validates the fields and runs UserRegisterTask.
 * EventBus events then show the success dialog or log the new user in.
 */
package cn.com.tordavia.hourw.biz.ui.registered;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.tordavia.hourw.AppContext;
import cn.com.tordavia.hourw.AppException;
import cn.com.tordavia.hourw.R;
import cn.com.tordavia.hourw.base.BaseActivity;
import cn.com.tordavia.hourw.biz.BizConfig;
import cn.com.tordavia.hourw.biz.BtnModel;
import cn.com.tordavia.hourw.biz.api.UserApi;
import cn.com.tordavia.hourw.biz.event.RegisterSuccessedEvent;
import cn.com.tordavia.hourw.biz.event.UserLoginEvent;
import cn.com.tordavia.hourw.biz.task.BusinessTask;
import cn.com.tordavia.hourw.biz.task.listener.TaskProcessListener;
import cn.com.tordavia.hourw.biz.task.login.LoginTask;
import cn.com.tordavia.hourw.biz.task.register.UserRegisterTask;
import cn.com.tordavia.hourw.biz.task.result.FailedTaskResult;
import cn.com.tordavia.hourw.biz.task.result.SuccessfulTaskResult;
import cn.com.tordavia.hourw.biz.task.result.TaskResult;
import cn.com.tordavia.hourw.biz.ui.ImageViewerActivity;
import cn.com.tordavia.hourw.biz.ui.MainActivity;
import cn.com.tordavia.hourw.biz.ui.ProgressActivity;
import cn.com.tordavia.hourw.biz.ui.boss.RegisterSuccessDialog;
import cn.com.tordavia.hourw.biz.util.QiniuHelper;
import cn.com.tordavia.hourw.biz.util.ValidateUtils;
import cn.com.tordavia.hourw.utils.ImageUtils;
import cn.com.tordavia.hourw.utils.IoUtils;
import cn.com.tordavia.hourw.utils.LogUtils;
import cn.com.tordavia.hourw.utils.SpfUtil;
import cn.com.tordavia.hourw.utils.StringUtils;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Acts as the TaskProcessListener for the login task, so that task's completion and failure close
 * the loading dialog shown here.
 */
public class ImproveTheRegisterInfo extends ProgressActivity implements TaskProcessListener {

    /**
     * Shown in the read-only phone field, passed to both the register and login tasks, and saved
     * as the "loginCode" preference on login.
     */
    private String mobile;

    private String industry;

    private String scale;

    private EditText registeredInfoNameEt;
    private ImageView registeredInfoPhotoImg;
    private EditText registeredInfoContactnameEt;
    private TextView registeredInfoPhone1Tv;
    private EditText registeredInfoPhone2Et;
    private EditText registeredInfoRecommendedEt;
    private EditText registeredInfoAddressEt;
    private View registeredInfoPhotoRl;
    private View registeredInfoSubmitTv;

    private TextView industryBtn1;
    private TextView industryBtn2;
    private TextView industryBtn3;
    private TextView scaleBtn1;
    private TextView scaleBtn2;
    private TextView scaleBtn3;

    /**
     * Holds the currently selected industry and scale values, which clickIndustryBtn and
     * clickScaleBtn replace with whatever clickBtn returns.
     */
    private BtnModel btnModel = new BtnModel();
    /**
     * Filled with 1, 2 and 3 in initContentView, so button position i maps to value i+1.
     */
    private List<Integer> industryBtnValue = new ArrayList<Integer>();
    private List<Integer> scaleBtnValue = new ArrayList<Integer>();
    private TextView[] industryBtns;
    private TextView[] scaleBtns;

    /**
     * Set only by getCameraTempFile, so that a camera shot can be passed to the crop step when
     * request 1 returns.
     */
    private Uri origUri;
    private Uri cropUri;
    /**
     * portraitFile and portraitPath are overwritten by each temp-file helper, and the crop helper
     * runs last, so the upload reads the cropped file.
     */
    private File portraitFile;
    private String portraitPath;
    /**
     * Qiniu key of the uploaded licence, set only in the upload completion handler; doSubmit
     * refuses to submit while it is empty.
     */
    private String portraitUrl;

    /**
     * Resolved once, when the class loads, from the external storage root.
     */
    private static final String FILE_SAVEPATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/cherishHourw/Portrait/";
    /**
     * Used both as the crop output width and height and as the thumbnail size when loading the
     * cropped image.
     */
    private static final int CROP = 200; //图片裁剪尺寸
    private String pwdStr;
    private String verifyCode;

    /**
     * Kept in a field so onDestroy can cancel a submission that is still running.
     */
    private UserRegisterTask submitTask;

    /**
     * Handed to UserApi when fetching the Qiniu upload token.
     */
    private AssetManager manager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the extras before the layout is set; if none are present, the activity shows an
        // error and finishes.
        onNewIntent(getIntent());
        manager = getAssets();
        // Registration lets the onEventMainThread handlers receive events; it is undone in
        // onDestroy.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_registered_info);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Cancels an in-flight registration so it does not keep running for a destroyed activity.
        if (submitTask != null && submitTask.isRunning())
            submitTask.cancel(true);
        submitTask = null;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        // Without extras there is no mobile, password or code to register with, so the page
        // closes; the return skips reading the extras.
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
        // The three industry ids and the three scale ids map to positions 0, 1 and 2 in their
        // button arrays.
        switch (v.getId()) {
            case R.id.text_registered_info_industry_btn1: {
                clickIndustryBtn(0);
                break;
            }
            case R.id.text_registered_info_industry_btn2: {
                clickIndustryBtn(1);
                break;
            }
            case R.id.text_registered_info_industry_btn3: {
                clickIndustryBtn(2);
                break;
            }
            case R.id.text_registered_info_scale_btn1: {
                clickScaleBtn(0);
                break;
            }
            case R.id.text_registered_info_scale_btn2: {
                clickScaleBtn(1);
                break;
            }
            case R.id.text_registered_info_scale_btn3: {
                clickScaleBtn(2);
                break;
            }
            // The order of the items matters: index 0 (album) and index 1 (camera) are the indexes
            // imageChooseItem dispatches on.
            case R.id.layout_registered_info_4: {
                CharSequence[] items = new CharSequence[]{
                        getString(R.string.img_from_album),
                        getString(R.string.img_from_camera)
                };
                imageChooseItem(items);
                break;
            }
            // Opens the current image file; this listener is removed when an upload yields no key.
            case R.id.img_registered_info_photo: {
                ImageViewerActivity.imageView(this, portraitPath);
                break;
            }
            case R.id.text_registered_info_submit: {
                doSubmit();
                break;
            }
        }
    }

    /**
     * Reads every field, then checks them in order and shows only the first failing rule; the task
     * is executed only when all checks pass.
     */
    private void doSubmit() {
        submitTask = new UserRegisterTask(this, false, mobile, pwdStr, verifyCode);
        String name = registeredInfoNameEt.getText().toString(); // 商家名称
        // Converts the selected Integer value, for example "2" when the second industry button is
        // chosen.
        String industry = btnModel.getIndustry().toString(); // 所处行业
        String scale = btnModel.getScale().toString();  // 商家规模
        String certificationImg = portraitUrl; // 营业执照
        String recommended = registeredInfoRecommendedEt.getText().toString(); // 推荐人
        String contactName = registeredInfoContactnameEt.getText().toString(); // 联系人
        String phone2 = registeredInfoPhone2Et.getText().toString(); // 座机

        String address = registeredInfoAddressEt.getText().toString(); // 地址

        // The order of checks is name, licence key, contact name, address; the landline and
        // referrer fields are not validated.
        if (!ValidateUtils.isName(name)) {
            showErr("请填入正确的商家名称。要求为1~10位中文或字母。");
        } else if (StringUtils.isEmpty(certificationImg)) {
            showErr("请上传营业执照.");
        } else if (!ValidateUtils.isName(contactName)) {
            showErr("请填入正确的联系人姓名。要求为1~10位中文或字母。");
        } else if (!ValidateUtils.isAddress(address)) {
            showErr("请填入正确的地址,要求为1~100位中文或数字。");
        }
        else {
            // The task receives the eight strings in this exact order, and the loading dialog is
            // tied to the task.
            submitTask.execute(name, industry, scale, certificationImg, contactName, phone2, recommended, address);
            super.showLoadingDialog("正在提交信息，请稍后......", submitTask);
        }
    }

    /**
     * Shows a plain alert with an OK button whose handler does nothing, so the button only
     * dismisses the dialog; Builder.show() creates and displays it.
     */
    public void showErr(String errMsg) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("提示");
        dialog.setMessage(errMsg);
        dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        }).create();
        dialog.show();
    }

    @Override
    protected void renderPage() {

    }

    @Override
    protected int getMenuTitleResId() {
        return R.string.pageMenu_add_info;
    }

    /**
     * Binds the views and click listeners, builds the button arrays in the same order as the value
     * lists, then preselects the first option of each row.
     */
    @Override
    protected void initContentView(View contentView) {
        registeredInfoNameEt = (EditText) contentView.findViewById(R.id.layout_registered_info_name);
        industryBtn1 = (TextView) contentView.findViewById(R.id.text_registered_info_industry_btn1);
        industryBtn1.setOnClickListener(this);
        industryBtn2 = (TextView) contentView.findViewById(R.id.text_registered_info_industry_btn2);
        industryBtn2.setOnClickListener(this);
        industryBtn3 = (TextView) contentView.findViewById(R.id.text_registered_info_industry_btn3);
        industryBtn3.setOnClickListener(this);
        scaleBtn1 = (TextView) contentView.findViewById(R.id.text_registered_info_scale_btn1);
        scaleBtn1.setOnClickListener(this);
        scaleBtn2 = (TextView) contentView.findViewById(R.id.text_registered_info_scale_btn2);
        scaleBtn2.setOnClickListener(this);
        scaleBtn3 = (TextView) contentView.findViewById(R.id.text_registered_info_scale_btn3);
        scaleBtn3.setOnClickListener(this);

        // The index order must match industryBtnValue and scaleBtnValue, because clickBtn uses one
        // position for both the array and the list.
        industryBtns = new TextView[]{industryBtn1, industryBtn2, industryBtn3};
        scaleBtns = new TextView[]{scaleBtn1, scaleBtn2, scaleBtn3};

        industryBtnValue.add(1);
        industryBtnValue.add(2);
        industryBtnValue.add(3);
        scaleBtnValue.add(1);
        scaleBtnValue.add(2);
        scaleBtnValue.add(3);

        registeredInfoPhotoImg = (ImageView) contentView.findViewById(R.id.img_registered_info_photo);
        registeredInfoPhotoImg.setOnClickListener(this);

        registeredInfoContactnameEt = (EditText) contentView.findViewById(R.id.edit_registered_info_contactname);
        registeredInfoPhone1Tv = (TextView) contentView.findViewById(R.id.text_registered_info_phone1);
        // The mobile comes from the launching intent and is displayed, not edited.
        registeredInfoPhone1Tv.setText(mobile);
        registeredInfoPhone2Et = (EditText) contentView.findViewById(R.id.edit_registered_info_phone2);
        registeredInfoRecommendedEt = (EditText) contentView.findViewById(R.id.edit_registered_info_recommended);

        registeredInfoAddressEt = (EditText) contentView.findViewById(R.id.edit_registered_info_address);

        registeredInfoPhotoRl = contentView.findViewById(R.id.layout_registered_info_4);
        registeredInfoPhotoRl.setOnClickListener(this);

        registeredInfoSubmitTv = contentView.findViewById(R.id.text_registered_info_submit);
        registeredInfoSubmitTv.setOnClickListener(this);
        // Highlights the first industry and scale buttons and stores value 1 for each, so btnModel
        // holds a selection before the user touches either row.
        clickIndustryBtn(0);
        clickScaleBtn(0);
    }

    /**
     * Stores whatever clickBtn returns, which is the old value when the already-selected button is
     * tapped again.
     */
    private void clickIndustryBtn(int pos) {
        btnModel.setIndustry(clickBtn(industryBtns, industryBtnValue, pos, btnModel.getIndustry()));
    }

    private void clickScaleBtn(int pos) {
        btnModel.setScale(clickBtn(scaleBtns, scaleBtnValue, pos, btnModel.getScale()));
    }

    private int multiClickBtn(TextView[] btns, int pos, int selectedBtnsLen) {
        if (selectedBtnsLen > btns.length - 1) {
            final TextView v = btns[pos];
            v.setBackground(super.getResources().getDrawable(R.drawable.work_pub_btn));
            v.setTextColor(super.getResources().getColor(R.color.text_normal));
            selectedBtnsLen = btns.length - 1 - pos;
        } else if (pos != selectedBtnsLen) {
            final TextView v = btns[pos];
            v.setBackground(super.getResources().getDrawable(R.drawable.work_pub_btn_p));
            v.setTextColor(super.getResources().getColor(R.color.white));
            selectedBtnsLen = btns.length;
        }
        return selectedBtnsLen;
    }

    /**
     * When the value at pos differs from the old one, this highlights button pos, resets the
     * others and returns the new value; otherwise it leaves the buttons alone. For example, with
     * old 1 and pos 2 the value is 3, buttons 0 and 1 turn normal, button 2 turns highlighted, and
     * 3 is returned.
     */
    private Integer clickBtn(TextView[] btns, List<Integer> btnValue, int pos, Integer oldSelectedValue) {
        Integer value = btnValue.get(pos);
        if (value == null || value != oldSelectedValue) {
            for (int i = 0; i < btns.length; i++) {
                final TextView v = btns[i];
                if (i == pos) {
                    v.setBackground(super.getResources().getDrawable(R.drawable.work_pub_btn_p));
                    v.setTextColor(super.getResources().getColor(R.color.white));
                } else {
                    v.setBackground(super.getResources().getDrawable(R.drawable.work_pub_btn));
                    v.setTextColor(super.getResources().getColor(R.color.text_normal));
                }
            }
            return value;
        }
        return oldSelectedValue;
    }


    /**
     * Item 0 starts the album pick and item 1 starts the camera; any other index does nothing.
     */
    private void imageChooseItem(CharSequence[] items) {
        AlertDialog imageDialog = new AlertDialog.Builder(this).setTitle(
                "上传头像").setIcon(android.R.drawable.btn_star)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int item) {
                        if (item == 0) {
                            // 本地图片
                            startImagePick();
                        } else if (item == 1) {
                            // 拍照
                            startActionCamera();
                        }
                    }
                }).create();
        imageDialog.show();
    }

    /**
     * Request code 2 brings the picked image URI back to onActivityResult, which sends it to the
     * crop step.
     */
    private void startImagePick() {
        final Intent nextIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(Intent.createChooser(nextIntent, "选择图片"), 2);
    }

    /**
     * The camera writes the photo to the file prepared by getCameraTempFile; request code 1 then
     * crops that file through origUri.
     */
    private void startActionCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, getCameraTempFile());
        startActivityForResult(intent, 1);
    }

    /**
     * Prepares the crop output file and returns its URI, or returns null after a toast when
     * external storage is not mounted. The source path is resolved from a non-standard URI first
     * and then through the content provider. Its extension is kept, defaulting to jpg, so a picked
     * "a.png" gives "cherishHourw_crop_<timestamp>.png".
     */
    private Uri getUploadTempFile(Uri uri) {
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            File savedir = new File(FILE_SAVEPATH);
            if (!savedir.exists()) {
                savedir.mkdirs();
            }
        } else {
            Toast.makeText(this, R.string.img_upload_sdcard_error, Toast.LENGTH_SHORT).show();
            return null;
        }

        // The timestamp has one-second resolution, so every pick or crop in a different second
        // gets a new file name.
        final String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        String thePath = ImageUtils.getAbsolutePathFromNoStandardUri(uri);// 如果是非标准Uri
        if (TextUtils.isEmpty(thePath)) {
            thePath = ImageUtils.getAbsoluteImagePath(ImproveTheRegisterInfo.this, uri);// 如果是可以用ContentProvider解析出来
        }
        String ext = IoUtils.getFileFormat(thePath);
        ext = TextUtils.isEmpty(ext) ? "jpg" : ext;

        final String cropFileName = "cherishHourw_crop_" + timeStamp + "." + ext;
        //裁剪头像的绝对路径
        portraitPath = FILE_SAVEPATH + cropFileName;
        portraitFile = new File(portraitPath);
        cropUri = Uri.fromFile(portraitFile);
        return cropUri;
    }

    /**
     * Returns null after a toast when storage is not mounted; otherwise it names the photo with a
     * timestamp and always a .jpg extension.
     */
    private Uri getCameraTempFile() {
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            File savedir = new File(FILE_SAVEPATH);
            if (!savedir.exists()) {
                savedir.mkdirs();
            }
        } else {
            Toast.makeText(this, R.string.img_upload_sdcard_error, Toast.LENGTH_SHORT).show();
            return null;
        }
        String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        //照片命名
        String cropFileName = "cherishHourw_camera_" + timeStamp + ".jpg";
        //裁剪头像的绝对路径
        portraitPath = FILE_SAVEPATH + cropFileName;
        portraitFile = new File(portraitPath);
        cropUri = Uri.fromFile(portraitFile);
        // The same URI becomes the crop source, so the crop step reads exactly the file the camera
        // wrote.
        origUri = cropUri;
        return cropUri;
    }

    /**
     * Requests a square 1:1 crop scaled to CROP by CROP pixels, written to the file from
     * getUploadTempFile, which also resets portraitPath and portraitFile; the result returns as
     * request code 0.
     */
    private void startActionCrop(Uri data) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(data, "image/*");
        intent.putExtra("output", getUploadTempFile(data));
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);// 裁剪框比例
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", CROP);// 输出图片大小
        intent.putExtra("outputY", CROP);
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);// 去黑边
        startActivityForResult(intent, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored, so the previous image and portraitUrl stay as
        // they were.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // The crop has finished, so the file named by portraitPath and portraitFile now
                // holds the cropped image to upload.
                case 0:
                    new UploadImageTask(this).execute(portraitPath, portraitFile);
                    break;
                case 1:
                    startActionCrop(origUri);// 拍照后裁剪
                    break;
                case 2:
                    // The picked image's URI arrives in the result intent, not in a field.
                    startActionCrop(data.getData());// 选图后裁剪
                    break;
                // Marks the logged-in user with type 1, opens the main screen and closes this
                // page.
                case BizConfig.SUCCESS_STARTDIALOG_REQUEST: {
                    AppContext.getInstance().getLoginContext().getUserinfo().setType(1);
                    startActivity(MainActivity.class);
                    finish();
                    break;
                }
            }
        }
    }

    /**
     * Called by the task this activity listens to, on completion or failure, to close the loading
     * dialog that was opened with it.
     */
    @Override
    public void onComplete(Object... params) throws AppException {
        closeLoadingProgress();
    }

    @Override
    public void onFailed(Object... params) throws AppException {
        closeLoadingProgress();
    }

    /**
     * Success needs no action here; navigation is driven by EventBus events and the success dialog
     * result.
     */
    @Override
    public void onSuccess(Object... params) throws AppException {

    }

    /**
     * Opens the registration success dialog and sets the current user's type to 1.
     */
    public void onEventMainThread(RegisterSuccessedEvent event) {
        Intent intent = new Intent(this, RegisterSuccessDialog.class);
        startActivity(intent);
        AppContext.getInstance().getLoginContext().getUserinfo().setType(1);
    }

    /**
     * Logs in with the credentials used for registration and saves them under the "loginCode" and
     * "password" preferences, with a loading dialog bound to the login task.
     */
    public void onEventMainThread(UserLoginEvent event) {
        LoginTask loginTask = new LoginTask(this, this, mApp);
        loginTask.execute(mobile, pwdStr);
        SpfUtil.keepPreference(this, "loginCode", mobile);
        SpfUtil.keepPreference(this, "password", pwdStr);
        showLoadingDialog("正在登陆，请稍后......", loginTask);
    }

    /**
     * Runs the licence upload as a BusinessTask: it checks the file, loads a thumbnail, fetches a
     * Qiniu token and starts the upload, and the completion handler updates portraitUrl and the
     * image view.
     */
    class UploadImageTask extends BusinessTask {
        private Bitmap portraitBitmap;

        protected UploadImageTask(BaseActivity context) {
            super(context);
        }

        /**
         * Failure results here carry a message string, which is shown as a toast.
         */
        @Override
        protected void taskFailed(TaskResult result) throws AppException {
            Toast.makeText(context, (String) result.getResult(), Toast.LENGTH_SHORT).show();
        }

        /**
         * Uploads the outer portraitFile field, not the file passed to doTask, with an empty
         * parameter map.
         */
        protected void qiniuUpload(UpCompletionHandler handler, String qiniuToken) throws AppException {
            Map params = new HashMap<>();
            QiniuHelper.upload(qiniuToken, portraitFile, handler, params);
        }

        @Override
        protected TaskResult doTask(Object... params) throws AppException {
            String proPathStr = (String) params[0];
            File proFile = (File) params[1];

            // An empty path or a missing file fails the task before any network call.
            if (TextUtils.isEmpty(proPathStr) || !proFile.exists()) {
                return new FailedTaskResult("图像不存在，上传失败.");
            } else {
                // A null thumbnail is treated like a missing image.
                portraitBitmap = ImageUtils.loadImgThumbnail(proPathStr, CROP, CROP);
                if (portraitBitmap != null) {
                    try {
                        // If fetching the token or starting the upload throws, the thumbnail is
                        // released and a network failure is reported.
                        final String qiniuToken = UserApi.getInstance().getQiniuToken(mContext, manager);
                        qiniuUpload(new UpCompletionHandler() {
                            @Override
                            public void complete(String key, ResponseInfo info, JSONObject response) {
                                // Logs info.error on every completion, successful or not.
                                LogUtils.w(TAG, "qiniu upload error: " + info.error);
                                // Only a successful response is handled: its "key" becomes
                                // portraitUrl, which doSubmit needs.
                                if (info.isOK()) {
                                    try {
                                        portraitUrl = response.getString("key");
                                    } catch (Exception e) {
                                        LogUtils.e(TAG, e.getLocalizedMessage());
                                    } finally {
                                        // On a non-empty key, the thumbnail is shown and tapping
                                        // opens the image; otherwise the default image is restored
                                        // and tapping does nothing.
                                        if (!TextUtils.isEmpty(portraitUrl)) {
                                            registeredInfoPhotoImg.setImageBitmap(portraitBitmap);
                                            registeredInfoPhotoImg.setOnClickListener(ImproveTheRegisterInfo.this);
                                        } else {
                                            registeredInfoPhotoImg.setImageResource(R.drawable.default_pub_img);
                                            registeredInfoPhotoImg.setOnClickListener(null);
                                        }
                                    }
                                }
                            }
                        }, qiniuToken);
                    } catch (Exception e) {
                        ImageUtils.releaseBitmap(portraitBitmap);
                        portraitBitmap = null;
                        return new FailedTaskResult("操作失败,请检查网络!");
                    }
                } else {
                    return new FailedTaskResult("图像不存在，上传失败.");
                }
            }
            // Returned once the upload call returns; portraitUrl is set only later, when the
            // completion handler runs.
            return new SuccessfulTaskResult(null);
        }
    }

}
