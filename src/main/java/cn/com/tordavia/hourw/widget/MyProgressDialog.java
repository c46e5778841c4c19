/*
 * Full-screen translucent loading dialog with an optional message line and a tag that callers
 * manage.
 */
package cn.com.tordavia.hourw.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.com.tordavia.hourw.R;

/**
 * 加载中对话框：转圈与提示文字，tag记录所属任务
 */
public class MyProgressDialog extends Dialog {

	private final TextView messageText;
	private String tag = "";

	public MyProgressDialog(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		setContentView(R.layout.dialog_loading_progress);
		messageText = (TextView) findViewById(R.id.loading_progress_message);
	}

	public void setMessage(String message) {
		messageText.setText(message);
		// A null or empty message hides the text view instead of leaving a blank line.
		messageText.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}
}
