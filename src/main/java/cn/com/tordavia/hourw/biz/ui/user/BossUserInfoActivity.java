/*
 * Shows and edits an employer account's profile: name, contact, address, industry, scale, invite
 * code, password, avatar, license image, review state and logout. Clicks on the rows open input
 * dialogs, pickers or other activities. The inner UserInfoTask sends each text or dictionary
 * change and reports back through onSuccess or onFailed, which branch on the tag string each
 * result carries. Images go through the camera or gallery, then the system crop activity, then one
 * of two upload tasks that push the file with QiniuHelper and register it with the server on a
 * background thread. Background results reach the views as EventBus events handled by the
 * onEventMainThread methods. The shared fields portraitPath, portraitFile, isAvatarUpdate and
 * userInfoTask tie these callbacks together, so the order in which they are assigned matters.
 */
package cn.com.tordavia.hourw.biz.ui.user;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.tordavia.hourw.AppContext;
import cn.com.tordavia.hourw.AppException;
import cn.com.tordavia.hourw.AppManager;
import cn.com.tordavia.hourw.R;
import cn.com.tordavia.hourw.base.BaseActivity;
import cn.com.tordavia.hourw.base.entity.BaseApiEntity;
import cn.com.tordavia.hourw.base.entity.DefaultApiEntity;
import cn.com.tordavia.hourw.biz.BizConfig;
import cn.com.tordavia.hourw.biz.ViewHelper;
import cn.com.tordavia.hourw.biz.api.BossApi;
import cn.com.tordavia.hourw.biz.api.UserApi;
import cn.com.tordavia.hourw.biz.boss.task.LoadEmployerInfoTask;
import cn.com.tordavia.hourw.biz.boss.task.ReapplyTask;
import cn.com.tordavia.hourw.biz.entity.UserBean;
import cn.com.tordavia.hourw.biz.entity.api.BossEntity;
import cn.com.tordavia.hourw.biz.event.ReapplyStateEvent;
import cn.com.tordavia.hourw.biz.event.UserInfoUpdateEvent;
import cn.com.tordavia.hourw.biz.task.BusinessTask;
import cn.com.tordavia.hourw.biz.task.listener.TaskProcessListener;
import cn.com.tordavia.hourw.biz.task.result.FailedTaskResult;
import cn.com.tordavia.hourw.biz.task.result.SuccessfulTaskResult;
import cn.com.tordavia.hourw.biz.task.result.TaskResult;
import cn.com.tordavia.hourw.biz.ui.ImageViewerActivity;
import cn.com.tordavia.hourw.biz.ui.LoginActivity;
import cn.com.tordavia.hourw.biz.ui.ProgressActivity;
import cn.com.tordavia.hourw.biz.ui.boss.ReapplyConfirmDialog;
import cn.com.tordavia.hourw.biz.ui.boss.UpUserDataDialog;
import cn.com.tordavia.hourw.biz.util.ImageLoaderHelper;
import cn.com.tordavia.hourw.biz.util.QiniuHelper;
import cn.com.tordavia.hourw.biz.util.ValidateUtils;
import cn.com.tordavia.hourw.jpush.JPushHelper;
import cn.com.tordavia.hourw.utils.ImageUtils;
import cn.com.tordavia.hourw.utils.IoUtils;
import cn.com.tordavia.hourw.utils.LogUtils;
import cn.com.tordavia.hourw.utils.SpfUtil;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: BossUserInfoActivity
 * @Description: 个人信息页面
 */
@SuppressLint("InflateParams")
public class BossUserInfoActivity extends ProgressActivity implements TaskProcessListener, View.OnClickListener {
	/**
	 * Set by the click that opens the image chooser and read when the crop returns (request 0).
	 * True sends the cropped file to UpdateUserImgTask; false sends it through the license
	 * confirmation dialog and then UpdateUserLicenseImgTask.
	 */
	private boolean isAvatarUpdate = false;// 用于防止头像与证件替换
	private ImageView photo;
	private TextView nameTv;
	private TextView contactNameText;
	private TextView commissionRateTv;
	private TextView recommendedTv;
	private TextView addressText;
	private ImageView reviewStateImage;// 审核状态
	private TextView mobileText;
	private TextView industryText;
	private TextView scaleTv;
	private TextView codeText;// 邀请码
	private ImageView levelStarImage;
	/**
	 * Shared by the password dialog and updateInfo. Each dialog reassigns it when it opens, and
	 * the confirm listeners read the field at click time, so they see the edit text of the most
	 * recently built dialog.
	 */
	private EditText mDialogEt;// 原始密码

	private ImageView avatarImage;

	/**
	 * Set only by getCameraTempFile. It names the file the camera writes into, which
	 * startActionCrop receives after request 1.
	 */
	private Uri origUri;// 原图URL
	/**
	 * The last file Uri handed out, either as camera output or as crop output.
	 */
	private Uri cropUri;// 结果URL
	/**
	 * Used only by imageChooseLogoutItem; imageChooseItem keeps its dialog in a local variable.
	 */
	private AlertDialog imageDialog;

	/**
	 * Recreated on every click in onClick, so the dialog opened by that click runs this fresh
	 * instance. onActivityResult (10004, 10005, 10006) also uses whichever instance the latest
	 * click created.
	 */
	private UserInfoTask userInfoTask;
	/**
	 * Cached login user, read in initContentView; the name result and the avatar upload both
	 * update it.
	 */
	private UserBean user;
	private ReapplyTask reapplyTask;

	/**
	 * Last review state received from a reapply result or a ReapplyStateEvent; 3 is the value the
	 * page treats as a failed review.
	 */
	private int state;
	private String avatarUrl;
	/**
	 * Name from the most recent name-dialog confirmation, kept so request 10006 can resend it with
	 * task type 1.
	 */
	private String newName = null;
	/**
	 * Remote URL or key of the license image, opened full-screen when the photo is tapped. It is
	 * set from the loaded employer info, from a license upload key and from UserInfoUpdateEvent.
	 */
	private String portraitUrl;
	/**
	 * Local path of the image to upload. getCameraTempFile and getUploadTempFile both overwrite
	 * it, and the crop always runs last, so it ends up naming the cropped file. Both upload tasks
	 * read it and later save the thumbnail there.
	 */
	private String portraitPath;
	private File portraitFile;
	/**
	 * Current industry and scale codes, passed to the picker as oldParamInt and replaced when a
	 * new value is picked.
	 */
	private Integer industryInt;
	private Integer scaleInt;
	/**
	 * Directory on external storage that holds both camera captures and crop results; it is
	 * evaluated once, when the class loads.
	 */
	private final static String FILE_SAVEPATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/hourw/Portrait/";

	/**
	 * Edge length in pixels of the square crop output and of the thumbnail decoded before upload.
	 */
	private final static int CROP = 200;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_boss_user_info);
		// Registration lets the onEventMainThread handlers receive events posted from task and
		// upload threads.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Every click makes a new task, and the dialogs opened below execute this instance later.
		userInfoTask = new UserInfoTask(this, this);
		switch (v.getId()) {
		case R.id.img_user_info_avater:// 上传头像
			// Remembered until the crop result arrives, because the chooser, camera and crop steps
			// all return through onActivityResult without telling avatar and license apart.
			isAvatarUpdate = true;
			CharSequence[] items = { getString(R.string.img_from_album), getString(R.string.img_from_camera) };
			imageChooseItem(items);
			break;
		case R.id.layout_user_info_1:// 更改姓名
			// updateInfo flags are 1 name, 2 contact, 3 address and 4 invite code; updateInfo maps
			// them to task types 1, 2, 3 and 6.
			updateInfo(1);
			break;
		case R.id.layout_user_info_2:// 更改密码
			checkOldPwdDialog();
			break;
		case R.id.layout_user_info_3:// 更改联系人
			updateInfo(2);
			break;
		case R.id.layout_user_info_4:// 上传证件照
			isAvatarUpdate = false;// 用于防止头像与证件替换
			CharSequence[] item = { getString(R.string.img_from_album), getString(R.string.img_from_camera) };
			imageChooseItem(item);
			break;
		case R.id.layout_user_info_5:// 修改行业类别
			// Industry and scale are chosen in UserDialogActivity. The current code goes out as
			// oldParamInt, and the chosen value comes back under 10004 or 10005 as the newValue
			// string extra.
			Intent intent2 = new Intent(BossUserInfoActivity.this, UserDialogActivity.class);
			intent2.putExtra("type", "skill");
			intent2.putExtra("oldParamInt", industryInt);
			startActivityForResult(intent2, 10004);
			break;
		case R.id.layout_user_info_6:// 更改行业规模
			Intent intent3 = new Intent(BossUserInfoActivity.this, UserDialogActivity.class);
			intent3.putExtra("type", "scale");
			intent3.putExtra("oldParamInt", scaleInt);
			startActivityForResult(intent3, 10005);
			break;
		case R.id.layout_user_info_9:// 更改手机号
			Intent intent5 = new Intent(BossUserInfoActivity.this, UpdateUserMobileActivity.class);
			startActivity(intent5);
			break;
		case R.id.layout_user_info_10:// 更改地址
			updateInfo(3);
			break;
		case R.id.layout_user_info_11:// 更改邀请码
			updateInfo(4);
			break;

		case R.id.layout_user_info_logout:
			startLogout();
			break;
		case R.id.img_user_info_photo:
			// Opens the viewer with portraitUrl, which stays null until a license URL has been
			// loaded or uploaded.
			ImageViewerActivity.imageView(BossUserInfoActivity.this, portraitUrl);

		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Ends the registration made in onCreate.
		EventBus.getDefault().unregister(this);
	}

	@Override
	protected void renderPage() {
		super.showContent();
	}

	@Override
	protected int getMenuTitleResId() {
		// Each time the base class asks for the title, this also starts loading employer details
		// with this activity as listener. The bossUserInfo branch of onSuccess is the one that
		// accepts a BossEntity.
		new LoadEmployerInfoTask(this, this).execute();

		return R.string.pageMenu_user_info;
	}

	protected void setUsefulText() {
		// Label for the base page's extra button, set here only when the review has failed.
		super.setUseFulText("再次提交");

	}

	// 再次提交监听事件
	protected void setUseFulTextListner() {
		// Opens ReapplyConfirmDialog. On RESULT_OK, onActivityResult starts ReapplyTask with the
		// login token.
		super.setUseFulTextListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, ReapplyConfirmDialog.class);
				startActivityForResult(intent, BizConfig.SUCCESS_STARTDIALOG_REQUEST);
			}
		});
	}

	@Override
	protected void initContentView(View contentView) {
		// Fills only what the cached user holds (name, avatar, mobile, state). Industry, scale,
		// contact and the other fields wait for the employer-info result.
		user = mApp.getLoginContext().getUserinfo();
		reviewStateImage = (ImageView) contentView.findViewById(R.id.image_user_info_review_state);// 审核状态

		nameTv = (TextView) contentView.findViewById(R.id.text_user_info_username);// 用户名
		contactNameText = (TextView) contentView.findViewById(R.id.text_user_info_contactname);// 联系人
		mobileText = (TextView) contentView.findViewById(R.id.text_user_info_mobile);// 手机号
		industryText = (TextView) contentView.findViewById(R.id.text_user_info_industry);// 行业类别
		scaleTv = (TextView) contentView.findViewById(R.id.text_user_info_scale);// 行业规模
		codeText = (TextView) contentView.findViewById(R.id.text_user_info_code);// 邀请码
		commissionRateTv = (TextView) contentView.findViewById(R.id.text_user_info_commissionrate);// 佣金比例
		recommendedTv = (TextView) contentView.findViewById(R.id.text_user_info_recommended);// 推荐人
		addressText = (TextView) contentView.findViewById(R.id.text_user_info_address);// 地址

		levelStarImage = (ImageView) contentView.findViewById(R.id.img_user_info_level_star);// 星级
		avatarImage = (ImageView) contentView.findViewById(R.id.img_user_info_avater);// 头像
		avatarImage.setOnClickListener(this);

		photo = (ImageView) contentView.findViewById(R.id.img_user_info_photo);// 证件照
		photo.setOnClickListener(this);

		contentView.findViewById(R.id.layout_user_info_1).setOnClickListener(this);
		contentView.findViewById(R.id.layout_user_info_2).setOnClickListener(this);
		contentView.findViewById(R.id.layout_user_info_3).setOnClickListener(this);
		contentView.findViewById(R.id.layout_user_info_4).setOnClickListener(this);
		contentView.findViewById(R.id.layout_user_info_5).setOnClickListener(this);
		contentView.findViewById(R.id.layout_user_info_6).setOnClickListener(this);
		contentView.findViewById(R.id.layout_user_info_9).setOnClickListener(this);
		contentView.findViewById(R.id.layout_user_info_10).setOnClickListener(this);
		contentView.findViewById(R.id.layout_user_info_11).setOnClickListener(this);

		nameTv.setText(user.getName());

		if (!TextUtils.isEmpty(user.getCurAvatar())) {
			ImageLoaderHelper.displayImage(avatarImage, user.getCurAvatar().trim());
		}

		if (!TextUtils.isEmpty(user.getMobile())) {
			mobileText.setText(user.getMobile().trim());
		}

		// 审核失败，纠正设置再次提交按钮
		if (user.getState() == 3) {
			setUsefulText();
			setUseFulTextListner();
		}
		// 设置审核状态
		reviewStateImage.setImageResource(getReViewState(user.getState()));

		// 退出
		contentView.findViewById(R.id.layout_user_info_logout).setOnClickListener(this);

	}

	/**
	 * Maps review state to a badge: 1 to review_state_1, 2 to review_state_3, 3 to review_state_2.
	 * Any other value returns 0.
	 */
	public int getReViewState(int state) {
		int reviewStateResId = 0;
		switch (state) {
		case 1:
			reviewStateResId = R.drawable.review_state_1;
			break;
		case 2:
			reviewStateResId = R.drawable.review_state_3;
			break;
		case 3:
			reviewStateResId = R.drawable.review_state_2;
			break;
		}
		return reviewStateResId;
	}

	@Override
	public void onComplete(Object... params) throws AppException {

	}

	@Override
	public void onFailed(Object... params) throws AppException {
		// Only results with at least two params are handled. When the second param is an
		// AppException nothing is shown; otherwise the first is read as the API entity.
		if (params.length > 1) {
			if (!(params[1] instanceof AppException)) {
				BaseApiEntity result = (BaseApiEntity) (params[0]);
				// Codes 1001 and 1101 are treated as the account being signed in elsewhere. Both
				// the OK button and cancelling the dialog start logout.
				if (result.getResult() == 1001 || result.getResult() == 1101) {
					AlertDialog.Builder dlg = new AlertDialog.Builder(mContext);
					dlg.setTitle("提示");
					dlg.setMessage("您的账号已在其他设备上登录，请确保账号安全。");
					dlg.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							startLogout();
						}
					}).create();
					AlertDialog loginDialog = dlg.show();
					loginDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface arg0) {
							startLogout();
						}
					});
				} else {
					// Any other code is looked up in ERROR_DESCS and shown as a long toast.
					showError(BaseApiEntity.ERROR_DESCS.get(result.getResult()));
				}
			}
		}
	}

	@Override
	public void onSuccess(Object... params) throws AppException {
		if (params != null) {
			// The second param is an array whose first element is the tag, such as the strings
			// UserInfoTask passes to SuccessfulTaskResult ("name", "contactName", "loginout" and
			// so on). The first param is the data.
			String paramStr = ((String) ((Object[]) params[1])[0]);
			if ("reapplyTask".equalsIgnoreCase(paramStr)) {
				// The reapply response arrives as raw JSON. Only result 0 carries data.state,
				// which is broadcast so that onEventMainThread updates the badge and button.
				String jsonStr = (String) params[0];
				JSONObject jsonData;
				try {
					jsonData = new JSONObject(jsonStr);
					Log.e("jsonData", jsonData.toString());
					if (jsonData.getInt("result") == 0) {
						state = jsonData.getJSONObject("data").getInt("state");
						EventBus.getDefault().post(new ReapplyStateEvent(state));
					}
				} catch (JSONException e) {
					LogUtils.e(TAG, e.getLocalizedMessage());
				}
			} else if ("bossUserInfo".equals(paramStr)) {
				BossEntity bossEntity = (BossEntity) params[0];
				// 字典 5: 行业类别, 6: 行业规模
				industryText.setText(mApp.getDictMap(5).get(bossEntity.getIndustry()));
				scaleTv.setText(mApp.getDictMap(6).get(bossEntity.getScale()));
				scaleInt = bossEntity.getScale();
				industryInt = bossEntity.getIndustry();
				contactNameText.setText(bossEntity.getContactName());
				if (!TextUtils.isEmpty(bossEntity.getRecommanded())) {
					recommendedTv.setText(bossEntity.getRecommanded());
				}
				if (!TextUtils.isEmpty(bossEntity.getLicenseImageUrl())) {
					ImageLoaderHelper.displayImage(photo, bossEntity.getLicenseImageUrl());
					portraitUrl = bossEntity.getLicenseImageUrl();
				}
				// The fraction is turned into a percent with BigDecimal: 0.07 becomes 7.0 and
				// shows "7.0%", whereas 0.07 * 100 in double arithmetic gives 7.000000000000001.
				commissionRateTv.setText(java.math.BigDecimal.valueOf(bossEntity.getCommissionRate()).movePointRight(2).doubleValue() + "%");
				addressText.setText(bossEntity.getAddress());
				levelStarImage.setBackgroundResource(ViewHelper.getLevelStar(bossEntity.getLevel()));

			} else if ("name".equals(paramStr)) {
				String name = (String) params[0];
				if (!TextUtils.isEmpty(name)) {
					nameTv.setText(name);
					user.setName(name);
					// A rename can change the review state. Task type 1 has already stored the new
					// state on the login user, so the badge is refreshed from there.
					reviewStateImage.setImageResource(getReViewState(AppContext.getLoginUserInfo().getState()));
				} else {
					nameTv.setText("");
				}
				showSucc("修改成功!");
			} else if ("contactName".equals(paramStr)) {
				String contactName = (String) params[0];
				if (!TextUtils.isEmpty(contactName)) {
					contactNameText.setText(contactName);
				} else {
					contactNameText.setText("");
				}
				showSucc("修改成功!");
			} else if ("address".equals(paramStr)) {
				String address = (String) params[0];
				if (!TextUtils.isEmpty(address)) {
					addressText.setText(address);
				} else {
					addressText.setText("");
				}
				showSucc("修改成功!");
			} else if ("industry".equals(paramStr)) {
				// Industry and scale results carry the Integer code, which is translated through
				// dictionaries 5 and 6 again.
				Integer industry = (Integer) params[0];
				if (industry != null) {
					industryText.setText(mApp.getDictMap(5).get(industry.intValue()));
				} else {
					industryText.setText("");
				}
				showSucc("修改成功!");
			} else if ("scale".equals(paramStr)) {
				Integer scale = (Integer) params[0];
				if (scale != null) {
					scaleTv.setText(mApp.getDictMap(6).get(scale.intValue()));
				} else {
					scaleTv.setText("");
				}
				showSucc("修改成功!");
			} else if ("recommended".equals(paramStr)) {
				String recommended = (String) params[0];
				if (!TextUtils.isEmpty(recommended)) {
					recommendedTv.setText(recommended);
				} else {
					recommendedTv.setText("");
				}
				showSucc("修改成功!");
			} else if ("loginout".equals(paramStr)) {
				// Logout success closes every activity in the app's stack and then opens the login
				// screen.
				AppManager.getAppManager().finishAllActivity();
				startActivity(LoginActivity.class);
				finish();
			}
		}
	}

	public void showSucc(String msg) {
		Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
	}

	public void showError(String msg) {
		Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
	}

	/**
	 * Delivered on the main thread even when posted from a task or upload thread. State 3 brings
	 * back the resubmit label and any other state clears it; the badge follows in both cases.
	 */
	public void onEventMainThread(ReapplyStateEvent event) {
		state = event.getState();
		AppContext.getLoginUserInfo().setState(state);
		if (state != 3) {
			super.setUseFulText("");
			reviewStateImage.setImageResource(getReViewState(state));
		} else {
			super.setUseFulText("再次提交审核");
			reviewStateImage.setImageResource(getReViewState(state));
		}
	}

	/**
	 * Posted after an avatar or license upload. Only non-empty fields overwrite the views, so a
	 * null mobile or avatar leaves the current display as it is.
	 */
	public void onEventMainThread(UserInfoUpdateEvent event) {
		UserBean userEntity = event.getmUserEntity();

		if (!TextUtils.isEmpty(userEntity.getMobile())) {
			mobileText.setText(userEntity.getMobile().trim());
		}

		if (!TextUtils.isEmpty(userEntity.getCurAvatar())) {
			ImageLoaderHelper.displayImage(avatarImage, userEntity.getCurAvatar());
		}
		if (!TextUtils.isEmpty(userEntity.getLicenseImgUrl())) {
			ImageLoaderHelper.displayImage(photo, userEntity.getLicenseImgUrl());
			portraitUrl = userEntity.getLicenseImgUrl();
		}
	}

	/**
	 * Runs each text or dictionary edit, plus logout. params[0] selects the operation (0 logout, 1
	 * name, 2 contact, 3 address, 4 industry, 5 scale, 6 invite code) and params[1] carries the
	 * new value. Each success is tagged with the string that onSuccess branches on.
	 */
	class UserInfoTask extends BusinessTask {
		private BossApi bossApi;

		protected UserInfoTask(BaseActivity context, TaskProcessListener processListener) {
			super(context, processListener);
			bossApi = new BossApi();
		}

		protected void qiniuUpload(UpCompletionHandler handler) throws AppException {
			Map<String, String> params = new HashMap<String, String>();
			// Reads the shared portraitFile, like the upload helpers in the image tasks.
			QiniuHelper.upload(portraitFile, handler, params);
		}

		@Override
		protected TaskResult doTask(Object... params) throws AppException {
			TaskResult result = null;
			int taskType = (Integer) params[0];
			// Push is stopped and the server told first; then the saved login flag, stored
			// credentials and session are cleared. The result carries 0 as data with the
			// "loginout" tag.
			if (taskType == 0) {// 用户退出

				JPushHelper.stopPush();
				
				// 通知webServer停止推送
				UserApi.getInstance().logout(context);

				// 标示用户登录状态为false
				SpfUtil.updateUserLoginStatus(mContext, false);
				// 删除本地存储的登录用户名密码
				SpfUtil.deleteAutoLogin(mContext);
				// 删除session信息
				AppContext.getInstance().logout();
				result = new SuccessfulTaskResult<>(0, "loginout");

			} else if (taskType == 1) {// 修改name
				String name = (String) params[1];
				String apiResult = this.bossApi.updateName(mContext, name);
				Log.e("apiResult", apiResult);
				JSONObject json;
				int state = 0;
				// The code stays -102 when the response is not JSON or lacks result, so the edit
				// fails. If result parses but data does not, the parsed code is kept and state
				// stays 0.
				int resultCode = -102;
				try {
					json = new JSONObject(apiResult);
					resultCode = json.getInt("result");
					state = json.getInt("data");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Only states 1 to 3 are stored and broadcast, and the 0 left by a failed parse is
				// ignored. Example: {"result":0,"data":1} stores state 1, posts it and succeeds
				// with the name.
				if (state > 0 && state < 4) {
					AppContext.getLoginUserInfo().setState(state);
					EventBus.getDefault().post(new ReapplyStateEvent(state));
				}
				if (resultCode == 0) {
					result = new SuccessfulTaskResult<>(name, "name");
				} else {
					// The failure entity keeps the parsed code together with the raw response
					// text.
					result = new FailedTaskResult<>(new DefaultApiEntity(resultCode, apiResult));
				}

			} else if (taskType == 2) {// 修改联系人
				String contactName = (String) params[1];
				DefaultApiEntity result1 = this.bossApi.updateContactName(mContext, contactName);
				if (result1.getResult() == 0) {
					result = new SuccessfulTaskResult<>(contactName, "contactName");
				} else {
					result = new FailedTaskResult<>(result1);
				}
			} else if (taskType == 3) {// 修改地址
				String address = (String) params[1];
				DefaultApiEntity result1 = this.bossApi.updateAddress(mContext, address);
				if (result1.getResult() == 0) {
					result = new SuccessfulTaskResult<>(address, "address");
				} else {
					result = new FailedTaskResult<>(result1);
				}
			} else if (taskType == 4) {// 行业
				Integer industry = (Integer) params[1];
				DefaultApiEntity result1 = this.bossApi.updateIndustry(mContext, industry);
				if (result1.getResult() == 0) {
					result = new SuccessfulTaskResult<>(industry, "industry");
				} else {
					result = new FailedTaskResult<>(result1);
				}
			} else if (taskType == 5) {// 规模
				Integer scale = (Integer) params[1];
				DefaultApiEntity result1 = this.bossApi.updateScale(mContext, scale);
				if (result1.getResult() == 0) {
					result = new SuccessfulTaskResult<>(scale, "scale");
				} else {
					result = new FailedTaskResult<>(result1);
				}
			} else if (taskType == 6) {// 修改邀请码
				String recommended = (String) params[1];
				DefaultApiEntity result1 = this.bossApi.updateRecommended(mContext, recommended);
				if (result1.getResult() == 0) {
					result = new SuccessfulTaskResult<>(recommended, "recommended");
				} else {
					result = new FailedTaskResult<>(result1, "recommended");
				}
			}
			// An unknown task type returns null.
			return result;
		}

	}

	/**
	 * Checks the old password locally before the change screen opens. The soft keyboard is
	 * requested before the dialog is shown.
	 */
	public void checkOldPwdDialog() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		LayoutInflater factory = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
		LinearLayout layout = (LinearLayout) factory.inflate(R.layout.dialog_check_old_pwd, null);
		dialog.setView(layout);
		mDialogEt = (EditText) layout.findViewById(R.id.dialog_old_pwd);

		dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				String oldPwdStr = mDialogEt.getText().toString();
				checkPwd(oldPwdStr);
			}
		});
		dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});

		mDialogEt.requestFocus();
		InputMethodManager inputManager = (InputMethodManager) super.getSystemService(INPUT_METHOD_SERVICE);
		inputManager.showSoftInput(mDialogEt, InputMethodManager.SHOW_IMPLICIT);
		dialog.show();
	}

	public void checkPwd(String oldPwd) {
		// Compared with the password saved in preferences, ignoring case. On a match
		// UpdateUserPwdActivity opens with mobile "0"; otherwise an alert is shown.
		String pwdStr = SpfUtil.getPreference(this, "password");

		if (pwdStr.equalsIgnoreCase(oldPwd)) {
			Intent intent = new Intent(mContext, UpdateUserPwdActivity.class);
			intent.putExtra("mobile", "0");
			mContext.startActivity(intent);
		} else {
			showErr("原始密码输入有误!");
		}
	}

	public void showErr(String errMsg) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle("提示");
		dialog.setMessage(errMsg);
		dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		}).create();
		dialog.show();
	}

	/**
	 * 更新姓名，联系人,推荐等
	 */
	public void updateInfo(final int flag) {

		// Builds one input dialog per flag. Each confirm listener validates the text and either
		// runs userInfoTask or shows a toast and sends nothing.
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);

		LayoutInflater factory = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
		LinearLayout layout = (LinearLayout) factory.inflate(R.layout.dialog_input_notice, null);
		dialog.setView(layout);
		mDialogEt = (EditText) layout.findViewById(R.id.dialog_et);

		// 更改商家名称
		if (flag == 1) {
			layout.findViewById(R.id.text_notice).setVisibility(View.VISIBLE);
			dialog.setTitle("请输入新的名称:");
			dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Stored in newName so request 10006 can resend it later.
					newName = mDialogEt.getText().toString() + "";
					String name = newName;
					// ValidateUtils.isName decides; the toast states the expected rule, 1 to 10
					// Chinese characters or letters.
					if (ValidateUtils.isName(name)) {
						userInfoTask.execute(1, newName);
					} else {
						showError("请填入正确的商家名称。要求为1~10位中文或字母。");
					}
				}
			});

		} else if (flag == 2) {// 更改联系人
			dialog.setTitle("请输入新的联系人姓名:");
			dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {

					String recommendedStr = mDialogEt.getText().toString();
					if (ValidateUtils.isName(recommendedStr)) {
						userInfoTask.execute(2, recommendedStr);
					} else {
						showError("请填入正确的姓名。要求为1~10位中文或字母。");
					}
				}
			});
		} else if (flag == 3) {
			dialog.setTitle("请输入新的地址:");
			dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					String addStr = mDialogEt.getText().toString();
					// ValidateUtils.isAddress decides; invalid text only shows a toast.
					if (ValidateUtils.isAddress(addStr)) {
						userInfoTask.execute(3, addStr);
					} else {
						showError("请填入正确的地址,要求为1~100位中文或数字。");
					}
				}
			});
		} else if (flag == 4) {// 更改邀请码
			dialog.setTitle("请输入新的邀请码:");
			dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					String recommendedStr = mDialogEt.getText().toString();

					// The invite code only needs some non-blank text; blank input closes the
					// dialog with no request and no message. It is sent as task type 6, not 4.
					if (recommendedStr != null && recommendedStr.trim().length() > 0) {
						userInfoTask.execute(6, recommendedStr);
					}
				}
			});
			// Switches the dialog to a digits-only keyboard for the code.
			mDialogEt.setInputType(InputType.TYPE_CLASS_NUMBER);
		}
		dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});

		mDialogEt.requestFocus();
		InputMethodManager inputManager = (InputMethodManager) super.getSystemService(INPUT_METHOD_SERVICE);
		inputManager.showSoftInput(mDialogEt, InputMethodManager.SHOW_IMPLICIT);
		dialog.show();
	}

	/**
	 * Two-item chooser: index 0 logs out and index 1 exits the app through AppManager.
	 */
	public void imageChooseLogoutItem(CharSequence[] items) {
		imageDialog = new AlertDialog.Builder(BossUserInfoActivity.this).setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				if (item == 0) {
					startLogout();
				} else if (item == 1) {
					startClose();
				}
			}
		}).create();

		imageDialog.show();
	}

	/**
	 * 用户登出
	 */
	private void startLogout() {

		// The logout task runs in the background while notifications are cleared right away. The
		// switch to the login screen happens later, in onSuccess under "loginout".
		new UserInfoTask(this, this).execute(0);

		// 取消登录后通知栏
		NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		nm.cancelAll();

	}

	private void startClose() {
		AppManager.getAppManager().AppExit(this);
	}

	/**
	 * @ClassName: UpdateUserImgTask
	 * @Description: 更新头像
	 */
	class UpdateUserImgTask extends BusinessTask {
		/**
		 * Decoded thumbnail, held until the server accepts the new avatar, then saved to
		 * portraitPath and released.
		 */
		private Bitmap portraitBitmap;
		private DefaultApiEntity result = new DefaultApiEntity();

		protected UpdateUserImgTask(BaseActivity context) {
			super(context);
		}

		protected void qiniuUpload(UpCompletionHandler handler) throws AppException {
			Map<String, String> params = new HashMap<String, String>();
			QiniuHelper.upload(portraitFile, handler, params);
		}

		@Override
		protected TaskResult doTask(final Object... params) throws AppException {
			TaskResult result;
			// params[0] is the crop path and params[1] its File. A missing path or file fails with
			// an image-not-found message. Success is returned once qiniuUpload returns; the avatar
			// update itself runs in the completion handler.
			String proPathStr = (String) params[0];
			File proFile = (File) params[1];
			if (!TextUtils.isEmpty(proPathStr) && proFile.exists()) {
				portraitBitmap = ImageUtils.loadImgThumbnail(proPathStr, CROP, CROP);
				if (portraitBitmap != null) {
					try {
						qiniuUpload(new UpCompletionHandler() {
							@Override
							public void complete(String key, ResponseInfo responseInfo, JSONObject json) {
								LogUtils.w(TAG, "qiniu upload error: " + responseInfo.error);
								if (responseInfo.isOK()) {
									try {
										// The uploaded object's key becomes the avatar value sent
										// to the server, and that call runs on its own thread, off
										// the handler's thread.
										avatarUrl = json.getString("key");
										new Thread(new Runnable() {
											@Override
											public void run() {
												try {
													int retCode = UserApi.getInstance().updateAvatar(context, avatarUrl);
													LogUtils.d(TAG, "app upload error: " + retCode);
													// Only code 0 saves the thumbnail locally and points
													// the cached user's avatar at that sd-card file, so
													// the UserInfoUpdateEvent shows the local copy.
													if (retCode == 0) {
														ImageUtils.saveImage(context, portraitPath, portraitBitmap);
														ImageUtils.releaseBitmap(portraitBitmap);
														portraitBitmap = null;

														String imgUrl = ImageLoaderHelper.getSdcardUrl(portraitPath);
														user.setCurAvatar(imgUrl);
														EventBus.getDefault().post(new UserInfoUpdateEvent(user));
													}
												} catch (IOException e) {
													e.printStackTrace();
												} catch (AppException e) {
													e.printStackTrace();
												}
											}
										}).start();
									} catch (Exception e) {
										LogUtils.e(TAG, e.getLocalizedMessage());
									}
								}
							}
						});
					} catch (Exception e) {
						// If starting the upload throws, the bitmap is freed and a network-failure
						// result is returned.
						ImageUtils.releaseBitmap(portraitBitmap);
						portraitBitmap = null;
						return new FailedTaskResult<>(new DefaultApiEntity(1, "操作失败,请检查网络!"));
					}
				}
				result = new SuccessfulTaskResult<>(null);
			} else {
				result = new FailedTaskResult<>(new DefaultApiEntity(1, "图像不存在，上传失败."));
			}
			return result;
		}

		@Override
		protected void taskSuccess(TaskResult result) throws AppException {
			super.taskSuccess(result);
		}

		@Override
		protected void taskFailed(TaskResult result) throws AppException {
			super.taskFailed(result);
		}
	}

	/**
	 * @ClassName: UpdateUserLicenseImgTask
	 * @Description: 更新用户证件照
	 */
	class UpdateUserLicenseImgTask extends BusinessTask {
		private Bitmap portraitBitmap;
		private BossApi bossApi;

		protected UpdateUserLicenseImgTask(BaseActivity context) {
			super(context);
			this.bossApi = new BossApi();
		}

		protected void qiniuUpload(UpCompletionHandler handler) throws AppException {
			Map<String, String> params = new HashMap<String, String>();
			QiniuHelper.upload(portraitFile, handler, params);
		}

		@Override
		protected TaskResult doTask(final Object... params) throws AppException {

			TaskResult result;
			String proPathStr = (String) params[0];

			File proFile = (File) params[1];
			if (!TextUtils.isEmpty(proPathStr) && proFile.exists()) {
				portraitBitmap = ImageUtils.loadImgThumbnail(proPathStr, CROP, CROP);
				if (portraitBitmap != null) {
					try {
						qiniuUpload(new UpCompletionHandler() {

							@Override
							public void complete(String key, ResponseInfo responseInfo, JSONObject json) {
								LogUtils.w(TAG, "qiniu upload error: " + responseInfo.error);
								if (responseInfo.isOK()) {
									try {
										// The key is stored in portraitUrl before the server call,
										// so the viewer uses it from then on.
										portraitUrl = json.getString("key");
										new Thread(new Runnable() {
											@Override
											public void run() {
												try {
													// Registers the license image with the server by its
													// upload key. Result 0 returns data.state and
													// data.url, which are stored on the login user; the
													// state is then broadcast.
													String apiResult = bossApi.uploadLicenseImg(mContext, portraitUrl);
													Log.e("api", apiResult);
													JSONObject json;
													int state = 0;
													// -102 marks a response that could not be parsed; in
													// that case nothing is saved locally.
													int retCode = -102;
													try {
														json = new JSONObject(apiResult);
														retCode = json.getInt("result");
														if (retCode == 0) {
															JSONObject data = json.getJSONObject("data");
															state = data.getInt("state");
															String licenseUrl = data.getString("url");
															AppContext.getLoginUserInfo().setState(state);
															AppContext.getLoginUserInfo().setLicenseImgUrl(licenseUrl);
															EventBus.getDefault().post(new ReapplyStateEvent(state));
														}
													} catch (JSONException e1) {
														e1.printStackTrace();
													}

													LogUtils.d(TAG, "app upload error: " + retCode);

													if (retCode == 0) {
														// On code 0 the thumbnail is saved, the bitmap
														// released and the cached user posted, so
														// onEventMainThread refreshes the avatar and license
														// views.
														ImageUtils.saveImage(context, portraitPath, portraitBitmap);
														ImageUtils.releaseBitmap(portraitBitmap);
														portraitBitmap = null;

														EventBus.getDefault().post(new UserInfoUpdateEvent(user));
													}
												} catch (IOException e) {
													LogUtils.e(TAG, e.getLocalizedMessage());
												}
											}
										}).start();
									} catch (Exception e) {
										LogUtils.e(TAG, e.getLocalizedMessage());
									}
								}
							}
						});
					} catch (Exception e) {
						ImageUtils.releaseBitmap(portraitBitmap);
						portraitBitmap = null;
						return new FailedTaskResult<>(new DefaultApiEntity(1, "操作失败,请检查网络!"));
					}
				}
				result = new SuccessfulTaskResult<>(null);
			} else {
				result = new FailedTaskResult<>(new DefaultApiEntity(1, "图像不存在，上传失败."));
			}
			return result;
		}

		@Override
		protected void taskSuccess(TaskResult result) throws AppException {
			super.taskSuccess(result);
		}

		@Override
		protected void taskFailed(TaskResult result) throws AppException {
			super.taskFailed(result);
		}
	}

	/**
	 * 调用相冊或相機
	 * 
	 * @param items
	 */
	public void imageChooseItem(CharSequence[] items) {
		// Index 0 picks from the gallery (request 2) and index 1 takes a photo (request 1); both
		// lead to the crop step.
		AlertDialog imageDialog = new AlertDialog.Builder(BossUserInfoActivity.this).setTitle("上传头像").setIcon(android.R.drawable.btn_star)// 图标
				.setItems(items, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int item) {
						// 判断是否是"从相册选取"
						if (item == 0) {
							startImagePick();
						}
						// "拍照"
						else if (item == 1) {
							startActionCamera();
						}
					}
				}).create();

		imageDialog.show();
	}

	private void startImagePick() {
		// The chooser result comes back as request 2, with the picked image's Uri in data.
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(Intent.createChooser(intent, "选择图片"), 2);
	}

	private void startActionCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera writes into the file from getCameraTempFile; that Uri is null when storage is
		// not mounted.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, getCameraTempFile());
		startActivityForResult(intent, 1);
	}

	/**
	 * 剪切后图像文件
	 */
	private Uri getUploadTempFile(Uri uri) {
		// Returns null with a toast when external storage is unavailable. Otherwise it names a new
		// crop file in FILE_SAVEPATH and makes it the upload target.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File savedir = new File(FILE_SAVEPATH);
			if (!savedir.exists()) {
				savedir.mkdirs();
			}
			// A 14-digit timestamp down to the second, so names are unique only to the second.
			String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());// 当前时间戳
			// Resolves the source path first as a nonstandard Uri, then through the media store,
			// only to reuse its extension; "jpg" is used when none is found. If
			// IoUtils.getFileFormat reports png, the crop file ends in .png.
			String thePath = ImageUtils.getAbsolutePathFromNoStandardUri(uri);
			if (TextUtils.isEmpty(thePath)) {// 如果是标准Uri
				thePath = ImageUtils.getAbsoluteImagePath(this, uri);
			}
			String ext = IoUtils.getFileFormat(thePath);
			ext = TextUtils.isEmpty(ext) ? "jpg" : ext;
			// 照片命名
			String cropFileName = "joyenglish_crop_" + timeStamp + "." + ext;
			// 裁剪头像的绝对路径
			portraitPath = FILE_SAVEPATH + cropFileName;
			portraitFile = new File(portraitPath);

			// This Uri becomes the crop output, so the cropped image lands in portraitFile.
			cropUri = Uri.fromFile(portraitFile);
			return this.cropUri;
		} else {
			Toast.makeText(this, "无法保存上传的头像，请检查SD卡是否挂载", Toast.LENGTH_SHORT).show();
			return null;
		}
	}

	/**
	 * 拍照后照片文件
	 */
	private Uri getCameraTempFile() {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File savedir = new File(FILE_SAVEPATH);
			if (!savedir.exists()) {
				savedir.mkdirs();
			}
			String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());// 当前时间戳
			String cropFileName = "joyenglish_camera_" + timeStamp + ".jpg";
			// Points portraitPath at the capture file; the crop that follows replaces it with the
			// crop file.
			portraitPath = FILE_SAVEPATH + cropFileName;
			portraitFile = new File(portraitPath);

			cropUri = Uri.fromFile(portraitFile);
			// Kept in origUri so request 1 can crop the captured file.
			this.origUri = this.cropUri;
			return this.cropUri;
		} else {
			Toast.makeText(this, "无法保存上传的头像，请检查SD卡是否挂载", Toast.LENGTH_SHORT).show();
			return null;
		}
	}

	private void startActionCrop(Uri data) {
		// System crop intent with a 1:1 aspect and CROP by CROP output that scales small images
		// up. The result returns as request 0, with the image in the file chosen by
		// getUploadTempFile.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(data, "image/*");
		intent.putExtra("output", getUploadTempFile(data));
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);// 宽高比例
		intent.putExtra("aspectY", 1);// 宽高比例
		intent.putExtra("outputX", CROP);// 裁剪区的宽
		intent.putExtra("outputY", CROP);// 裁剪区的高
		intent.putExtra("scale", true);// 支持缩放
		intent.putExtra("scaleUpIfNeeded", true);// 设置是否放大图像;将小图像放大到指定尺寸

		startActivityForResult(intent, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
		// Every branch needs RESULT_OK, so cancelled pickers, crops and dialogs do nothing.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case BizConfig.SUCCESS_STARTDIALOG_REQUEST:// 重新审核提交审核
				reapplyTask = new ReapplyTask(this, this);
				reapplyTask.execute(AppContext.getLoginToken());
				break;
			case 11111: // 上传商家证件照
				// Reached after the user confirms UpUserDataDialog; the file from the last crop is
				// uploaded as the license.
				new UpdateUserLicenseImgTask(this).execute(portraitPath, portraitFile);
				break;
			// Final crop result. isAvatarUpdate, set by the click that started the flow, decides
			// between the avatar upload and the license confirmation.
			case 0: // 保存图像 场景:拍摄照片及裁剪后，最终保存
				if (isAvatarUpdate) {
					new UpdateUserImgTask(this).execute(portraitPath, portraitFile);
				} else {
					Intent intent = new Intent(BossUserInfoActivity.this, UpUserDataDialog.class);
					startActivityForResult(intent, 11111);
				}
				break;
			case 1: // 从相机获取后，开始剪切
				startActionCrop(origUri); // 拍照后，剪切
				break;
			case 2: // 从图库获取后，开始剪切
				startActionCrop(data.getData());
				break;
			case 10004: // 修改行业
				// newValue must be a decimal integer string, since Integer.parseInt throws
				// otherwise. The code is stored before the request, so the picker preselects it
				// next time.
				String newValue1 = data.getStringExtra("newValue");
				industryInt = Integer.parseInt(newValue1);
				userInfoTask.execute(4, industryInt);
				break;
			case 10005: // 修改规模
				String newValue2 = data.getStringExtra("newValue");
				scaleInt = Integer.parseInt(newValue2);
				userInfoTask.execute(5, scaleInt);
				break;
			case 10006://重新提交审核
				// Resubmits for review, resends the last confirmed name as task type 1, and shows
				// the review_state_1 badge at once, before any result arrives.
				reapplyTask = new ReapplyTask(this, this);
				reapplyTask.execute(AppContext.getLoginToken());
				userInfoTask.execute(1, newName);
				reviewStateImage.setImageResource(R.drawable.review_state_1);
				break;
			default:
				break;
			}
		}
	}
}
