/*
 * Base class for an activity shown as a small dialog window. onCreate inflates the pay-failed
 * layout, sizes the window to a fraction of the screen, routes the close and submit views to
 * onClick, and makes the second content line visible. Both clicks only finish the activity.
 * doSubmit returns RESULT_OK with a given intent, and the two abstract text hooks are left to
 * subclasses; onCreate calls neither of them.
 */
package cn.com.tordavia.hourw.biz.ui.boss;

import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import cn.com.tordavia.hourw.R;
import cn.com.tordavia.hourw.base.BaseActivity;

public abstract class AbstractPayFailedDialog extends BaseActivity
		implements View.OnClickListener {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.dialog_pay_failed);
		WindowManager m = this.getWindowManager();
        Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
        android.view.WindowManager.LayoutParams p = this.getWindow().getAttributes();  //获取对话框当前的参数值
        // The (int) cast truncates. On a 1081 x 1920 display the width is 1081 * 0.75 = 810.75,
        // which becomes 810, and the height is 480.
        p.width = (int) (d.getWidth() * 0.75);    //宽度设置为屏幕的0.75
        p.height = (int) (d.getHeight() * 0.25);   //高度设置为屏幕的0.25
        this.getWindow().setAttributes(p);     //设置生效
        
		this.findViewById(R.id.layout_dialog_close).setOnClickListener(this);
		this.findViewById(R.id.text_dialog_salary_confirm_submit).setOnClickListener(this);
		
		TextView oTxt2 = (TextView)this.findViewById(R.id.text_dialog_salary_confirm_content2);
		
		// The view is made visible without any text being set, so it shows whatever text the
		// layout already holds.
		oTxt2.setVisibility(View.VISIBLE);
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		// Close and submit both just finish. With no setResult call, a caller that used
		// startActivityForResult receives RESULT_CANCELED.
		if (v.getId() == R.id.layout_dialog_close) {
			this.finish();
		} else if (v.getId() == R.id.text_dialog_salary_confirm_submit) {
			this.finish();
		}
	}
	
	/**
	 * setResult has to come before finish so that a caller waiting on a result gets RESULT_OK and
	 * this intent in onActivityResult.
	 */
	protected void doSubmit(Intent intent) {
		this.setResult(RESULT_OK, intent);
		
		this.finish();
	}
	
	protected abstract int getAlertText1();
	
	protected abstract String getAlertText2();
}
