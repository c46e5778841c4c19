/*
 * Three-choice confirmation whose second line is a fixed non-empty literal, so that line is always
 * visible. Submit returns the launching intent with RESULT_OK.
 */
package cn.com.tordavia.hourw.biz.ui.boss;

import android.content.Intent;

import cn.com.tordavia.hourw.R;

public class ReapplyConfirmDialog extends AbstractReapplyConfirmDialog {
	
	@Override
	protected void doSubmit(Intent intent) {
		this.setResult(RESULT_OK, intent);
		
		this.finish();
	}

	@Override
	protected String getAlertText2() {
		return "再次提交审核？";
	}

	@Override
	protected int getAlertText1() {
		return R.string.reapply_confirm;
	}

}
