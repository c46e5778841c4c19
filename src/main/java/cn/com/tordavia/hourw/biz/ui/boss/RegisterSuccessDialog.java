/*
 * Acknowledgement dialog with a fixed non-empty message. Either button opens MainActivity and then
 * finishes this dialog, so it does not remain on the back stack.
 */
package cn.com.tordavia.hourw.biz.ui.boss;

import android.content.Intent;

import cn.com.tordavia.hourw.biz.ui.MainActivity;

public class RegisterSuccessDialog extends AbstractSureDialog {
	
	@Override
	protected void doSubmit() {
		Intent intent = new Intent(mContext, MainActivity.class);
		this.startActivity(intent);
		
		this.finish();
	}

	@Override
	protected String getAlertText2() {
		return "注册成功,已提交审核";
	}

}
