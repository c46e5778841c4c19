/*
 * Shows a web page under a title bar with a back button. showPage passes the title and URL as
 * extras. onCreate reads them, falling back to the app name and a default address, and loads the
 * page into a WebView with JavaScript and zoom enabled. Links open inside the same WebView. A
 * progress bar follows loading and disappears at 100. The back key walks back through the WebView
 * history before the base handling takes over.
 */
package cn.com.tordavia.hourw.biz.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.tordavia.hourw.R;
import cn.com.tordavia.hourw.base.BaseActivity;

public class BrowserActivity extends BaseActivity implements
		View.OnClickListener {

	public static final String KEY_TITLE = "title";

	public static final String KEY_URL = "url";

	private ProgressBar mWebProgress;

	private WebView mWebView;

	private TextView tvPageLabel;

	private ImageView imgBack;

	/**
	 * Loading the URL here and returning true keeps every followed link inside this WebView
	 * instead of handing it to another app.
	 */
	private WebViewClient mWebViewClient = new WebViewClient() {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			mWebView.loadUrl(url);
			return true;
		}
	};

	public static void showPage(BaseActivity context, String title, String url) {
		Intent intent = new Intent(context, BrowserActivity.class);
		intent.putExtra(KEY_TITLE, title);
		intent.putExtra(KEY_URL, url);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_browser);
		imgBack = (ImageView) findViewById(R.id.browser_back_img);
		tvPageLabel = (TextView) findViewById(R.id.browser_title_tv);
		mWebProgress = (ProgressBar) findViewById(R.id.browser_pb);
		mWebView = (WebView) findViewById(R.id.browser_webview);
		imgBack.setOnClickListener(this);
		// The settings and clients are installed before loadUrl below, so the first page already
		// gets JavaScript, the progress bar and in-view link handling.
		initWebview();
		// 获取传递过来的参数
		Bundle extras = getIntent().getExtras();
		String pageTitle = getString(R.string.app_name);
		String pageUrl = "http://www.appsite.example";
		if (extras != null) {
			// getString with a default also covers an extras bundle that lacks the key, so only a
			// key present in the extras replaces the fallback.
			pageTitle = extras.getString(KEY_TITLE, pageTitle);
			pageUrl = extras.getString(KEY_URL, pageUrl);
		}
		tvPageLabel.setText(pageTitle);
		mWebView.loadUrl(pageUrl);
	}

	private void initWebview() {
		WebSettings settings = mWebView.getSettings();
		settings.setSupportZoom(true);
		settings.setLoadsImagesAutomatically(true);
		settings.setJavaScriptEnabled(true);
		mWebView.setWebChromeClient(newChromeClient());
		mWebView.setWebViewClient(mWebViewClient);
	}

	protected void setWebViewBackground(int color) {
		// The transparent call is immediately overwritten, so the visible result is the given
		// color.
		mWebView.setBackgroundColor(Color.TRANSPARENT);
		mWebView.setBackgroundColor(color);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.browser_back_img:
			finish();
			break;
		}
	}

	/**
	 * 进度条改变，加载完成后隐藏进度条
	 */
	private WebChromeClient newChromeClient() {
		return new WebChromeClient() {
			public void onProgressChanged(WebView view, int newProgress) {
				mWebProgress.setProgress(newProgress);
				// Any value below 100 keeps the bar visible, so it disappears only once loading
				// reports completion.
				boolean isDone = (100 == newProgress);
				mWebProgress.setVisibility(isDone ? View.GONE : View.VISIBLE);
			}
		};
	}

	/**
	 * 监听返回键事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isOver = false;
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_BACK:
			// The break sits inside the if. When the page has no history, the case falls through
			// into default and the key goes to the base onKeyDown.
			if (mWebView.canGoBack()) {
				mWebView.goBack();
				isOver = true;
				break;
			}
			// 网页无法后退时按默认处理
		default:
			isOver = super.onKeyDown(keyCode, event);
		}
		return isOver;
	}

}
