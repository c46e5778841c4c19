/*
 * Notice dialog with a fixed failure resource as its first line and a fixed literal as its second.
 * Both buttons just close it without a result.
 */
package cn.com.tordavia.hourw.biz.ui.boss;

import android.content.Intent;

import cn.com.tordavia.hourw.R;

public class PayFailedDialog extends AbstractToastDialog {
	
	@Override
	protected void doSubmit(Intent intent) {
		this.setResult(RESULT_OK, intent);
		
		this.finish();
	}

	@Override
	protected String getAlertText2() {
		return"支付失败";
	}

	@Override
	protected int getAlertText1() {
		return R.string.salary_confirm_failed;
	}

}
