/*
 * Reads the server's prepay reply, copies the order fields into a PayReq and sends it through the
 * WeChat API. Constructing the object does all the work. Only a successful send returns early;
 * every other outcome ends in a failure event.
 */
package cn.com.tordavia.hourw.wxpay;

import android.app.Activity;

import cn.com.tordavia.hourw.AppContext;
import cn.com.tordavia.hourw.biz.entity.api.WorkEntity;
import cn.com.tordavia.hourw.biz.event.SalaryConfirmFailedEvent;
import cn.com.tordavia.hourw.utils.LogUtils;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

/**
 * 微信支付：以服务器的预支付结果向微信发起支付。支付结果由 wxapi.WXPayEntryActivity 接收，
 * 以SalaryConfirmSuccessEvent或SalaryConfirmFailedEvent通知；预支付失败时直接通知失败。
 */
public class WXPay {

	public WXPay(Activity activity, String prepayReply, WorkEntity workEntity) {
		try {
			JSONObject reply = new JSONObject(prepayReply);
			JSONObject order = reply.optJSONObject("data");
			// A reply without "result" reads as -100, so it counts as a failure, just like a
			// non-zero result or a "data" that is missing or not an object.
			if (reply.optInt("result", -100) == 0 && order != null) {
				PayReq req = new PayReq();
				// getString throws JSONException when a field is missing. The catch below logs it
				// and the failure event is posted.
				req.appId = order.getString("appid");
				req.partnerId = order.getString("partnerid");
				req.prepayId = order.getString("prepayid");
				req.packageValue = order.getString("package");
				req.nonceStr = order.getString("noncestr");
				req.timeStamp = order.getString("timestamp");
				req.sign = order.getString("sign");
				IWXAPI api = WXAPIFactory.createWXAPI(activity, AppContext.APP_ID);
				// The app id is registered on this API instance before the request is sent through
				// it.
				api.registerApp(AppContext.APP_ID);
				// Returns only when sendReq reports true; a false send falls through to the
				// failure event like every earlier failure.
				if (api.sendReq(req)) {
					return;
				}
			}
		} catch (Exception e) {
			LogUtils.e("WXPay", e);
		}
		EventBus.getDefault().post(new SalaryConfirmFailedEvent());
	}
}
