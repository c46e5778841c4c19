/*
 * Handles the WeChat SDK's callback intents, both when the activity is created and when the
 * running activity receives a new intent, by passing each to handleIntent with this activity as
 * the handler. onResp turns a pay response into an event on the default EventBus and then closes
 * the screen. Requests are ignored.
 */
package cn.com.tordavia.hourw.wxapi;

import android.content.Intent;
import android.os.Bundle;

import cn.com.tordavia.hourw.AppContext;
import cn.com.tordavia.hourw.R;
import cn.com.tordavia.hourw.base.BaseActivity;
import cn.com.tordavia.hourw.biz.event.SalaryConfirmFailedEvent;
import cn.com.tordavia.hourw.biz.event.SalaryConfirmSuccessEvent;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

/**
 * 接收微信支付结果：成功发出SalaryConfirmSuccessEvent，否则发出SalaryConfirmFailedEvent
 */
public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_result);
		WXAPIFactory.createWXAPI(this, AppContext.APP_ID).handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent makes later getIntent calls return this callback rather than
		// the one the activity was created with.
		setIntent(intent);
		WXAPIFactory.createWXAPI(this, AppContext.APP_ID).handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// Responses of other types post no event but still reach finish below.
		if (resp.getType() == PayReq.COMMAND_PAY_BY_WX) {
			EventBus.getDefault().post(resp.errCode == BaseResp.OK ? new SalaryConfirmSuccessEvent()
					: new SalaryConfirmFailedEvent());
		}
		// Runs for every response, so the screen never stays open after the SDK answers.
		finish();
	}
}
