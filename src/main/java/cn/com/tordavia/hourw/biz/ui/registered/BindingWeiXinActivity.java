/*
 * Binds a WeiXin account using a verification code. Tapping the code image saves it to the
 * gallery. Submitting a non-empty code runs GetWeiXinTask, which calls WorkerApi.getWeiXin off the
 * UI thread. On success, the returned nickname, openId and image URL go to BindWeiXinDialog,
 * started with request code 100. When that screen returns RESULT_OK, this activity passes the
 * result data to its own caller and finishes.
 */
package cn.com.tordavia.hourw.biz.ui.registered;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.tordavia.hourw.AppException;
import cn.com.tordavia.hourw.R;
import cn.com.tordavia.hourw.base.BaseActivity;
import cn.com.tordavia.hourw.base.entity.BaseApiDataEntity;
import cn.com.tordavia.hourw.biz.api.WorkerApi;
import cn.com.tordavia.hourw.biz.entity.api.WeiXinEntity;
import cn.com.tordavia.hourw.biz.task.BusinessTask;
import cn.com.tordavia.hourw.biz.task.listener.TaskProcessListener;
import cn.com.tordavia.hourw.biz.task.result.SuccessfulTaskResult;
import cn.com.tordavia.hourw.biz.task.result.TaskResult;
import cn.com.tordavia.hourw.biz.ui.ProgressActivity;
import cn.com.tordavia.hourw.biz.ui.worker.BindWeiXinDialog;
import cn.com.tordavia.hourw.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class BindingWeiXinActivity extends ProgressActivity implements TaskProcessListener {
	private ImageView erWeiMaImg;
	private TextView bindBtn;
	private EditText bindWeiXinVCode;

	private GetWeiXinTask getWeiXinTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_registered_join_weixin);
	}

	/**
	 * 点击事件
	 * 
	 * @param v
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);

		switch (v.getId()) {
		case R.id.weixin_register_bind_img:
			saveImg();
			break;
		case R.id.weixin_register_bind_btn:
			// An empty code only shows an alert and sends no request.
			String code = bindWeiXinVCode.getText().toString();
			if (StringUtils.isNotEmpty(code)) {
				doSubmit(code);
			} else { // 弹出提示
				showErr("请输入验证码.");
			}
			break;
		}

	}

	/**
	 * 向后台提交验证码
	 */
	private void doSubmit(String code) {
		// Each submit makes a new task. The loading dialog opened here is closed in onComplete.
		getWeiXinTask = new GetWeiXinTask(this, this);
		super.showLoadingDialog(getWeiXinTask);
		getWeiXinTask.execute(code);
	}

	/**
	 * 保存图片到本地
	 */
	private void saveImg() {
		// Reading the drawing cache depends on setDrawingCacheEnabled(true) in initContentView.
		// createBitmap copies the cached image into the bitmap that gets inserted.
		Bitmap bmp = Bitmap.createBitmap(erWeiMaImg.getDrawingCache());
		// A second-precision timestamp makes the saved file name differ between saves.
		String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
		String fileName = "joyenglish_camera_" + timeStamp + ".jpg";
		try {
			MediaStore.Images.Media.insertImage(mContext.getContentResolver(), bmp, fileName, "");
			Toast.makeText(mContext, "保存成功!", Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			// On failure the exception goes to AppException.io, and the success toast is skipped.
			AppException.io(e);
		}
	}
	
	@Override
	protected void renderPage() {

	}

	@Override
	protected int getMenuTitleResId() {
		return R.string.pageMenu_add_info;
	}

	/**
	 * 初始化视图
	 */
	@Override
	protected void initContentView(View contentView) {
		erWeiMaImg = (ImageView) contentView.findViewById(R.id.weixin_register_bind_img);
		// Needed so saveImg can read the image's rendered bitmap.
		erWeiMaImg.setDrawingCacheEnabled(true);// 打开缓存模式
		erWeiMaImg.setOnClickListener(this);
		bindBtn = (TextView) contentView.findViewById(R.id.weixin_register_bind_btn);
		bindBtn.setOnClickListener(this);
		bindWeiXinVCode = (EditText) contentView.findViewById(R.id.weixin_register_code_et);
	}

	@Override
	public void onComplete(Object... params) throws AppException {
		// Closes the loading dialog that doSubmit opened.
		super.closeLoadingProgress();
	}

	@Override
	public void onFailed(Object... params) throws AppException {

	}

	@Override
	public void onSuccess(Object... params) throws AppException {
		@SuppressWarnings("unchecked")
		BaseApiDataEntity<WeiXinEntity> weiXinResult = (BaseApiDataEntity<WeiXinEntity>) params[0];
		Intent intent = new Intent(this, BindWeiXinDialog.class);
		WeiXinEntity entity = weiXinResult.getData();
		// A null data field is treated as a wrong or expired code, and only an alert is shown.
		if (entity != null) {
			intent.putExtra("nickName", entity.getNickName());
			// The code is re-read from the input field at this point, not taken from the value
			// that was submitted.
			intent.putExtra("code", bindWeiXinVCode.getText().toString());
			intent.putExtra("openId", entity.getOpenId());
			intent.putExtra("ImgUrl", entity.getImgUrl());
			// Request code 100 is the one onActivityResult matches to pass the binding result on.
			startActivityForResult(intent, 100);
		} else {
			showErr("验证码输入有误或已经失效.");
		}
	}

	public void showErr(String msg) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle("提示");
		dialog.setMessage(msg);
		dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		}).create();
		dialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Any result other than RESULT_OK, or any other request code, leaves this screen open.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 100: // 绑定成功的返回
				setResult(Activity.RESULT_OK, data);
				finish();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * --------------------task--------------------
	 * 
	 *	获取微信号信息
	 */
	public class GetWeiXinTask extends BusinessTask {
		WorkerApi workerApi = new WorkerApi();

		protected GetWeiXinTask(BaseActivity context, TaskProcessListener processListener) {
			super(context, processListener);
		}

		@Override
		protected TaskResult doTask(Object... params) throws AppException {

			// params[0] is the code passed to execute in doSubmit. The code is also passed with
			// the result into SuccessfulTaskResult.
			String code = (String) params[0];
			BaseApiDataEntity<WeiXinEntity> result = workerApi.getWeiXin(mContext, code);
			return new SuccessfulTaskResult<BaseApiDataEntity<WeiXinEntity>>(result, code);
		}
	}
}
