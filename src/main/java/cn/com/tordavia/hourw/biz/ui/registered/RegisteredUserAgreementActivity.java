/*
 * Shows the registration user agreement by loading protocol.html from the API host into a WebView,
 * with JavaScript and file access turned off and zoom controls on.
 */
package cn.com.tordavia.hourw.biz.ui.registered;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.com.tordavia.hourw.R;
import cn.com.tordavia.hourw.base.net.BaseApi;
import cn.com.tordavia.hourw.biz.ui.ProgressActivity;

public class RegisteredUserAgreementActivity extends ProgressActivity {

	private WebView userAgreementWV;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_registered_user_agreement);

	}

	@Override
	protected void renderPage() {
	}

	@Override
	protected int getMenuTitleResId() {
		return R.string.pageMenu_registereduser_agreement;
	}

	@Override
	protected void initContentView(View contentView) {
		userAgreementWV = (WebView) contentView.findViewById(R.id.registered_user_agreement_webview);
		WebSettings webSettings = userAgreementWV.getSettings();
		webSettings.setJavaScriptEnabled(false);
		webSettings.setAllowFileAccess(false);
		webSettings.setBuiltInZoomControls(true);
		 userAgreementWV.loadUrl(BaseApi.getHostUrl() + "protocol.html");
		 userAgreementWV.setWebViewClient(new AgreementWebViewClient());
	}
	
	private class AgreementWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
		
	}
}
