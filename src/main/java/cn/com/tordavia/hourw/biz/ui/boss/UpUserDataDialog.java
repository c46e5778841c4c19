/*
 * Three-choice confirmation that differs from ReapplyConfirmDialog only in its fixed non-empty
 * second-line literal, which is always shown. Submit returns the launching intent with RESULT_OK.
 */
package cn.com.tordavia.hourw.biz.ui.boss;

import android.content.Intent;

import cn.com.tordavia.hourw.R;

public class UpUserDataDialog extends AbstractReapplyConfirmDialog {

	@Override
	protected void doSubmit(Intent intent) {
		this.setResult(RESULT_OK, intent);
		
		this.finish();
	}

	@Override
	protected String getAlertText2() {
		return "修改此信息，将重新提交审核";
	}

	@Override
	protected int getAlertText1() {
		return R.string.reapply_confirm;
	}

}
