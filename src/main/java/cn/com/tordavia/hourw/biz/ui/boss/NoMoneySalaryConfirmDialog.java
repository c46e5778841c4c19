/*
 * Salary confirmation with a fixed no-money resource as its first line and the launching intent's
 * "data" extra as its second line.
 */
package cn.com.tordavia.hourw.biz.ui.boss;

import cn.com.tordavia.hourw.R;

public class NoMoneySalaryConfirmDialog extends AbstractSalaryConfirmDialog {

	@Override
	protected String getAlertText2() {
		// The launching intent must carry extras. If the "data" key is missing, this returns null
		// and the second line is hidden.
		return super.getIntent().getExtras().getString("data");
	}

	@Override
	protected int getAlertText1() {
		return R.string.salary_confirm_nomoney;
	}

}
