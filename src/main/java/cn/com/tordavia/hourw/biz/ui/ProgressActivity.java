/*
 * Base for pages with a title bar and a loading overlay. setContentView wraps the subclass layout
 * into a shared frame and then calls the subclass hooks in a fixed order; subclasses toggle the
 * overlay with showLoading and showContent.
 */
package cn.com.tordavia.hourw.biz.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.tordavia.hourw.R;
import cn.com.tordavia.hourw.base.BaseActivity;

/**
 * 带标题栏（返回、页面名称、右侧功能文字）和加载遮罩的页面。内容默认可见。
 */
public abstract class ProgressActivity extends BaseActivity implements View.OnClickListener {

	private View loadingView;
	private TextView usefulText;

	@Override
	public void setContentView(int layoutResID) {
		// The given layout id does not become the window content; it is inflated into the frame's
		// content area below.
		super.setContentView(R.layout.progress_activity);
		((TextView) findViewById(R.id.text_activity_menuname)).setText(getMenuTitleResId());
		findViewById(R.id.activity_header_back).setOnClickListener(this);
		usefulText = (TextView) findViewById(R.id.useful_text);
		loadingView = findViewById(R.id.loading_probar);
		ViewGroup content = (ViewGroup) findViewById(R.id.layout_progress_activity_content);
		View contentView = getLayoutInflater().inflate(layoutResID, content, false);
		// Index 0 puts the page before any children the container already has.
		content.addView(contentView, 0);
		// Runs inside setContentView, so initContentView and then renderPage see only state the
		// subclass set up before calling setContentView.
		initContentView(contentView);
		renderPage();
	}

	protected abstract int getMenuTitleResId();

	protected abstract void initContentView(View contentView);

	protected abstract void renderPage();

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.activity_header_back) {
			finish();
		}
	}

	protected void showLoading() {
		loadingView.setVisibility(View.VISIBLE);
	}

	protected void showContent() {
		loadingView.setVisibility(View.GONE);
	}

	/**
	 * 标题栏右侧的功能文字，""时隐藏
	 */
	protected void setUseFulText(String text) {
		usefulText.setText(text);
		usefulText.setVisibility(text == null || text.length() == 0 ? View.GONE : View.VISIBLE);
	}

	protected void setUseFulTextListener(View.OnClickListener listener) {
		usefulText.setOnClickListener(listener);
	}
}
