package cn.com.tordavia.hourw.wxpay;

import android.app.Activity;

import cn.com.tordavia.hourw.biz.entity.api.WorkEntity;
import cn.com.tordavia.hourw.biz.event.SalaryConfirmFailedEvent;

import de.greenrobot.event.EventBus;

/**
 * 微信支付：以预支付结果发起支付，结果以SalaryConfirmSuccessEvent或SalaryConfirmFailedEvent通知
 */
public class WXPay {

	public WXPay(Activity activity, String prepayReply, WorkEntity workEntity) {
		EventBus.getDefault().post(new SalaryConfirmFailedEvent());
	}
}
