/*
 * Base class for a salary confirmation dialog. onCreate sizes the window the same way as the other
 * dialogs, fills the first line from the string resource id that getAlertText1 returns, and fills
 * the optional second line from getAlertText2. Both hooks run inside onCreate, so they can only
 * use state available then, such as the launching intent. Close finishes with no result. Submit
 * passes the launching intent to doSubmit, which finishes with RESULT_OK.
 */
package cn.com.tordavia.hourw.biz.ui.boss;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import cn.com.tordavia.hourw.R;
import cn.com.tordavia.hourw.base.BaseActivity;

public abstract class AbstractSalaryConfirmDialog extends BaseActivity
		implements View.OnClickListener {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.dialog_work_salary_confirm);
		WindowManager m = this.getWindowManager();
        Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
        android.view.WindowManager.LayoutParams p = this.getWindow().getAttributes();  //获取对话框当前的参数值
        p.width = (int) (d.getWidth() * 0.75);    //宽度设置为屏幕的0.75
        p.height = (int) (d.getHeight() * 0.25);   //高度设置为屏幕的0.25
        this.getWindow().setAttributes(p);     //设置生效
        
		this.findViewById(R.id.layout_dialog_close).setOnClickListener(this);
		this.findViewById(R.id.text_dialog_salary_confirm_submit).setOnClickListener(this);
		
		TextView oTxt1 = (TextView)this.findViewById(R.id.text_dialog_salary_confirm_content1);
		TextView oTxt2 = (TextView)this.findViewById(R.id.text_dialog_salary_confirm_content2);
		
		// getAlertText1 must return a real string resource id. setText(int) looks the id up and
		// throws Resources.NotFoundException if it does not exist.
		oTxt1.setText(this.getAlertText1());
		
		String text2 = this.getAlertText2();
		
		// A null return, as from FinalSalaryConfirmDialog, or an empty one hides the second line
		// instead of showing blank space.
		if (!TextUtils.isEmpty(text2)) {
			oTxt2.setText(text2);
			oTxt2.setVisibility(View.VISIBLE);
		} else {
			oTxt2.setVisibility(View.GONE);
		}
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.layout_dialog_close) {
			this.finish();
		} else if (v.getId() == R.id.text_dialog_salary_confirm_submit) {
			// The launching intent is echoed back, so its extras return to the caller together
			// with RESULT_OK.
			this.doSubmit(this.getIntent());
		}
	}
	
	protected void doSubmit(Intent intent) {
		this.setResult(RESULT_OK, intent);
		
		this.finish();
	}
	
	protected abstract int getAlertText1();
	
	protected abstract String getAlertText2();
}
