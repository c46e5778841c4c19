/*
 * Base class for a one-button acknowledgement dialog. onCreate sizes the window to 75% by 25% of
 * the screen, routes close and confirm to onClick, and shows getAlertText2 on the second line when
 * it is non-empty. Either click calls doSubmit. By default doSubmit starts MainActivity through
 * the inherited mContext and leaves this activity running. RegisterSuccessDialog overrides it to
 * finish as well.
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
import cn.com.tordavia.hourw.biz.ui.MainActivity;

public abstract class AbstractSureDialog extends BaseActivity implements
		View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.dialog_sure_confirm);
		WindowManager m = this.getWindowManager();
        Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
        android.view.WindowManager.LayoutParams p = this.getWindow().getAttributes();  //获取对话框当前的参数值
        p.width = (int) (d.getWidth() * 0.75);    //宽度设置为屏幕的0.75
        p.height = (int) (d.getHeight() * 0.25);   //高度设置为屏幕的0.25
        this.getWindow().setAttributes(p);     //设置生效
        
		this.findViewById(R.id.layout_dialog_close).setOnClickListener(this);
		this.findViewById(R.id.text_dialog_salary_confirm_submit).setOnClickListener(this);
		
		TextView oTxt2 = (TextView)this.findViewById(R.id.text_dialog_salary_confirm_content2);
		
		String text2 = this.getAlertText2();
		
		// A null or empty message hides the line with GONE.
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
		// Closing counts the same as confirming: both go to doSubmit rather than to finish, so
		// neither returns a result to a caller.
		if (v.getId() == R.id.layout_dialog_close) {
			this.doSubmit();
		} else if (v.getId() == R.id.text_dialog_salary_confirm_submit) {
			this.doSubmit();
		}
	}
	
	protected abstract String getAlertText2();
	
	protected void doSubmit() {
		// mContext is inherited from BaseActivity. No finish call follows, so this dialog stays on
		// the back stack under MainActivity unless a subclass finishes it.
		Intent intent = new Intent(mContext, MainActivity.class);
		this.startActivity(intent);
	}

}
