/*
 * Salary confirmation with a fixed final-confirmation resource as its only line. Submit returns
 * the launching intent with RESULT_OK.
 */
package cn.com.tordavia.hourw.biz.ui.boss;

import android.content.Intent;

import cn.com.tordavia.hourw.R;

public class FinalSalaryConfirmDialog extends AbstractSalaryConfirmDialog {
	
	@Override
	protected void doSubmit(Intent intent) {
		this.setResult(RESULT_OK, intent);
		
		this.finish();
	}

	@Override
	protected String getAlertText2() {
		// null makes the base class hide the second line with GONE.
		return null;
	}

	@Override
	protected int getAlertText1() {
		return R.string.salary_confirm_final;
	}

}
