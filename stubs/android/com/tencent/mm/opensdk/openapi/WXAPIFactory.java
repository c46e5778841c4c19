/*
 * Plain billing stand-in for the WeChat Open SDK, which is served only as an AAR and pays through
 * the WeChat app. A payment request is answered at once, as WeChat answers the app: through the
 * app's <package>.wxapi.WXPayEntryActivity, with the result in the intent. The answer is unpaid
 * (the user cancelled); only a test's own call to answerNextPayment(true) makes the next one paid.
 */
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;

public class WXAPIFactory {
    private static final String ERR_CODE = "_wxapi_baseresp_errcode", TYPE = "_wxapi_command_type";

    private static boolean nextPaid;
    private static PayReq lastPayment;

    /** For tests only: the next payment is answered as paid (true) or not. */
    public static void answerNextPayment(boolean paid) {
        nextPaid = paid;
    }

    /** The last payment request sent to WeChat. */
    public static PayReq lastPayment() {
        return lastPayment;
    }

    public static IWXAPI createWXAPI(final Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                if (!(req instanceof PayReq)) {
                    return false;
                }
                lastPayment = (PayReq) req;
                Intent answer = new Intent().setClassName(context, context.getPackageName() + ".wxapi.WXPayEntryActivity")
                        .putExtra(TYPE, req.getType())
                        .putExtra(ERR_CODE, nextPaid ? BaseResp.OK : BaseResp.ERR_USER_CANCEL)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                nextPaid = false;
                context.startActivity(answer);
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (!intent.hasExtra(ERR_CODE)) {
                    return false;
                }
                BaseResp resp = new BaseResp(intent.getIntExtra(TYPE, 0));
                resp.errCode = intent.getIntExtra(ERR_CODE, BaseResp.ERR_USER_CANCEL);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
