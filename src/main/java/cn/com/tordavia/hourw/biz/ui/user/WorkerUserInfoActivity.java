/*
 * Shows a worker's profile and lets the worker edit it, log out or replace the avatar. Plain
 * fields are filled from the login context's UserBean in initContentView. The worker-only fields
 * arrive later through the "userInfo" branch of onSuccess, after getMenuTitleResId starts
 * LoadWorkerInfoTask. Each edit runs UserInfoTask with a numeric type code, either from an input
 * dialog (updateInfo) or from a picker activity's result (onActivityResult). The tag string on the
 * task's result picks the branch in onSuccess that refreshes the view. For the avatar, picking or
 * shooting a photo leads to a crop and then to UpdateUserImgTask. That task uploads the cropped
 * file through QiniuHelper and posts a UserInfoUpdateEvent, which onEventMainThread renders.
 */
package cn.com.tordavia.hourw.biz.ui.user;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.InputType;
import android.text.TextUtils;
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
import cn.com.tordavia.hourw.base.entity.BaseApiDataEntity;
import cn.com.tordavia.hourw.base.entity.BaseApiEntity;
import cn.com.tordavia.hourw.base.entity.DefaultApiEntity;
import cn.com.tordavia.hourw.biz.BtnModel;
import cn.com.tordavia.hourw.biz.ViewHelper;
import cn.com.tordavia.hourw.biz.api.UserApi;
import cn.com.tordavia.hourw.biz.api.WorkerApi;
import cn.com.tordavia.hourw.biz.entity.UserBean;
import cn.com.tordavia.hourw.biz.entity.api.WorkerEntity;
import cn.com.tordavia.hourw.biz.event.UserInfoUpdateEvent;
import cn.com.tordavia.hourw.biz.task.BusinessTask;
import cn.com.tordavia.hourw.biz.task.listener.TaskProcessListener;
import cn.com.tordavia.hourw.biz.task.result.FailedTaskResult;
import cn.com.tordavia.hourw.biz.task.result.SuccessfulTaskResult;
import cn.com.tordavia.hourw.biz.task.result.TaskResult;
import cn.com.tordavia.hourw.biz.ui.LoginActivity;
import cn.com.tordavia.hourw.biz.ui.ProgressActivity;
import cn.com.tordavia.hourw.biz.ui.registered.BindingWeiXinActivity;
import cn.com.tordavia.hourw.biz.util.ImageLoaderHelper;
import cn.com.tordavia.hourw.biz.util.QiniuHelper;
import cn.com.tordavia.hourw.biz.util.ValidateUtils;
import cn.com.tordavia.hourw.biz.worker.task.LoadWorkerInfoTask;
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
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Both input dialogs inflate their layouts with a null parent, because an AlertDialog view has no
 * parent at inflation time, so this lint check is suppressed.
 */
@SuppressLint("InflateParams")
public class WorkerUserInfoActivity extends ProgressActivity implements
		TaskProcessListener, View.OnClickListener {

	private ImageView avatarImage; // 头像
	private TextView[] sexBtns; // 性别按钮
	/**
	 * Current sex code, passed as "oldParamInt" to UserDialogActivity. It is set from the UserBean
	 * at start and overwritten in onActivityResult before the update task runs.
	 */
	private Integer sexInt;// 性别
	private TextView addressText; // 地址
	private AlertDialog imageDialog;
	private BtnModel btnModel = new BtnModel();

	/**
	 * Computed once at class load from the external storage root. Both temp-file builders create
	 * this directory on demand before putting files in it.
	 */
	private static final String FILE_SAVEPATH = Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ "/hourw/Portrait/";// 保存裁剪的头像的路径
	/**
	 * Set by getUploadTempFile or getCameraTempFile. Read later, after the crop returns, by
	 * onActivityResult case 0 and by UpdateUserImgTask, so it must stay set across the crop
	 * activity round trip.
	 */
	private File portraitFile;
	private String portraitPath;
	/**
	 * Filled from the "key" field of the upload response, then sent to UserApi.updateAvatar on a
	 * background thread.
	 */
	private String portraitUrl;
	private UserBean user;

	/**
	 * Only set by the camera path. It is the file the camera writes into, and it is what
	 * onActivityResult case 1 hands to the crop.
	 */
	private Uri origUri;
	private Uri cropUri;
	/**
	 * Side length in pixels used for both the crop output (outputX/outputY) and the thumbnail
	 * loaded before upload, so the two stay the same size.
	 */
	private static final int CROP = 200;

	private TextView userNameTv;
	private TextView mobileText;

	/**
	 * Shared by the password dialog and the edit dialog. Each dialog reassigns it when opened, and
	 * the confirm handlers read whatever it holds at click time.
	 */
	private EditText mDialogEt;

	private TextView weixinTv;
	private TextView heightText;
	private TextView ageTv;
	private TextView recommendedTv;
	private ImageView levelStarImage;
	private TextView sexText;
	private TextView skillText;
	private TextView workingLifeTv;
	private TextView idCardTv;
	private TextView healthCertificateTv;

	/**
	 * Replaced on every click in onClick. The dialog confirm handlers and the picker results in
	 * onActivityResult run the instance created by the click that opened them.
	 */
	private UserInfoTask userInfoTask;

	/**
	 * Current skill and working-life codes. They are seeded from WorkerEntity in onSuccess, shown
	 * to the pickers as the old value, and overwritten when a picker returns.
	 */
	private Integer skillInt;
	private Integer workingLifeInt;
	private TextView[] skillBtns; // 技能按钮
	private TextView[] workingLifeBtns; // 从业年限按钮
	private List<Integer> skillBtnValue = new ArrayList<Integer>(); // 技能参数
	private List<Integer> workingLifeBtnValue = new ArrayList<Integer>(); // 从业年限参数
	private List<Integer> sexBtnValue = new ArrayList<Integer>(); // 性别参数

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_info);

		// Registration lets onEventMainThread receive avatar and mobile updates. It is paired with
		// the unregister in onDestroy so a finished activity is not kept as a subscriber.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// A fresh task is made before dispatch, so whatever edit this click starts gets its own
		// task with this activity as the listener.
		userInfoTask = new UserInfoTask(this, this);
		switch (v.getId()) {
		// Both the change-image text and the avatar itself open the same two-item chooser. Index 0
		// is the album and index 1 is the camera, matching imageChooseItem.
		case R.id.text_user_info_change_img:
		case R.id.img_user_info_avater:
			// 选择修改头像图片
			CharSequence[] items = {
					this.getString(R.string.img_from_album),
					this.getString(R.string.img_from_camera) };
			imageChooseItem(items);
			break;
		case R.id.layout_user_info_1:
			// The updateInfo flags map as follows: 4 name, 2 height, 7 address, 6 health
			// certificate, 3 invitation code, 5 ID card. Flag 7 runs task type 11, not 7.
			this.updateInfo(4);
			break;
		case R.id.layout_user_info_5:
			this.updateInfo(2);
			break;
		case R.id.layout_user_info_6:
			this.updateInfo(7);
			break;
		case R.id.layout_user_info_3:
			// 修改性别
			Intent intent = new Intent(this, UserDialogActivity.class);
			intent.putExtra("type", "sex");
			intent.putExtra("oldParamInt", sexInt);
			startActivityForResult(intent, 10001);

			break;

		case R.id.layout_user_info_9:
			this.updateInfo(6);
			break;
		case R.id.layout_user_info_10:
			this.updateInfo(3);
			break;
		case R.id.layout_user_info_2: // 密码修改按钮
			this.checkOldPwdDialog();
			break;

		case R.id.layout_user_info_11: // 技能
			Intent intent2 = new Intent(this, UserDialogActivity.class);
			intent2.putExtra("type", "skill");
			intent2.putExtra("oldParamInt", skillInt);
			startActivityForResult(intent2, 10002);
			break;
		case R.id.layout_user_info_7: // 手机变更
			Intent intent3 = new Intent(this, UpdateUserMobileActivity.class);
			startActivity(intent3);
			break;
		case R.id.layout_user_info_8:// 修改身份证号
			this.updateInfo(5);
			break;

		case R.id.layout_user_info_logout: // 退出帐号
			this.startLogout();
			break;

		case R.id.layout_user_info_12:// 修改工作年限
			Intent intent5 = new Intent(this, UserDialogActivity.class);
			intent5.putExtra("type", "workingLife");
			intent5.putExtra("oldParamInt", workingLifeInt);
			startActivityForResult(intent5, 10003);

			break;
		case R.id.layout_user_info_13:// 绑定微信号
			Intent intent6 = new Intent(this, BindingWeiXinActivity.class);
			// Request code 101 makes onActivityResult read code, nickName and openId from the
			// result and run task type 7.
			startActivityForResult(intent6, 101);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	protected void renderPage() {
		// Only switches the progress page to its content. Data is filled in initContentView and
		// onSuccess.
		super.showContent();
	}

	@Override
	protected int getMenuTitleResId() {
		// Starting the load here means it runs whenever the base class asks for the title. This is
		// the only place in this class that starts the worker-info load. The "userInfo" branch of
		// onSuccess is the one that renders WorkerEntity data.
		new LoadWorkerInfoTask(this, this).execute();
		return R.string.pageMenu_user_info;
	}

	@Override
	protected void initContentView(View contentView) {
		// The UserBean is taken once and kept. Later edits to name, WeChat, sex and avatar are
		// written back into this same object.
		user = mApp.getLoginContext().getUserinfo();

		this.mobileText = (TextView) contentView
				.findViewById(R.id.text_user_info_mobile);
		this.userNameTv = (TextView) contentView
				.findViewById(R.id.text_user_info_username);
		this.addressText = (TextView) contentView
				.findViewById(R.id.text_user_info_address);
		this.sexText = (TextView) contentView
				.findViewById(R.id.text_user_info_sex);
		ageTv = (TextView) contentView.findViewById(R.id.text_user_info_age);
		idCardTv = (TextView) contentView
				.findViewById(R.id.text_user_info_idcard);
		healthCertificateTv = (TextView) contentView
				.findViewById(R.id.text_user_info_healthcode);

		skillText = (TextView) contentView
				.findViewById(R.id.text_user_info_skill);
		workingLifeTv = (TextView) contentView
				.findViewById(R.id.text_user_info_workinglife);
		weixinTv = (TextView) contentView
				.findViewById(R.id.text_user_info_weixin);
		heightText = (TextView) contentView
				.findViewById(R.id.text_user_info_height);
		recommendedTv = (TextView) contentView
				.findViewById(R.id.text_user_info_recommended);
		levelStarImage = (ImageView) contentView
				.findViewById(R.id.img_user_info_level_star);

		contentView.findViewById(R.id.layout_user_info_1).setOnClickListener(
				this);

		contentView.findViewById(R.id.layout_user_info_2).setOnClickListener(
				this);
		contentView.findViewById(R.id.layout_user_info_3).setOnClickListener(
				this);
		contentView.findViewById(R.id.text_user_info_change_img)
				.setOnClickListener(this);

		contentView.findViewById(R.id.layout_user_info_5).setOnClickListener(
				this);
		contentView.findViewById(R.id.layout_user_info_6).setOnClickListener(
				this);
		contentView.findViewById(R.id.layout_user_info_7).setOnClickListener(
				this);
		contentView.findViewById(R.id.layout_user_info_8).setOnClickListener(
				this);
		contentView.findViewById(R.id.layout_user_info_9).setOnClickListener(
				this);
		contentView.findViewById(R.id.layout_user_info_10).setOnClickListener(
				this);
		contentView.findViewById(R.id.layout_user_info_11).setOnClickListener(
				this);
		contentView.findViewById(R.id.layout_user_info_12).setOnClickListener(
				this);
		contentView.findViewById(R.id.layout_user_info_13).setOnClickListener(
				this);
		avatarImage = (ImageView) contentView
				.findViewById(R.id.img_user_info_avater);
		avatarImage.setOnClickListener(this);

		// Only fields held in UserBean are shown here. Height, ID card, age, address, skill and
		// similar fields stay blank until the worker info arrives in onSuccess.
		sexText.setText(ViewHelper.getSexDescp(user.getSex()));// 设置性别
		sexInt = user.getSex();
		// The avatar and mobile are only set when non-empty, so the layout defaults stay in place
		// otherwise. The mobile is trimmed before display.
		if (!TextUtils.isEmpty(user.getCurAvatar())) {
			ImageLoaderHelper.displayImage(this.avatarImage,
					user.getCurAvatar().trim());
		}

		weixinTv.setText(user.getWeixin());

		userNameTv.setText(user.getName());
		if (!TextUtils.isEmpty(user.getMobile())) {
			mobileText.setText(user.getMobile().trim());
		}

		contentView.findViewById(R.id.layout_user_info_logout)
				.setOnClickListener(this);
	}

	@Override
	public void onComplete(Object... params) throws AppException {

	}

	@Override
	public void onFailed(Object... params) throws AppException {
		// The failure is only handled when there are at least two params and the second is not an
		// AppException. Then params[0] is read as the BaseApiEntity that UserInfoTask wraps in
		// FailedTaskResult.
		if (params != null && params.length > 1
				&& !(params[1] instanceof AppException)) {
			BaseApiEntity result = (BaseApiEntity) params[0];
			// 1001 1101登录超时，请重新登录!
			if (result.getResult() == 1001
					|| result.getResult() == 1101) {

				AlertDialog.Builder dlg = new AlertDialog.Builder(
						mContext);
				dlg.setTitle("提示");
				dlg.setMessage("您的账号已在其他设备上登录，请确保账号安全。");
				dlg.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								startLogout();
							}
						}).create();
				AlertDialog alertDialog = dlg.show();
				alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface arg0) {
						startLogout();
					}
				});

			} else {
				// Any other code is turned into a message by looking it up in
				// BaseApiEntity.ERROR_DESCS and showing it as a long toast.
				showError(BaseApiEntity.ERROR_DESCS.get(result.getResult()));
			}
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onSuccess(Object... params) throws AppException {
		if (params == null) {
			return;
		}

		// params[1] is expected to be an array whose first element is the tag string. The tags
		// UserInfoTask gives SuccessfulTaskResult ("height", "name", "sex" and so on) are the
		// values matched below.
		String paramStr = (String) ((Object[]) params[1])[0];
		if ("userInfo".equals(paramStr)) {
			BaseApiDataEntity<WorkerEntity> result = (BaseApiDataEntity<WorkerEntity>) params[0];
			WorkerEntity workerEntity = result.getData();
			// Height is shown with a " cm" suffix and only when non-empty. For example, "175"
			// displays as "175 cm".
			if (!TextUtils.isEmpty(workerEntity.getHeight())) {
				this.heightText.setText(workerEntity.getHeight() + " cm");
			}

			String idCardStr = workerEntity.getIdCard();
			idCardTv.setText(idCardStr);
			// Age is not sent by the server. ViewHelper derives it from the ID card string, and
			// the "idCard" branch below recomputes it the same way.
			ageTv.setText(ViewHelper.getAge(idCardStr));
			this.addressText.setText(workerEntity.getAddress());
			this.recommendedTv.setText(workerEntity.getRecommanded());

			// Skill and working life arrive as integer codes and are shown through the app
			// dictionaries 4 and 7. The codes are also kept so the pickers can show the current
			// choice.
			skillText.setText(mApp.getDictMap(4)
					.get(workerEntity.getSkill()));
			workingLifeTv.setText(mApp.getDictMap(7).get(
					workerEntity.getWorkingLife()));

			skillInt = workerEntity.getSkill();
			workingLifeInt = workerEntity.getWorkingLife();

			this.healthCertificateTv.setText(workerEntity
					.getHealthCertificate());

			levelStarImage.setBackgroundResource(ViewHelper
					.getLevelStar(workerEntity.getLevel()));

		} else if ("name".equals(paramStr)) {
			/**
			 * 修改姓名返回
			 */
			String name = (String) params[0];
			// Name is also written into the shared UserBean, unlike most fields here. An empty
			// name only clears the label and leaves the bean unchanged.
			if (!TextUtils.isEmpty(name)) {
				userNameTv.setText(name);
				user.setName(name);
			} else {
				userNameTv.setText("");
			}
			showSucc("修改成功!");
		} else if ("idCard".equals(paramStr)) {
			/**
			 * 修改身份证返回
			 */
			String idCardStr = (String) params[0];
			// A new ID card refreshes both its own label and the derived age. An empty value
			// clears both.
			if (!TextUtils.isEmpty(idCardStr)) {
				idCardTv.setText(idCardStr);
				ageTv.setText(ViewHelper.getAge(idCardStr));
			} else {
				idCardTv.setText("");
				ageTv.setText("");
			}
			showSucc("修改成功!");
		} else if ("healthCertificate".equals(paramStr)) {
			/**
			 * 修改健康证返回
			 */
			String healthCertificate = (String) params[0];
			if (!TextUtils.isEmpty(healthCertificate)) {
				healthCertificateTv.setText(healthCertificate);
			} else {
				healthCertificateTv.setText("");
			}
			showSucc("修改成功!");
		} else if ("height".equals(paramStr)) {
			/**
			 * 修改身高返回
			 */
			String height = (String) params[0];
			if (!TextUtils.isEmpty(height)) {
				this.heightText.setText(height + " cm");
			} else {
				heightText.setText("");
			}
			showSucc("修改成功!");
		} else if ("recommended".equals(paramStr)) {
			/**
			 * 修改邀请码返回
			 */
			String recommended = (String) params[0];
			if (!TextUtils.isEmpty(recommended)) {
				recommendedTv.setText(recommended);
			} else {
				recommendedTv.setText("");
			}
			showSucc("修改成功!");
		} else if ("weixin".equals(paramStr)) {
			/**
			 * 修改微信号返回
			 */
			String nickName = (String) params[0];
			// The WeChat nickname is stored in the UserBean as the weixin value, so the label and
			// the bean stay the same.
			if (!TextUtils.isEmpty(nickName)) {
				weixinTv.setText(nickName);
				user.setWeixin(nickName);
			} else {
				weixinTv.setText("");
			}
			showSucc("修改成功!");
		} else if ("sex".equals(paramStr)) {
			/**
			 * 修改性别返回
			 */
			Integer sex = (Integer) params[0];
			// The sex code is written into the UserBean and shown through ViewHelper.getSexDescp,
			// as in initContentView.
			if (sex != null) {
				user.setSex(sex);
				sexText.setText(ViewHelper.getSexDescp(sex));
			} else {
				sexText.setText("");
			}
			showSucc("修改成功!");
		} else if ("skill".equals(paramStr)) {
			/**
			 * 修改"skill"返回
			 */
			Integer skill = (Integer) params[0];
			// Displayed through the same dictionary 4 as the initial load. skillInt was already
			// updated in onActivityResult before the task ran.
			if (skill != null) {
				skillText.setText(mApp.getDictMap(4)
						.get(skill));
			} else {
				skillText.setText("");
			}
			showSucc("修改成功!");
		} else if ("workingLife".equals(paramStr)) {
			/**
			 * 修改"workingLife"返回
			 */
			Integer workingLife = (Integer) params[0];
			if (workingLife != null) {
				workingLifeTv.setText(mApp.getDictMap(7)
						.get(workingLife));
			} else {
				workingLifeTv.setText("");
			}
			showSucc("修改成功!");
		} else if ("address".equals(paramStr)) {
			/**
			 * 修改地址返回
			 */
			String address = (String) params[0];
			// This branch checks only for null, not for empty as the others do, so an empty
			// address is displayed as is.
			if (address != null) {
				this.addressText.setText(address);
			} else {
				addressText.setText("");
			}
			showSucc("修改成功!");
		} else if ("loginout".equals(paramStr)) {
			/**
			 * 退出
			 */
			AppManager.getAppManager().finishAllActivity();
			startActivity(LoginActivity.class);
			this.finish();
		}
	}

	public void showSucc(String msg) {
		// Success messages use a short toast, while showError uses a long one, so server or
		// validation errors stay visible longer.
		Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
	}

	public void showError(String msg) {
		Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
	}

	/**
	 * 修改头像、账号等信息后更新页面
	 * 
	 * @param event
	 */
	public void onEventMainThread(UserInfoUpdateEvent event) {
		// Posted from UpdateUserImgTask's background thread. The onEventMainThread naming makes
		// EventBus deliver it on the UI thread, so the views can be touched here. An empty avatar
		// falls back to the default face drawable, while an empty mobile leaves the label
		// unchanged.
		UserBean userEntity = event.getmUserEntity();
		if (!TextUtils.isEmpty(userEntity.getMobile())) {
			this.mobileText.setText(userEntity.getMobile().trim());
		}

		if (!TextUtils.isEmpty(userEntity.getCurAvatar())) {
			ImageLoaderHelper.displayImage(avatarImage,
					userEntity.getCurAvatar());
		} else {
			avatarImage.setImageResource(R.drawable.widget_dface);
		}
	}

	public void checkOldPwdDialog() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		// The keyboard is requested before the dialog is shown, so the focused field gets input as
		// soon as the dialog appears.
		LinearLayout layout = (LinearLayout) ((LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.dialog_check_old_pwd, null);
		dialog.setView(layout);
		mDialogEt = (EditText) layout.findViewById(R.id.dialog_old_pwd);

		dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String oldPwdStr = mDialogEt.getText().toString();
				checkPwd(oldPwdStr);
			}
		});

		dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		// 弹出软键盘
		mDialogEt.requestFocus();
		InputMethodManager inputManager = (InputMethodManager) super
				.getSystemService(INPUT_METHOD_SERVICE);
		inputManager.showSoftInput(mDialogEt, InputMethodManager.SHOW_IMPLICIT);
		dialog.show();
	}

	public void checkPwd(String oldPwd) {
		// The entered password is compared with the one kept in preferences, ignoring case, so
		// "Abc" matches "abc". Only on a match does the change-password screen open, with "mobile"
		// set to "0".
		String pwdStr = SpfUtil.getPreference(this,
				"password");
		if (pwdStr.equalsIgnoreCase(oldPwd)) {
			Intent intent = new Intent(mContext, UpdateUserPwdActivity.class);
			intent.putExtra("mobile", "0");//修改密码是0
			mContext.startActivity(intent);
		} else {
			showErr("原始密码输入有误!");
		}
	}

	public void showErr(String errMsg) {
		// A modal alert with a single OK button that only dismisses it. It is used for the
		// wrong-password case.
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle("提示");
		dialog.setMessage(errMsg);
		dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		}).create();
		dialog.show();
	}

	public void updateInfo(final int flag) {

		// The flag picks the title, the validator and the task type, as follows. 2 is height with
		// a numeric keyboard (type 2). 3 is invitation code with a numeric keyboard and no check
		// (type 3). 4 is name (type 4). 5 is ID card (type 5). 6 is health certificate (type 6). 7
		// is address (type 11). Any other flag gets a dialog with only Cancel.
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		LinearLayout layout = (LinearLayout) ((LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.dialog_input, null);
		dialog.setView(layout);
		mDialogEt = (EditText) layout.findViewById(R.id.dialog_et);
		if (flag == 2) {
			dialog.setTitle("请输入新的身高:");
			dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					String heightStr = mDialogEt.getText().toString();
					// A value that fails validation only raises a toast. The dialog still closes,
					// because AlertDialog buttons dismiss on click, so the user must reopen it to
					// retry.
					if (ValidateUtils.isHeight(heightStr)) {
						userInfoTask.execute(2, heightStr);
					} else {
						showError("请输入正确的身高值.");
					}
				}
			});
			mDialogEt.setInputType(InputType.TYPE_CLASS_NUMBER);
		} else if (flag == 3) {
			dialog.setTitle("请输入新的邀请码:");
			dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					String recommendedStr = mDialogEt.getText().toString();
					userInfoTask.execute(3,
							recommendedStr);
				}
			});
			mDialogEt.setInputType(InputType.TYPE_CLASS_NUMBER);
		} else if (flag == 4) {
			dialog.setTitle("请输入新的姓名:");
			dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					String name = mDialogEt.getText().toString();
					if (ValidateUtils.isName(name)) {
						userInfoTask.execute(4, name);
					} else {
						showError("请填入正确的姓名。要求为1~10位中文或字母。");
					}
				}
			});
		} else if (flag == 5) {
			dialog.setTitle("请输入新的身份证号:");
			dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					String idCardStr = mDialogEt.getText().toString();
					if (ValidateUtils.isIdCard(idCardStr)) {
						userInfoTask.execute(5,
								idCardStr);
					} else {
						showError("身份证号输入有误请重新输入。");
					}
				}
			});
		} else if (flag == 6) {
			dialog.setTitle("请输入新的健康证编号:");
			dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					String heString = mDialogEt.getText().toString();
					if (ValidateUtils.isHealthCertificate(heString)) {
						userInfoTask.execute(
								6, heString);
					} else {
						showError("请填入正确的健康证编号,要求为6~20位数字或字母.");
					}
				}
			});
		} else if (flag == 7) {
			dialog.setTitle("请输入新的地址:");
			dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					String address = mDialogEt.getText().toString();
					if (ValidateUtils.isAddress(address)) {
						// Address edits use task type 11, because type 7 in UserInfoTask is WeChat
						// binding.
						userInfoTask.execute(11, address);
					} else {
						showError("请填入正确的地址,要求为1~100位中英文、数字或 —。");
					}
				}
			});
		}
		dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		// 弹出软键盘
		mDialogEt.requestFocus();
		InputMethodManager inputManager = (InputMethodManager) super
				.getSystemService(INPUT_METHOD_SERVICE);
		inputManager.showSoftInput(mDialogEt, InputMethodManager.SHOW_IMPLICIT);
		dialog.show();
	}

	/**
	 * 选择退出方式
	 * 
	 * @param items
	 */
	public void imageChooseLogoutItem(CharSequence[] items) {
		// Item 0 logs the account out through startLogout. Item 1 exits the app through AppManager
		// without logging out.
		imageDialog = new AlertDialog.Builder(this).setItems(items,
				new DialogInterface.OnClickListener() {
					@Override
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

	private void startLogout() {

		// Uses its own new task rather than the click-created field, so it also works when called
		// from the session-lost dialog in onFailed. Cancelling all notifications clears those this
		// app has posted.
		new UserInfoTask(this, this).execute(1);
		NotificationManager nm = (NotificationManager) this
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// 取消所有通知
		nm.cancelAll();
	}

	private void startClose() {
		AppManager.getAppManager().AppExit(this);
	}

	/**
	 * 选择头像图片
	 * 
	 * @param items
	 */
	public void imageChooseItem(CharSequence[] items) {
		AlertDialog imageDialog = new AlertDialog.Builder(this)
				.setTitle("上传头像")
				.setIcon(android.R.drawable.btn_star)
				.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int item) {
						// Album picks return under request code 2 and camera shots under request
						// code 1. Both are then routed to startActionCrop by onActivityResult.
						if (item == 0) {
							startImagePick();
						} else if (item == 1) {
							startActionCamera();
						}
					}
				}).create();

		imageDialog.show();
	}

	private void startImagePick() {
		Intent intent = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		// The chooser wraps the pick intent. The selected image URI comes back in the result data,
		// which case 2 passes to the crop.
		this.startActivityForResult(Intent.createChooser(intent, "选择图片"), 2);
	}

	private void startActionCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera writes straight into the temp file, so the result intent need not carry the
		// image. Case 1 crops origUri instead. If storage is not mounted, getCameraTempFile
		// returns null after a toast.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, this.getCameraTempFile());
		this.startActivityForResult(intent, 1);
	}

	private Uri getUploadTempFile(Uri uri) {
		// Without mounted external storage, no file can be created, so the method shows a toast
		// and returns null. That null then becomes the crop's "output" extra.
		String storageState = Environment.getExternalStorageState();
		if (storageState.equals(Environment.MEDIA_MOUNTED)) {
			File savedir = new File(FILE_SAVEPATH);
			if (!savedir.exists()) {
				savedir.mkdirs();
			}

		} else {
			Toast.makeText(this, "无法保存上传的头像，请检查SD卡是否挂载", Toast.LENGTH_SHORT)
					.show();
			return null;
		}

		// The timestamp has second resolution. Two crops made within the same second get the same
		// file name.
		String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss")
				.format(new Date());

		// The file path is resolved first as a non-standard URI. If that gives nothing, it is
		// resolved as a standard content URI. The path is used only to keep the source extension.
		String thePath = ImageUtils
				.getAbsolutePathFromNoStandardUri(uri);

		// 如果是标准Uri
		if (TextUtils.isEmpty(thePath)) {
			thePath = ImageUtils.getAbsoluteImagePath(this, uri);
		}
		String ext = IoUtils.getFileFormat(thePath);
		// With no readable extension the crop file gets "jpg". For example, a picked ".png" gives
		// "joyenglish_crop_<yyyyMMddHHmmss>.png".
		ext = TextUtils.isEmpty(ext) ? "jpg" : ext;
		// 照片命名
		String cropFileName = "joyenglish_crop_" + timeStamp + "." + ext;
		// 裁剪头像的绝对路径
		portraitPath = FILE_SAVEPATH + cropFileName;
		portraitFile = new File(portraitPath);
		this.cropUri = Uri.fromFile(portraitFile);
		return this.cropUri;
	}

	private Uri getCameraTempFile() {
		String storageState = Environment.getExternalStorageState();
		if (storageState.equals(Environment.MEDIA_MOUNTED)) {
			File savedir = new File(FILE_SAVEPATH);
			if (!savedir.exists()) {
				savedir.mkdirs();
			}

		} else {
			Toast.makeText(this, "无法保存上传的头像，请检查SD卡是否挂载", Toast.LENGTH_SHORT)
					.show();
			return null;
		}
		// 用当前时间给取得的图片命名，防止覆盖
		String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss")
				.format(new Date());
		// 照片命名
		String cropFileName = "joyenglish_camera_" + timeStamp + ".jpg";

		// 裁剪头像的绝对路径
		portraitPath = FILE_SAVEPATH + cropFileName;
		portraitFile = new File(portraitPath);

		this.cropUri = Uri.fromFile(portraitFile);
		// The camera output and the crop input are the same file here. The crop later writes to a
		// new file from getUploadTempFile.
		this.origUri = this.cropUri;
		return this.cropUri;
	}

	private void startActionCrop(Uri data) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(data, "image/*");
		// getUploadTempFile must run here, before the crop starts, because it sets portraitPath
		// and portraitFile, which case 0 uploads once the crop returns.
		intent.putExtra("output", this.getUploadTempFile(data));
		intent.putExtra("crop", "true");
		// A 1:1 crop box scaled to CROP by CROP (200 by 200). "scaleUpIfNeeded" enlarges smaller
		// sources to that size.
		intent.putExtra("aspectX", 1);// 裁剪框比例
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", CROP);// 输出图片大小
		intent.putExtra("outputY", CROP);
		intent.putExtra("scale", true);
		intent.putExtra("scaleUpIfNeeded", true);
		this.startActivityForResult(intent, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Cancelled or failed results are ignored, so no task runs and no field changes.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 0:
				// The crop has written to portraitPath, and the path and file are passed to the
				// upload task as params[0] and params[1].
				new UpdateUserImgTask(WorkerUserInfoActivity.this).execute(portraitPath, portraitFile);
				break;
			case 1:
				this.startActionCrop(origUri);// 拍照后裁剪
				break;
			case 2:
				this.startActionCrop(data.getData());// 选图后裁剪
				break;
			case 101:
				// 绑定微信号回调
				String code = data.getStringExtra("code");
				String nickName = data.getStringExtra("nickName");
				String weixinOpenId = data.getStringExtra("openId");
				// The task params are code, nickName, openId. Type 7 then calls updateWeixin with
				// code, openId, nickName and displays the nickname on success.
				userInfoTask.execute(7,code,nickName, weixinOpenId);
				break;
			case 10001:
				// 修改性别回调
				String newValue = data.getStringExtra("newValue");
				// The picker's "newValue" string is parsed and stored before the task runs. A null
				// or non-numeric value makes parseInt throw.
				sexInt = Integer.parseInt(newValue);
				userInfoTask.execute(8, sexInt);
				break;
			case 10002:
				// 修改技能回调
				String skillValue = data.getStringExtra("newValue");
				skillInt = Integer.parseInt(skillValue);
				userInfoTask.execute(9, skillInt);
				break;
			case 10003:
				// 修改工龄回调
				String workingLifeValue = data.getStringExtra("newValue");
				workingLifeInt = Integer.parseInt(workingLifeValue);
				// This runs the task created by the click that opened the picker, because onClick
				// replaces userInfoTask before startActivityForResult.
				userInfoTask.execute(10,
						workingLifeInt);
				break;
			}
		}
	}

	/**
	 * Uploads the cropped avatar, then registers its storage key with the app server. It is built
	 * without a process listener, so its outcome does not reach this activity's onSuccess or
	 * onFailed.
	 */
	class UpdateUserImgTask extends BusinessTask {
		/**
		 * Loaded at CROP size in doTask. It is kept until the avatar update succeeds, when it is
		 * saved locally and released.
		 */
		private Bitmap portraitBitmap;// 经过裁剪的头像
		private WorkerApi workerApi = new WorkerApi();

		protected UpdateUserImgTask(BaseActivity context) {
			super(context);
		}

		protected void qiniuUpload(UpCompletionHandler handler)
				throws AppException {
			Map<String, String> params = new HashMap<String, String>();
			// Uploads the shared portraitFile, not the file passed to doTask. Both come from the
			// same crop, and the extra params map is empty.
			QiniuHelper.upload(portraitFile, handler, params);
		}

		@Override
		protected TaskResult doTask(Object... params) throws AppException {
			String proPathStr = (String) params[0];
			File proFile = (File) params[1];
			// The upload only starts when a path is given and the file exists. Otherwise the task
			// fails with an "image missing" message.
			if (!TextUtils.isEmpty(proPathStr) && proFile.exists()) {
				portraitBitmap = ImageUtils.loadImgThumbnail(proPathStr,
						CROP, CROP);
				// When no thumbnail can be loaded, no upload starts, and the task still reaches
				// the success return below.
				if (portraitBitmap != null) {
					try {
						qiniuUpload(new UpCompletionHandler() {
							@Override
							public void complete(String key,
									ResponseInfo info, JSONObject res) {
								// This logs info.error for every completion, including successful
								// ones, before isOK is checked.
								LogUtils.w(TAG,
										"qiniu upload error: "
												+ info.error);
								if (info.isOK()) {
									try {
										// 获取图像url
										portraitUrl = res.getString("key");
										new Thread(new Runnable() {
											@Override
											public void run() {
												try {
													int retCode = UserApi
															.getInstance()
															.updateAvatar(
																	context,
																	portraitUrl);
													LogUtils.d(
															TAG,
															"app upload error: "
																	+ retCode);
													// Only a server return code of 0 updates local
													// state. The bitmap is saved to portraitPath and
													// released, the avatar becomes that local SD-card
													// URL, and the UserBean is posted so
													// onEventMainThread refreshes the view.
													if (retCode == 0) {
														ImageUtils
																.saveImage(
																		context,
																		portraitPath,
																		portraitBitmap);
														ImageUtils
																.releaseBitmap(portraitBitmap);
														portraitBitmap = null;
														String imgUrl = ImageLoaderHelper
																.getSdcardUrl(portraitPath);
														user.setCurAvatar(imgUrl);
														EventBus.getDefault()
																.post(new UserInfoUpdateEvent(
																		user));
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
						ImageUtils.releaseBitmap(portraitBitmap);
						portraitBitmap = null;
						return new FailedTaskResult<Object>("操作失败,请检查网络!");
					}
				}
				// The result is returned as soon as the upload starts, not when it completes.
				// Success here does not mean the avatar was updated.
				return new SuccessfulTaskResult<Object>(null);
			} else {
				return new FailedTaskResult<Object>("图像不存在，上传失败.");
			}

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
	 * Runs every profile change off the UI thread, keyed by params[0]. Results are tagged so
	 * onSuccess can route them, and failures carry the API entity that onFailed reads. A type
	 * outside 1 to 11 returns null.
	 */
	class UserInfoTask extends BusinessTask {

		private WorkerApi workerApi = new WorkerApi();

		protected UserInfoTask(BaseActivity context, TaskProcessListener processListener) {
			super(context, processListener);
		}

		@Override
		protected TaskResult doTask(Object... params) throws AppException {
			DefaultApiEntity apiResult;
			TaskResult result = null;
			int taskType = (Integer) params[0];
			if (taskType == 1) {

				// Logout stops push, calls the server logout and then clears local state: login
				// flag, auto-login and the app login context. The result is tagged "loginout" with
				// value 0, so onSuccess returns to the login screen.
				JPushHelper.stopPush();

				// 执行退出接口
				UserApi.getInstance().logout(context);
				// 清除登陆状态
				SpfUtil.updateUserLoginStatus(mContext, false);
				SpfUtil.deleteAutoLogin(mContext);
				AppContext.getInstance().logout();
				result = new SuccessfulTaskResult<String>(0, "loginout");
			} else if (taskType == 2) {
				String height = (String) params[1];
				apiResult = workerApi.updateHeight(mContext, height);
				// For types 2 to 11, a result code of 0 means success, and the submitted value is
				// echoed back under its tag. Any other code wraps the whole API entity in
				// FailedTaskResult.
				if (apiResult.getResult() == 0) {
					result = new SuccessfulTaskResult<String>(height,
							"height");
				} else {
					result = new FailedTaskResult<Object>(apiResult);
				}
			} else if (taskType == 3) {
				String recommended = (String) params[1];
				apiResult = workerApi.updateRecommended(mContext, recommended);
				if (apiResult.getResult() == 0) {
					result = new SuccessfulTaskResult<String>(recommended,
							"recommended");
				} else {
					// Unlike the other types, the invitation-code failure also carries its tag
					// next to the API entity.
					result = new FailedTaskResult<Object>(apiResult,
							"recommended");
				}
			} else if (taskType == 4) {
				String name = (String) params[1];
				apiResult = workerApi.updateName(mContext, name);
				if (apiResult.getResult() == 0) {
					result = new SuccessfulTaskResult<String>(name, "name");
				} else {
					result = new FailedTaskResult<Object>(apiResult);
				}
			} else if (taskType == 5) {
				String idCard = (String) params[1];
				apiResult = workerApi.updateIdCard(mContext, idCard);
				if (apiResult.getResult() == 0) {
					result = new SuccessfulTaskResult<String>(idCard, "idCard");
				} else {
					result = new FailedTaskResult<Object>(apiResult);
				}
			} else if (taskType == 6) {
				String healthCertificate = (String) params[1];
				apiResult = workerApi.updateHealthCertificate(mContext,
						healthCertificate);
				if (apiResult.getResult() == 0) {
					result = new SuccessfulTaskResult<String>(
							healthCertificate, "healthCertificate");
				} else {
					result = new FailedTaskResult<Object>(apiResult);
				}
			} else if (taskType == 7) {
				// 微信
				String code = (String) params[1];
				String nickName = (String) params[2];
				String openId = (String) params[3];

				// The server receives the OAuth code, the openId and the nickname in that order.
				// Only the nickname is returned for display.
				apiResult = workerApi.updateWeixin(mContext, code, openId,nickName);

				if (apiResult.getResult() == 0) {
					result = new SuccessfulTaskResult<String>(nickName,
							"weixin");
				} else {
					result = new FailedTaskResult<Object>(apiResult);
				}
			} else if (taskType == 8) {
				// 性别
				Integer sex = (Integer) params[1];

				apiResult = workerApi.updateSex(mContext, sex);
				if (apiResult.getResult() == 0) {
					result = new SuccessfulTaskResult<Integer>(sex, "sex");
				} else {
					result = new FailedTaskResult<Object>(apiResult);
				}
			}

			else if (taskType == 9) {
				// skill
				Integer skill = (Integer) params[1];

				apiResult = workerApi.updateSkill(mContext, skill);
				if (apiResult.getResult() == 0) {
					result = new SuccessfulTaskResult<Integer>(skill, "skill");
				} else {
					result = new FailedTaskResult<Object>(apiResult);
				}
			}

			else if (taskType == 10) {
				// workingLife
				Integer workingLife = (Integer) params[1];

				apiResult = workerApi.updateWorkingLife(mContext,
						workingLife);
				if (apiResult.getResult() == 0) {
					result = new SuccessfulTaskResult<Integer>(workingLife,
							"workingLife");
				} else {
					result = new FailedTaskResult<Object>(apiResult);
				}
			}

			else if (taskType == 11) {
				// address
				String address = (String) params[1];

				apiResult = workerApi.updateAddress(mContext, address);
				if (apiResult.getResult() == 0) {
					result = new SuccessfulTaskResult<String>(address,
							"address");
				} else {
					result = new FailedTaskResult<Object>(apiResult);
				}
			}
			// Null when the type matched no branch, so the caller gets no result object in that
			// case.
			return result;
		}
	}

}
